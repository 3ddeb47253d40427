/*
 * The parameters of one analytics event, built by chaining addParameter.
 */
package mobi.selrorex.drone.event.base;

import java.util.HashMap;

public class EventMap extends HashMap<String, Object> {
    public EventMap addParameter(String key, Object value) {
        put(key, value);
        return this;
    }
}
