/*
 * Builds one toast with a custom drawable background and centered white text, offset from the
 * bottom of the screen. Every show, showMessage or showError call replaces the text on the same
 * TextView and shows the same toast again. showError gets the error's message through the context
 * of the toast's own view.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.ApiError;

public class CustomToast {

    private Toast toast;
    private TextView textView;

    public CustomToast(Context context) {
        // The default offset is 75 dp above the bottom edge.
        this(context, 75);
    }

    public CustomToast(Context context, int dpFromBottom) {
        LinearLayout background = new LinearLayout(context);
        textView = new TextView(context);
        styleBackground(background);
        styleText();
        background.addView(textView);

        toast = new Toast(context);
        toast.setView(background);
        // The offset is given in dp and converted with ValueFormatter.pxFromDp, because setGravity
        // expects pixels.
        toast.setGravity(Gravity.BOTTOM, 0, ValueFormatter.pxFromDp(context, dpFromBottom));
    }

    private void styleBackground(LinearLayout background) {
        background.setBackgroundResource(R.drawable.shape_background_toast);
    }

    private void styleText() {
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        // The padding is 8 dp on every side, converted to pixels with the text view's context.
        int padding = ValueFormatter.pxFromDp(textView.getContext(), 8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public void dismiss() {
        cancel();
    }

    public void showMessage(String text) {
        show(text);
    }

    public void show(String text) {
        textView.setText(text);
        toast.show();
    }

    public void showError(ApiError error) {
        // The context is read back from the view set in the constructor, so the class keeps no
        // separate context field.
        show(error.getErrorMsg(toast.getView().getContext()));
    }
}
