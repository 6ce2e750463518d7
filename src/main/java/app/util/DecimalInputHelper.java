package app.util;

import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput;

public final class DecimalInputHelper {

    public static final void applyInputType(final CustomWorkoutInput.InputType inputMethodType, final EditText editText) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inputMethodType, "inputMethodType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editText, "editText");

        // Only decimal inputs are changed; other types keep their existing key listener and
        // watchers.
        if (inputMethodType != CustomWorkoutInput.InputType.TEXT_NUMBERS_DECIMAL) {
            return;
        }

        // Both comma and period are accepted so either decimal convention can be typed.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789,."));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
                if (text.length() == 1 && text.startsWith(",")
                        || text.startsWith(".")) {
                    editText.setText("");
                    return;
                }

                int count = 0;
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);
                    boolean isSep = ch == ',' || ch == '.';
                    if (isSep) {
                        count++;
                    }
                }

                // More than one decimal separator: drop the character just typed
                if ((text.length() > 0) && (count > 1)) {
                    // The character just typed sits before the cursor; if that is not a separator,
                    // the last separator in the text is dropped instead.
                    int pos = editText.getSelectionStart() - 1;
                    if (pos < 0 || pos >= text.length() || (text.charAt(pos) != ',' && text.charAt(pos) != '.')) {
                        pos = Math.max(text.lastIndexOf(','), text.lastIndexOf('.'));
                    }
                    text = text.substring(0, pos) + text.substring(pos + 1);
                    // Setting the text fires this watcher again; each pass removes one separator
                    // and no digits, so it stops once at most one separator is left.
                    editText.setText(text);
                    // Setting the text moves the cursor to the start; this puts it back where the
                    // separator was for continued typing (at most the end, as a nested pass may
                    // have shortened the text further).
                    editText.setSelection(Math.min(pos, editText.getText().length()));
                }
            }
        });
    }
}
