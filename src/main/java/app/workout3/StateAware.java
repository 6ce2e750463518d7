package app.workout3;

/**
 * Single hook called on dismissal; implementers decide the response.
 */
public interface StateAware {
    void onDismiss();
}
