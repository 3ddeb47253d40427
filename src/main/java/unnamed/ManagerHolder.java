/*
 * Wraps one TagDirectory by passing it unchanged to the BaseWrapper constructor and adds nothing
 * else.
 */
package unnamed;

public class ManagerHolder extends BaseWrapper {
    public ManagerHolder(TagDirectory element) {
        super(element);
    }
}
