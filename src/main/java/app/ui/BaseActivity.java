/*
 * Abstract base activity that gives every screen shared ways to report messages. Short texts go to
 * a CustomToast that is created on first use, while dialogs go through the InfoDecisionDialog
 * factory on the support fragment manager. showApiError routes an ApiError by its code and by the
 * concrete activity to an update prompt, an error dialog or a toast.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.DialogCallbackDefaults;
import app.dialog.InfoDecisionDialog;
import app.util.CustomToast;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.enums.DialogStyle;
import pl.ixtevel.galretra.models.enums.DialogType;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.screens.login.LoginActivity;

public abstract class BaseActivity extends AppCompatActivity {
   /**
    * Lazy, so the CustomToast is built on first access instead of while the activity is being
    * constructed; getMessageHelper reads it, and later calls reuse the same instance.
    */
   private final Lazy messageHelper;

   public BaseActivity() {
      this.messageHelper = LazyKt.lazy(new Function0<CustomToast>() {
         @Override
         public final CustomToast invoke() {
            return new CustomToast(BaseActivity.this);
         }
      });
   }

   /**
    * Decision dialog with update and cancel buttons and no title; only confirm does anything,
    * because cancel and dismiss fall through to the no-op defaults.
    */
   private final void showUpdateRequiredDialog() {
      InfoDecisionDialog.DialogFactory factory = InfoDecisionDialog.factory;
      FragmentManager supportFragmentManager = this.getSupportFragmentManager();
      DialogStyle style = DialogStyle.INFO;
      DialogType type = DialogType.DECISION;
      String message = this.getString(R.string.new_version_update_required);
      String updateLabel = this.getString(R.string.update);
      String cancelLabel = this.getString(R.string.cancel);
      DialogCallbackDefaults callback = new DialogCallbackDefaults() {
         @Override
         public void onConfirm() {
            // Both URIs end with getPackageName, so the store listing that opens is this app's
            // own.
            try {
               BaseActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                     Uri.parse(Intrinsics.stringPlus("market://details?id=", BaseActivity.this.getPackageName()))));
            } catch (ActivityNotFoundException e) {
               // no store app installed, open the store page in a browser
               BaseActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                     Uri.parse(Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=",
                     BaseActivity.this.getPackageName()))));
            }
         }

         @Override
         public void onCancel() {
            DialogCallbackDefaults.DefaultImpls.onCancel(this);
         }

         @Override
         public void onDismiss() {
            DialogCallbackDefaults.DefaultImpls.onDismiss(this);
         }
      };
      Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
      Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.new_version_update_required)");
      factory.show(supportFragmentManager, style, type, null, message, updateLabel, cancelLabel, callback, false);
   }

   /**
    * Shows the given text word for word through the toast helper.
    */
   public final void showErrorMessage(String errorMessage) {
      Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
      this.getMessageHelper().show(errorMessage);
   }

   public final void showApiError(ApiError apiError) {
      Intrinsics.checkNotNullParameter(apiError, "apiError");
      int code = apiError.code;
      // The codes are checked before the activity type, so an update-required error shows the
      // update dialog even on the login screen.
      if(code == ApiError.ERROR_CODE_NEW_APP_VERSION_REQUIRED) {
         this.showUpdateRequiredDialog();
      } else if(code == ApiError.ERROR_CODE_SHOW_IN_DIALOG) {
         InfoDecisionDialog.DialogFactory factory = InfoDecisionDialog.factory;
         FragmentManager supportFragmentManager = this.getSupportFragmentManager();
         Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
         DialogStyle style = DialogStyle.ERROR_OR_WARNING;
         DialogType type = DialogType.INFO;
         String title = this.getString(R.string.something_went_wrong);
         String errorMsg = apiError.getErrorMsg(this);
         Intrinsics.checkNotNullExpressionValue(errorMsg, "apiError.getErrorMsg(this)");
         factory.show(supportFragmentManager, style, type, title, errorMsg, null, null, null, true);
      } else if(this instanceof LoginActivity) {
         InfoDecisionDialog.DialogFactory factory = InfoDecisionDialog.factory;
         FragmentManager supportFragmentManager = ((LoginActivity)this).getSupportFragmentManager();
         Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
         DialogStyle style = DialogStyle.ERROR_OR_WARNING;
         DialogType type = DialogType.INFO;
         String title = this.getString(R.string.something_went_wrong);
         String errorMsg = apiError.getErrorMsg(this);
         Intrinsics.checkNotNullExpressionValue(errorMsg, "apiError.getErrorMsg(this)");
         factory.show(supportFragmentManager, style, type, title, errorMsg, null, null, null, true);
      } else {
         // Uses the same localised text from getErrorMsg that the dialogs show.
         this.getMessageHelper().show(apiError.getErrorMsg(this));
      }

   }

   public final void showSuccessMessage(String message) {
      Intrinsics.checkNotNullParameter(message, "message");
      InfoDecisionDialog.DialogFactory factory = InfoDecisionDialog.factory;
      FragmentManager supportFragmentManager = this.getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
      String title = this.getString(R.string.success);
      // Info dialog in the success style with the success title, and with no button labels and no
      // callback.
      factory.show(supportFragmentManager, DialogStyle.SUCCESS, DialogType.INFO, title, message, null, null, null, true);
   }

   public final CustomToast getMessageHelper() {
      return (CustomToast)this.messageHelper.getValue();
   }
}
