/*
 * Receives one string result, such as the address found by reverse geocoding (MapGeoHelper).
 */
package unnamed;

public interface StringCallback {
    void onResult(String result);
}
