package app.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

public final class TextSpanUtils {

    public static final void underline(final TextView view) {
        j5.i_2.f(view, "<this>");
        SpannableString $this$apply = new SpannableString(view.getText());
        // The span covers the current text from 0 to its length, so text set later is not
        // underlined.
        $this$apply.setSpan(new UnderlineSpan(), 0, view.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        w4.z_2 unit = w4.z_2.a;
        view.setText($this$apply);
    }

    public static final void removeUnderline(final TextView view) {
        j5.i_2.f(view, "<this>");
        SpannableString $this$apply = new SpannableString(view.getText());
        $this$apply.removeSpan(UnderlineSpan.class);
        w4.z_2 unit = w4.z_2.a;
        // Setting the plain string drops every span, not just the underline, because toString
        // keeps no markup.
        view.setText($this$apply.toString());
    }

    public static final void setClickableSpan(final TextView view, final int start, final int end,
            final i5.a_2<w4.z_2> onClickListener) {
        j5.i_2.f(view, "<this>");
        j5.i_2.f(onClickListener, "onClickListener");
        SpannableString $this$apply = new SpannableString(view.getText());
        // Start and end index into the current text; values outside it make setSpan throw.
        $this$apply.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                j5.i_2.f(widget, "widget");
                onClickListener.g();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText($this$apply);
        f8.a_2.i(view);
    }
}
