/*
 * Bottom-sheet dialog that lets the user take a photo or pick one from the gallery, then hands the
 * result to an outside listener and closes. Each button click passes the chosen file name to a
 * presenter and starts the picker. The presenter reports back through onPhotoSelected or onError.
 * The listener must be set before a photo arrives, because onPhotoSelected calls it directly. The
 * presenter, the bindings and the error toast are created in onCreateView and released in
 * onDestroyView.
 */
package pl.ixtevel.galretra.dialogs.photomanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

import app.media.PhotoPicker;
import app.util.CustomToast;
import app.util.DialogWindowKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.screens.main.MainActivity;

public class PhotoManageBottomDialog extends BottomSheetDialogFragment
        implements PhotoManageCallback
{
    private PhotoManagePresenter presenter;
    private OnPhotoSelectedListener listener;
    private Unbinder unbinder;
    private String selectedName;

    /**
     * Shows picker errors as toasts. It is recreated with each view and cancelled when the view is
     * destroyed.
     */
    private CustomToast errorHandler;

    private void setupPresenter() {
        // The host activity must be MainActivity, or this cast fails. The PhotoPicker comes from
        // the activity's lazy holder, so each dialog reuses the same picker instance.
        PhotoPicker photoPicker = ((MainActivity) getActivity()).getPhotoPickerLazy().getValue();
        presenter = new PhotoManagePresenter(photoPicker);
        // Picker results reach this fragment through PhotoManageCallback.
        presenter.setCallback(this);
    }


    private void animateIn() {
        DialogWindowKt.setDialogWidthWithMargins(this, 0, 400);
    }

    public void setListener(OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public void onPhotoSelected(File file, Bitmap bitmap) {
        listener.onPhotoSelected(file, bitmap);
        // dismissAllowingStateLoss is used because the result can arrive after the activity has
        // saved its state, when plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.photoManageDialog_addFromLibraryButton)
    void onAddFromLibraryButtonClicked() {
        // The name is pushed to the picker on every click, so a setSelectedName call made after
        // the sheet opens still applies to the next pick.
        presenter.setPhotoName(selectedName);
        presenter.pickFromLibrary(getActivity());
    }

    @OnClick(R.id.photoManageDialog_cancel)
    void onCancelClcked() {
        dismiss();
    }

    /**
     * The style has to be set before onCreateDialog runs, or it has no effect on the sheet. A sheet
     * rebuilt by the system has no listener to hand the photo to, so it closes itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        if (savedInstanceState != null) {
            dismiss();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet's container view exists only once the dialog is shown, so expansion waits for
        // the show event.
        dialog.setOnShowListener(di -> expandBottomSheet(di));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        errorHandler = new CustomToast(getActivity());
        View view = inflater.inflate(R.layout.dialog_photomanage, container, false);
        // The unbinder is kept so onDestroyView can detach the click listeners.
        unbinder = ButterKnife.bind(this, view);

        setupPresenter();
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Releasing drops the presenter's callback, so picker results no longer reach this
        // fragment once its view is gone.
        presenter.release();
        errorHandler.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the window width is set again each time the sheet returns to
        // the foreground.
        animateIn();
    }

    @OnClick(R.id.photoManageDialog_takePhotoButton)
    void onTakePhotoButtonClicked() {
        presenter.setPhotoName(selectedName);
        presenter.takePhoto(getActivity());
    }


    /**
     * Opens the sheet fully. With skipCollapsed set, dragging it down hides it instead of stopping
     * at the peek height. If the container is not found, the sheet is left as it is.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        FrameLayout dialogContent = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (dialogContent != null) {
            BottomSheetBehavior sheetBehaviour = BottomSheetBehavior.from(dialogContent);
            sheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheetBehaviour.setSkipCollapsed(true);
        }
    }

    @Override
    public void onError(ApiError error) {
        errorHandler.showError(error);
    }
}
