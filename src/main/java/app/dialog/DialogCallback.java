/*
 * Hooks a dialog calls when it is cancelled, confirmed or dismissed.
 */
package app.dialog;

public interface DialogCallback {
   void onCancel();

   void onConfirm();

   void onDismiss();
}
