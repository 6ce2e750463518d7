package app.callback;

/**
 * Callback that takes a text message to show to the user.
 */
public interface MessageListener {
    void showMessage(String param);
}
