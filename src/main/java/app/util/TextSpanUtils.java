/*
 * Restyles a TextView's current text with spans: underlining all of it, removing the underline, or
 * making a range clickable. Each helper wraps the current text in a new SpannableString, changes
 * its spans and sets the result back on the view.
 */
package app.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

public final class TextSpanUtils {

    public static final void underline(final TextView view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<this>");
        SpannableString $this$apply = new SpannableString(view.getText());
        // The span covers the whole text, from 0 to its length. The exclusive flags keep text
        // inserted at either edge from being underlined.
        $this$apply.setSpan(new UnderlineSpan(), 0, view.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        view.setText($this$apply);
    }

    public static final void removeUnderline(final TextView view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<this>");
        SpannableString $this$apply = new SpannableString(view.getText());
        $this$apply.removeSpan(UnderlineSpan.class);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Setting the plain string drops every span, the underline included, so the view shows
        // unstyled text.
        view.setText($this$apply.toString());
    }

    public static final void setClickableSpan(final TextView view, final int start, final int end,
            final kotlin.jvm.functions.Function0<kotlin.Unit> onClickListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        SpannableString $this$apply = new SpannableString(view.getText());
        $this$apply.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(widget, "widget");
                onClickListener.invoke();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText($this$apply);
        // This installs BetterLinkMovementMethod on the view so that taps on the clickable span
        // reach onClick.
        me.saket.bettermovementmethod.BetterLinkMovementMethod.linkifyHtml(view);
    }
}
