package galretra.workoutinput.completion;

import app.calendar2.UserSessionStore;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField;

/**
 * One input of the workout form that checks its own text and turns it into the value sent for its
 * field. Written as a Java interface so that Kotlin callers read {@code key} and {@code rawValue}
 * as properties while the Kotlin inputs override {@code getKey()} and {@code getRawValue()}.
 */
public interface ValidatedInput {

    /** Shows the message on the input itself; null clears it. */
    void showError(String message);

    /** Runs the input's checks, reporting a failure through the input callback. */
    boolean isValid();

    /** The value sent for this field, or null when the input is empty or does not parse. */
    String getValue(UserSessionStore sharedPrefs);

    /**
     * Passed as key in every InputCallback call about this input, next to its view id, which
     * identifies the view.
     */
    QuavaBexField getKey();

    /** The trimmed text as typed, or null when blank. */
    String getRawValue();

    /** Stores a value without changing the text shown. */
    void setValue(String value);
}
