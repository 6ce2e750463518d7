/*
 * Exercises the profile screen of MainActivity under Robolectric against the test server behind
 * TestApp, covering profile saves, email validation, picking and cropping a photo, the photo
 * sheet's lifetime, a refused camera permission, account deletion and disconnecting from a coach.
 * Each test first signs a user in, then reaches the screen through openProfile. Outcomes are
 * checked in two places: the app's user store, and the server's copy fetched with serverUser.
 * Confirmation dialogs are handled by confirmDialog and dialogOf, which search the profile
 * fragment's child fragment manager, and toast messages are read with toastText.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.dialog.InfoDecisionDialog;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.GetUserRequest;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.UserData;
import pl.ixtevel.galretra.screens.cropimage.CropImageActivity;
import pl.ixtevel.galretra.screens.login.LoginActivity;
import pl.ixtevel.galretra.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * The cast holds only when the running application is an App, so every test depends on the
     * runner being configured with that application class.
     */
    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** The user as the server returns it to the given session. */
    private static BaseResponse<UserData> serverUser(Session session) {
        // blockingGet waits for the repository call to finish, so each assertion sees the server's
        // state at that moment rather than racing the UI; the session decides which user comes
        // back.
        return app().getRepository().getUser(new BaseRequest<>("get_user", new GetUserRequest(session))).blockingGet();
    }

    /**
     * Builds and fully sets up a new MainActivity; a test that must later recreate the activity
     * keeps its own controller and calls the overload instead.
     */
    private static MainActivity openProfile() {
        return openProfile(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * The waits between clicks are needed because the menu item and the profile's fields appear
     * only after fragment transactions run; clicking before they exist would fail with a
     * NullPointerException from findViewById.
     */
    private static MainActivity openProfile(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        main.findViewById(R.id.menuLayout5).performClick();
        Ui.await(() -> main.findViewById(R.id.profileMenuItem) != null);
        main.findViewById(R.id.profileMenuItem).performClick();
        Ui.await(() -> main.findViewById(R.id.fullNameEditText) != null);
        return main;
    }

    private static void confirmDialog(Fragment host) {
        // Waits for both the dialog fragment and its view, because a dialog added to the child
        // manager has no view until it is created, and the OK button can only be found inside that
        // view.
        Ui.await(() -> dialogOf(host) != null && dialogOf(host).getView() != null);
        dialogOf(host).getView().findViewById(R.id.dialogInfoDecisionOkButton).performClick();
    }

    /**
     * Returns the first InfoDecisionDialog among the host's child fragments, or null when none has
     * been added yet; a dialog shown through the child manager is not in the activity's manager,
     * so searching there would miss it.
     */
    private static InfoDecisionDialog dialogOf(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof InfoDecisionDialog) return (InfoDecisionDialog) f;
        }
        return null;
    }

    private static String toastText() {
        // Assumes the latest toast uses a custom view whose first child is the TextView holding
        // the message; getLatestToast returns null when no toast was shown, so callers wait for
        // one first.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    private static ProfileFragment profile(MainActivity main) {
        // Returns null when the profile fragment was never added or has been removed.
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
    }

    @Test
    public void editedProfileIsSavedOnTheServer() {
        TestApp.signIn(UserType.ATHLETE, "pia@example.com", "Pia Profile");
        MainActivity main = openProfile();
        assertEquals("Pia Profile", ((EditText) main.findViewById(R.id.fullNameEditText)).getText().toString());

        ((EditText) main.findViewById(R.id.fullNameEditText)).setText("Pia Runner");
        ((EditText) main.findViewById(R.id.emailEditText)).setText("pia.runner@example.com");
        ((EditText) main.findViewById(R.id.phoneEditText)).setText("+48123456789");
        ((CheckBox) main.findViewById(R.id.receiveNewsletter)).setChecked(true);
        main.findViewById(R.id.btnSaveProfile).performClick();

        // The wait keys on the email because the store changes only after the save round trip
        // completes; the other fields are then read from the server copy to prove they reached it,
        // not just the local store.
        Ui.await(() -> "pia.runner@example.com".equals(app().getUserStore().getUserData().getEmail()));
        UserData saved = serverUser(app().getUserStore().getSession()).getResult();
        assertEquals("Pia Runner", saved.getFullname());
        assertEquals("+48123456789", saved.getPhone());
        assertTrue(saved.getNewsletterAgreement());
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyRequest() {
        TestApp.signIn(UserType.ATHLETE, "ivo@example.com", "Ivo Invalid");
        MainActivity main = openProfile();
        ((EditText) main.findViewById(R.id.emailEditText)).setText("ivo.example.com");
        main.findViewById(R.id.btnSaveProfile).performClick();

        // The server still holding the original email shows that the malformed address was refused
        // locally and never sent.
        Ui.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.entered_email_is_not_valid), toastText());
        assertEquals("ivo@example.com", serverUser(app().getUserStore().getSession()).getResult().getEmail());
    }

    @Test
    public void pickedPhotoIsCroppedAndUploaded() throws IOException {
        TestApp.signIn(UserType.ATHLETE, "pho@example.com", "Pho Photo");
        // Granting storage read access before the picker opens lets the gallery path start without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openProfile();
        File picked = new File(main.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40 by 30 PNG in the cache directory stands in for the gallery image, and its file
            // Uri is returned as the gallery result.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        profile(main).openPhotoPicker();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog") != null);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog");
        sheet.getView().findViewById(R.id.photoManageDialog_addFromLibraryButton).performClick();
        Ui.await(() -> true);
        // The result chain is replayed by hand: the gallery result goes to main, which starts
        // CropImageActivity. That activity starts the uCrop activity, whose result is fed back to
        // the crop activity. Finally main receives RESULT_OK from the crop step with no data
        // intent.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult uCrop = shadowOf(cropActivity).getNextStartedActivityForResult();
        Activity uCropActivity = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, uCrop.intent).setup().get();
        // The assertion message prints the uCrop result extras, so a failed crop reports its
        // reason.
        assertEquals(String.valueOf(shadowOf(uCropActivity).getResultIntent().getExtras()), Activity.RESULT_OK, shadowOf(uCropActivity).getResultCode());
        shadowOf(cropActivity).receiveResult(uCrop.intent, shadowOf(uCropActivity).getResultCode(), shadowOf(uCropActivity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The upload counts as done once the store holds a photo URL; that URL is relative to the
        // server's base URL, and reading a non-empty body proves the file exists on the server.
        Ui.await(() -> app().getUserStore().getUserData().getPhotoUrl() != null);
        try (InputStream photo = new URL(TestApp.server().baseUrl() + app().getUserStore().getUserData().getPhotoUrl()).openStream()) {
            assertTrue(photo.readAllBytes().length > 0);
        }
    }

    @Test
    public void photoSheetsCancelClosesItAndASheetRebuiltWithTheScreenClosesItself() {
        TestApp.signIn(UserType.ATHLETE, "sheet@example.com", "Sia Sheet");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openProfile(controller);
        profile(main).openPhotoPicker();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog") != null);
        TextView cancel = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog")).requireView().findViewById(R.id.photoManageDialog_cancel);
        assertEquals(main.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        // Cancelling must remove the sheet from the fragment manager, not just hide it.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog") == null);

        profile(main).openPhotoPicker();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog") != null);
        controller.recreate(); // a rotation: the rebuilt sheet would have no listener for the picked photo
        // After recreate the test reads controller.get(), the new activity instance, since main
        // still points to the destroyed one.
        Ui.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog") == null);
    }

    @Test
    public void refusedCameraPermissionShowsWhyItIsNeeded() {
        TestApp.signIn(UserType.ATHLETE, "cam@example.com", "Cam Refused");
        MainActivity main = openProfile();
        profile(main).openPhotoPicker();
        Ui.await(() -> main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog") != null);
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PhotoManageBottomDialog");
        sheet.getView().findViewById(R.id.photoManageDialog_takePhotoButton).performClick();
        Ui.await(() -> true);

        // The assertion shows the camera button asked for a permission with request code 301; the
        // denial is then delivered by calling onRequestPermissionsResult directly with that same
        // code.
        assertEquals(301, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(301, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.camera_permission_is_required_for_the_app_to_work_properly), toastText());
    }

    @Test
    public void removingTheAccountDeletesItAndReturnsToLogin() {
        TestApp.signIn(UserType.ATHLETE, "rex@example.com", "Rex Removed");
        // The session is kept in a local so the server can still be queried with it after the
        // screen has moved on to login.
        Session session = app().getUserStore().getSession();
        MainActivity main = openProfile();
        Ui.tapRow(main.findViewById(R.id.mainContainer), "Delete account");
        confirmDialog(profile(main));

        Ui.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // An error from the server for the old session shows the account was really deleted, not
        // just signed out locally.
        assertTrue(serverUser(session).hasError());
    }

    @Test
    public void disconnectingFromTheCoachRemovesTheConnection() {
        // The trainer, the athlete and their connection are created directly on the server, and
        // the athlete's session and user data are written into the store by hand, so the profile
        // opens with one coach connection already loaded.
        int trainer = TestApp.server().createUser("tom@example.com", "Secret12!", UserType.TRAINER.getType(), "Tom Coach");
        int athlete = TestApp.server().createUser("dan@example.com", "Secret12!", UserType.ATHLETE.getType(), "Dan Athlete");
        TestApp.server().connect(trainer, athlete);
        Session session = new Session(TestApp.server().token(athlete), athlete, false, UserType.ATHLETE);
        app().getUserStore().setSession(session);
        app().getUserStore().save(serverUser(session).getResult());
        MainActivity main = openProfile();
        ViewGroup coaches = main.findViewById(R.id.coachesContainer);
        assertEquals(View.VISIBLE, coaches.getVisibility());
        assertTrue(Ui.visibleTexts(coaches).contains("Tom Coach"));

        // The button is searched for inside coachesContainer, so the click lands on that coach's
        // row.
        coaches.findViewById(R.id.btnDisconnect).performClick();
        confirmDialog(profile(main));

        // The wait ends only when the local connections list is empty. The server is then checked
        // for the same result, and the coach's name must be gone from the rebuilt list.
        Ui.await(() -> app().getUserStore().getUserData().getConnections().isEmpty());
        assertTrue(serverUser(session).getResult().getConnections().isEmpty());
        assertFalse(Ui.visibleTexts(main.findViewById(R.id.coachesContainer)).contains("Tom Coach"));
        // The profile fragment must still be attached after disconnecting, so the action does not
        // navigate away from the screen.
        assertNotNull(profile(main));
    }
}
