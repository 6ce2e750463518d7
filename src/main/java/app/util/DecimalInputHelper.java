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
                    // Removing the text's own last character as a suffix always drops it.
                    text = text.substring(0, text.length() - 1);
                    // Setting the text fires this watcher again; the shortened text then has at
                    // most one separator, so it stops.
                    editText.setText(text);
                    // Setting the text moves the cursor to the start; this puts it back at the end
                    // for continued typing.
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }
}
