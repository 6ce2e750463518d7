/*
 * Shows an information dialog with an OK button, a tappable background, a privacy policy button
 * and a version label. The isShowing flag, set in showNow and cleared in onDismiss, stops the same
 * instance from being added twice. privacyEnabled and a main-thread handler together keep the
 * privacy button disabled for one second after each use.
 */
package app.info;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.UrlOpener;

import pl.ixtevel.galretra.R;

public class InfoDialogFragment extends DialogFragment {
    private boolean isShowing = false;
    private boolean privacyEnabled = true;

    private void onContainerClicked(View view) {
        dismiss();
    }

    private void onOkClicked(View view) {
        dismiss();
    }

    private void enablePrivacyButton(Button button) {
        button.setEnabled(true);
        this.privacyEnabled = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE.
        setStyle(1, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_info, viewGroup, false);
        try {
            // A transparent window background replaces the default dialog frame; if there is no
            // dialog or window yet, the exception is caught and the view is still returned.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (NullPointerException unused) {
        }
        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the flag before the default dismissal lets showNow add the dialog again later.
        this.isShowing = false;
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((ConstraintLayout) view.findViewById(R.id.infoDialog_containerCL)).setOnClickListener(this::onContainerClicked);
        ((TextView) view.findViewById(R.id.infoDialog_okBTN)).setOnClickListener(this::onOkClicked);
        Button button = (Button) view.findViewById(R.id.infoDialog_privacyPolicyTV);
        // Because it is created here on the UI thread, the handler runs the delayed re-enable on
        // that same thread.
        Handler handler = new Handler();
        button.setOnClickListener(clickedView -> onPrivacyPolicyClicked(button, view, handler, clickedView));
        ((TextView) view.findViewById(R.id.infoDialog_versionTV)).setText(getString(R.string.version) + ": 2.8.1 (277)");
    }

    // Opens the privacy policy and blocks repeated clicks for one second.
    private void onPrivacyPolicyClicked(Button button, View view, Handler handler, View clickedView) {
        if (this.privacyEnabled) {
            button.setEnabled(false);
            this.privacyEnabled = false;
            UrlOpener.openUrl(view.getContext(), getString(R.string.privacy_policy_link));
            // After 1000 ms the button and the flag are restored together.
            handler.postDelayed(() -> enablePrivacyButton(button), 1000);
        }
    }

    // Ignores the call while the dialog is already shown.
    @Override
    public void showNow(FragmentManager fragmentManager, String tag) {
        if (!this.isShowing) {
            this.isShowing = true;
            // Uses commit, so the dialog is added asynchronously rather than at once as the base
            // showNow would do.
            fragmentManager.beginTransaction().add(this, tag).commit();
        }
    }
}
