package app.events;

/**
 * Callback that receives two URL strings together in one call.
 */
public interface StringPairCallback {
    void onStringPair(String apiUrl, String redirectUrl);
}
