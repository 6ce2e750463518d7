package callbacks;

/**
 * Told the vertical translation of a view that slides in and out (CyclesView's expand/collapse).
 */
public interface TranslationListener {
    /**
     * translationY is the view's current vertical offset after each change.
     */
    void onTranslationChanged(float translationY);
}
