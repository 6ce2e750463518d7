/*
 * Binds the three buttons of the photo dialog layout to the dialog's click handlers and detaches
 * them again on unbind. The constructor looks up each view and keeps a reference to it, so unbind
 * can clear its listener later.
 */
package pl.ixtevel.galretra.dialogs.photomanage;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.ixtevel.galretra.R;

public class PhotoManageBottomDialog_ViewBinding implements Unbinder {
  private PhotoManageBottomDialog target;

  private View takePhotoButton;
  private View addFromLibraryButton;
  private View cancelButton;

  public PhotoManageBottomDialog_ViewBinding(final PhotoManageBottomDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The string names the handler in
    // that error message.
    view = Utils.findRequiredView(source, R.id.photoManageDialog_takePhotoButton, "method 'onTakePhotoButtonClicked'");
    takePhotoButton = view;
    // DebouncingOnClickListener drops a second click that lands before the first one finishes, so
    // a double tap starts the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTakePhotoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.photoManageDialog_addFromLibraryButton, "method 'onAddFromLibraryButtonClicked'");
    addFromLibraryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddFromLibraryButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.photoManageDialog_cancel, "method 'onCancelClcked'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClcked();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the target first makes a second unbind call fail at this check instead of touching
    // the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    takePhotoButton.setOnClickListener(null);
    takePhotoButton = null;
    addFromLibraryButton.setOnClickListener(null);
    addFromLibraryButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
