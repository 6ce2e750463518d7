/*
 * Gives onCancel and onDismiss no-op defaults, so an implementer only has to supply onConfirm; the
 * nested helper only null-checks the callback it receives.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

public interface DialogCallbackDefaults extends DialogCallback {
   @Override
   default void onCancel() {
      DefaultImpls.onCancel(this);
   }

   @Override
   default void onDismiss() {
      DefaultImpls.onDismiss(this);
   }

   final class DefaultImpls {
      public static void onCancel(DialogCallbackDefaults callback) {
         Intrinsics.checkNotNullParameter(callback, "this");
      }

      public static void onDismiss(DialogCallbackDefaults callback) {
         Intrinsics.checkNotNullParameter(callback, "this");
      }
   }
}
