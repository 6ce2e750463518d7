package bridefen;

/**
 * Told when the athlete picker dialog closes.
 */
public interface BrideFenListener {
    /**
     * Carries no result, only that the picker is gone.
     */
    void onDismissed();
}
