package app.events;

/**
 * Callback that receives two strings together in one call (e.g. hours and minutes of a sleep
 * length).
 */
public interface StringPairCallback {
    void onStringPair(String first, String second);
}
