/*
 * Immutable event that carries a single string message, set once when the event is built.
 */
package tv.torrolor.android.EventBus;

public class GlobalEvents {
    private final String message;

    public GlobalEvents(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
