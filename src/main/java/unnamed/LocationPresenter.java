/*
 * Passes a LocationView to its base class and adds no behavior.
 */
package unnamed;

public class LocationPresenter extends BaseFormatter<LocationView> {
    public LocationPresenter(LocationView view) {
        super(view);
    }
}
