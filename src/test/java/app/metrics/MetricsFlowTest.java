/*
 * Robolectric tests for athlete metrics. A coach opens a connected athlete's metrics screen,
 * changes resting HR and height, and the saved values are read back from the server. A
 * table-driven test runs UpdateMetricsRequest's validator directly, without any screen. The screen
 * test seeds max HR on the server first so that a loaded form can be recognised by its max HR
 * field.
 */
package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.HeightPickerDialog;
import pl.ixtevel.galretra.App;
import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.TestApp;
import pl.ixtevel.galretra.Ui;
import pl.ixtevel.galretra.models.BaseRequest;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.AthleteIdRequest;
import pl.ixtevel.galretra.models.requests.UpdateMetricsRequest;
import pl.ixtevel.galretra.models.responses.MetricsResponse;
import pl.ixtevel.galretra.screens.main.MainActivity;
import pl.ixtevel.galretra.views.completioninput.CompletionInputView;

@RunWith(RobolectricTestRunner.class)
public class MetricsFlowTest {

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * First HeightPickerDialog among host's child fragments, or null while the picker is not open.
     */
    private static HeightPickerDialog heightPicker(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (f instanceof HeightPickerDialog) return (HeightPickerDialog) f;
        return null;
    }

    /**
     * The coach is the signed-in user and the athlete exists only on the server; max HR 190 is
     * stored beforehand so the wait below can tell the loaded screen from an empty one.
     */
    @Test
    public void coachViewsAndUpdatesAthleteMetrics() {
        int athlete = TestApp.server().createUser("mia@example.com", "Secret12!", UserType.ATHLETE.getType(), "Mia");
        int coach = TestApp.signIn(UserType.TRAINER, "mia-coach@example.com", "Coach Mia");
        app().getUserStore().saveCurrentSelection(TestApp.server().connect(coach, athlete), athlete);
        app().getRepository().updateMetrics(new BaseRequest<>("update_user_metrics",
                new UpdateMetricsRequest(athlete, 190, null, null, null, null, java.util.Collections.emptyList()))).blockingGet();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openAthleteMetrics(athlete, true);
        // The 190 appearing in the max HR input confirms that the server's metrics have been
        // loaded into the form.
        Ui.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof MetricsFragment
                && "190".equals(((CompletionInputView) main.findViewById(R.id.maxHrInput)).getText()));
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading strip fades out in half a second
        assertEquals(View.GONE, main.findViewById(R.id.loadingLayout).getVisibility());

        ((CompletionInputView) main.findViewById(R.id.restingHrInput)).setText("44");
        ((CompletionInputView) main.findViewById(R.id.heightInput)).getEditText().performClick();
        Ui.await(() -> heightPicker(screen) != null);
        AlertDialog dialog = (AlertDialog) heightPicker(screen).getDialog();
        // wheel() finds the dialog's NumberPicker; 178 is then expected in the height input and,
        // within 0.5, on the server.
        wheel(dialog.getWindow().getDecorView()).setValue(178);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker's value to reach the input before saving.
        Ui.await(() -> "178".equals(((CompletionInputView) main.findViewById(R.id.heightInput)).getText()));
        main.findViewById(R.id.saveButton).performClick();

        // Resting HR is the value changed on screen, so its arrival on the server marks the save
        // as done; max HR and height are checked after it.
        Ui.await(() -> Integer.valueOf(44).equals(serverMetrics(athlete).getRestingHR()));
        assertEquals(Integer.valueOf(190), serverMetrics(athlete).getMaxHR());
        // Height is compared as a float with a tolerance of 0.5.
        assertEquals(178f, serverMetrics(athlete).getHeight(), 0.5f);
    }

    /**
     * Each row expects the validator to name one input and one message. For example, {170, 180,
     * 50} has a threshold of 180 above a max HR of 170 and points at id 2 with
     * lactate_threshold_info2. {190, null, null} is missing only the resting HR and points at id
     * 3.
     */
    @Test
    public void validatorPointsEachErrorAtItsInput() {
        // max HR, lactate threshold, resting HR; then the input (ids 1, 2, 3 in the form's order) and message expected
        Object[][] cases = {
            {190, null, null, 3, R.string.enter_max_hr_and_resting_hr},
            {null, null, 50, 1, R.string.enter_max_hr_and_resting_hr},
            {250, null, 50, 1, R.string.max_hr_info},
            {190, 130, 50, 2, R.string.lactate_threshold_info},
            {170, 180, 50, 2, R.string.lactate_threshold_info2},
            {190, 170, 110, 3, R.string.resting_hr_info},
        };
        for (Object[] c : cases) {
            // Arrays.toString(c) labels each assertion below with its row, so a failure names the
            // case.
            UpdateMetricsRequest request = new UpdateMetricsRequest(1, (Integer) c[0], (Integer) c[1], (Integer) c[2], null, null, Arrays.asList(1, 2, 3));
            assertFalse(Arrays.toString(c), request.isValid());
            assertEquals(Arrays.toString(c), c[3], request.getInputError().getInputId());
            assertEquals(Arrays.toString(c), c[4], request.getInputError().getErrorMessageStringRes());
        }
        // 190, 170, 50 passes: a threshold below max HR and a resting HR below both.
        assertTrue(new UpdateMetricsRequest(1, 190, 170, 50, null, null, Arrays.asList(1, 2, 3)).isValid());
    }

    /**
     * Depth-first search returning the first NumberPicker in the view tree, or null; the
     * instanceof test in the loop condition ends the loop at once for views that are not groups.
     */
    private static NumberPicker wheel(android.view.View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Blocking read of the athlete's metrics from the repository, used to see what the server
     * holds after saving.
     */
    private static MetricsResponse serverMetrics(int athlete) {
        return app().getRepository().getAthleteMetrics(new BaseRequest<>("get_user_metrics", new AthleteIdRequest(athlete))).blockingGet().getResult();
    }
}
