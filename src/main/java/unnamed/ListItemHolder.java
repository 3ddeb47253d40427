/*
 * Passes one ListItem to the BaseFormatter constructor and adds nothing else.
 */
package unnamed;

public class ListItemHolder extends BaseFormatter<ListItem> {
    public ListItemHolder(ListItem element) {
        super(element);
    }
}
