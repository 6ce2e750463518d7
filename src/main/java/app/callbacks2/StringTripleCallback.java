package app.callbacks2;

/**
 * Delivers three string values in one call. Their meaning and order are fixed by whoever invokes
 * it.
 */
public interface StringTripleCallback {
    public abstract void onValues(String first, String second, String third);
}
