/*
 * Lazily builds the list of workout input definitions from string resources and keeps it in a
 * static field. The first call with a non-null context resolves a label and a hint for every field
 * and pairs them with an input type and a layout type. Later calls return the stored list without
 * touching the context. Calls that pass null before the first build get the initial empty list and
 * build nothing. Because the texts are resolved once, they stay as the first context resolved
 * them.
 */
package app.workout;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.WorkoutInput;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput.InputLayoutType;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.CustomWorkoutInput.InputType;
import pl.ixtevel.galretra.screens.workoutinput.addcompletioninput.QuavaBexField;

/**
 * Builds and caches the workout input field definitions, one for each QuavaBexField
 * value, in enum order.
 */
public final class WorkoutInputFactory {
    /**
     * Private constructor; INSTANCE is the only instance, while getWorkoutInputs is static and
     * needs none.
     */
    private WorkoutInputFactory() {}

    public static final WorkoutInputFactory INSTANCE = new WorkoutInputFactory();

    /**
     * Starts empty, and emptiness is what marks the list as not yet built; a null value is also
     * treated as unbuilt.
     */
    private static List<WorkoutInput> cachedWorkoutInputs = CollectionsKt.emptyList();

    /**
     * Nullable context: with one, the list can be built; without one, the method can only return
     * what is cached.
     */
    public static List<WorkoutInput> getWorkoutInputs(@Nullable final Context context) {
        // Example: a first call with null returns the empty list and builds nothing. A next call
        // with a context builds and stores the list. A third call with null then returns that
        // built list.
        if (cachedWorkoutInputs == null || cachedWorkoutInputs.isEmpty()) {
            // Without a context the build is skipped and control falls through to return the
            // cache, which is empty on a first call.
            if (context != null) {
                final List<WorkoutInput> workoutInputs = new ArrayList<>();
                // values() gives declaration order, so list positions follow the enum, and each
                // field gets exactly one entry or the default branch throws.
                for (final QuavaBexField field : QuavaBexField.values()) {
                    switch(field) {
                        case ACTIVITY: {
                            final String name = context.getString(R.string.type_of_activity);
                            final String hint = context.getString(R.string.type_of_activity2);
                            // The id is left to its default, a fresh view id per entry.
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.BLOCK_EDIT_TEXT));
                            break;
                        }
                        // Average heart rate, calories, elevation gain and max heart rate take
                        // whole numbers, each paired with a single-line layout.
                        case AVG_HEART_RATE: {
                            final String name = context.getString(R.string.avg_heart_rate);
                            final String hint = context.getString(R.string.avg_enter_heart_rate);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_NUMBERS_INTEGER, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        case CALORIES: {
                            final String name = context.getString(R.string.calories);
                            final String hint = context.getString(R.string.calories_burnt_optional);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_NUMBERS_INTEGER, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        // Comment and description are the two multiline free-text fields.
                        case COMMENT: {
                            final String name = context.getString(R.string.comment_after_workout);
                            final String hint = context.getString(R.string.enter_your_comments_about_workout);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.MULTILINE));
                            break;
                        }
                        case DESCRIPTION: {
                            final String name = context.getString(R.string.description_colon);
                            final String hint = context.getString(R.string.description);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.MULTILINE));
                            break;
                        }
                        // Distance takes decimals, unlike the integer fields.
                        case DISTANCE: {
                            final String name = context.getString(R.string.distance_colon);
                            final String hint = context.getString(R.string.distance_completed_optional);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_NUMBERS_DECIMAL, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        // Duration uses the block layout with sentence-capitalised text rather
                        // than a numeric type, like activity, effort and quality.
                        case DURATION: {
                            final String name = context.getString(R.string.duration);
                            final String hint = context.getString(R.string.workout_duration);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.BLOCK_EDIT_TEXT));
                            break;
                        }
                        case EFFORT: {
                            final String name = context.getString(R.string.effort);
                            final String hint = context.getString(R.string.rate_effort);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.BLOCK_EDIT_TEXT));
                            break;
                        }
                        case ELEVATION_GAIN: {
                            final String name = context.getString(R.string.elevation_gain_colon);
                            final String hint = context.getString(R.string.elevation_gain_optional);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_NUMBERS_INTEGER, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        case MAX_HEART_RATE: {
                            final String name = context.getString(R.string.enter_max_heart_rate_colon);
                            final String hint = context.getString(R.string.enter_max_heart_rate);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_NUMBERS_INTEGER, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        // Name is the only single-line field with sentence-capitalised text.
                        case NAME: {
                            final String name = context.getString(R.string.note_name_colon);
                            final String hint = context.getString(R.string.note_name_optional);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        case QUALITY: {
                            final String name = context.getString(R.string.quality);
                            final String hint = context.getString(R.string.rate_quality);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.BLOCK_EDIT_TEXT));
                            break;
                        }
                        // The only field with a URI input type.
                        case WORKOUT_URL: {
                            final String name = context.getString(R.string.workout_url);
                            final String hint = context.getString(R.string.enter_workout_url);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_URI, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        // Shares the distance label and decimal type with DISTANCE but uses a
                        // different hint string.
                        case DISTANCE_PLAN: {
                            final String name = context.getString(R.string.distance_colon);
                            final String hint = context.getString(R.string.distance_optional);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_NUMBERS_DECIMAL, InputLayoutType.SINGLE_LINE));
                            break;
                        }
                        // Identical to DURATION in label, hint, input type and layout; only the
                        // field value differs.
                        case DURATION_PLAN: {
                            final String name = context.getString(R.string.duration);
                            final String hint = context.getString(R.string.workout_duration);
                            workoutInputs.add(new WorkoutInput(field, name, hint, InputType.TEXT_CAP_SENTENCES, InputLayoutType.BLOCK_EDIT_TEXT));
                            break;
                        }
                        default:
                            // Reached only if a field value has no case above; adding a
                            // QuavaBexField value without a case makes this throw.
                            throw new NoWhenBranchMatchedException();
                    }
                }
                // The built list is stored before it is returned, so every later call hands out
                // this same mutable ArrayList, and changes made by one caller are seen by the
                // next.
                final List<WorkoutInput> list = workoutInputs;
                cachedWorkoutInputs = list;
                return list;
            }
        }
        // Reached when the cache is already built, or on a null-context call before any build,
        // which returns the empty initial list.
        return cachedWorkoutInputs;
    }
}
