/*
 * Passes one RecordItem to the BaseFormatter constructor and adds nothing else.
 */
package unnamed;

public class RecordHolder extends BaseFormatter<RecordItem> {
    public RecordHolder(RecordItem element) {
        super(element);
    }
}
