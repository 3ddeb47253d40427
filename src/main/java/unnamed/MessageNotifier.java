/*
 * Carries the short messages the flight modes post (warnings, refusals) to the screen that shows
 * them; the flight screen sets itself as the listener while it is open.
 */
package unnamed;

public class MessageNotifier {
    public interface Listener {
        void onMessage(Object source, String message);
    }

    private static final MessageNotifier instance = new MessageNotifier();

    private Listener listener;

    public static MessageNotifier getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void post(Object source, String message) {
        if (listener != null) {
            listener.onMessage(source, message);
        }
    }
}
