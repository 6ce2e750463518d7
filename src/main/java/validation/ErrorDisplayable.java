package validation;

/**
 * An input that can show a validation message; null clears it.
 */
public interface ErrorDisplayable {
    void showError(String error);
}
