/*
 * Binds one workout calendar entry into a RecyclerView row. bind stores the session store,
 * wrapper, workout and callback, then runs bindViews to fill texts, icons, visibility and
 * background, and runs applyTextColors last to recolour the texts. Whether the workout has a
 * completion decides the path. With one, the background comes from the completion state after the
 * next layout, and the summary, quality, load and likes come from the completion. Without one, the
 * background follows race type, published state and whether the date is before today. The helpers
 * read the item and wrapper fields, which throw until bind has assigned them, and taps and long
 * presses hand the wrapper to the callback.
 */
package calendar.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar2.UserSessionStore;

import app.util.StripeDrawableKt;
import app.util.ScreenSizeClass;
import app.util.ViewUtilsKt;

import app.di.ResourceIds;

import pl.ixtevel.galretra.R;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.Scale;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.enums.WorkoutPlanType;
import pl.ixtevel.galretra.models.responses.BaseCalendarEntry;
import pl.ixtevel.galretra.models.responses.BaseUserData;
import pl.ixtevel.galretra.models.responses.Session;
import pl.ixtevel.galretra.models.responses.Workout;
import pl.ixtevel.galretra.models.responses.QuavaBex;
import pl.ixtevel.galretra.utils.DrawablePosition;

public final class TrainingItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Optional session store; bind accepts null and every read checks it, and a null store or
     * session yields no user type, which hides the date-change icon.
     */
    private UserSessionStore session;
    /**
     * Workout taken from the wrapper in bind; any read before bind throws
     * UninitializedPropertyAccessException naming item.
     */
    private Workout item;
    /**
     * Set in bind; the click lambdas still check it for null, so a tap before bind does nothing.
     */
    private CalendarCallback listener;
    /**
     * Handed to the callbacks and asked whether the entry's date is before today; reads before
     * bind throw, like item.
     */
    private CalendarEntryWrapper wrapper;

    public TrainingItemViewHolder(View itemView) {
        super(itemView);
        // Throws at once if the row view passed in is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    /**
     * Sets the container background for a completed workout, deferred until the container's next
     * layout so the stripe variant can use the row's measured size.
     */
    private final void applyCompletionBackground(QuavaBex quavaBex) {
        Context context = this.itemView.getContext();
        Workout.Companion companion = Workout.Companion;
        Workout workout = this.item;
        if (workout == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            workout = null;
        }
        // The state-based background is resolved now from the workout and completion state and
        // captured by the listener, so it reflects the completion passed to this call even though
        // it is applied later.
        final Drawable background = ContextCompat.getDrawable(context, companion.getContainerBackgroundResourceId(workout, quavaBex.getState()));
        // Exact width of one calendar column minus the horizontal item padding
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec((ViewUtilsKt.getContext(this).getResources().getDisplayMetrics().widthPixels / ScreenSizeClass.getScreenSizeClass(ViewUtilsKt.getContext(this))) - (ViewUtilsKt.getContext(this).getResources().getDimensionPixelSize(R.dimen.trainingItemPaddingHorizontal) * 2), 1073741824);
        ((ConstraintLayout) this.itemView.findViewById(ResourceIds.trainingItem_containerRL)).measure(makeMeasureSpec, 0);
        // The container was just measured at an exact column width, 1073741824 being
        // MeasureSpec.EXACTLY, with 0 as an unspecified height; e.g. a 1080 px wide display, a
        // divisor of 7 and 8 px padding give 1080 / 7 = 154 by integer division, minus 16 = 138
        // px.
        View constraintLayout = (ConstraintLayout) this.itemView.findViewById(ResourceIds.trainingItem_containerRL);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout, "itemView.trainingItem_containerRL");
        // Each call adds a new listener, and the background is set only when the container next
        // lays out, after any direct background set later in the same bind.
        constraintLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                // Removing itself first makes the listener fire exactly once; without this every
                // later layout would reset the background.
                view.removeOnLayoutChangeListener(this);
                // Sizes are taken from the whole row view, not from the container that receives
                // the background.
                int measuredWidth = TrainingItemViewHolder.this.itemView.getMeasuredWidth();
                int measuredHeight = TrainingItemViewHolder.this.itemView.getMeasuredHeight();
                ViewGroup container = (ConstraintLayout) TrainingItemViewHolder.this.itemView.findViewById(ResourceIds.trainingItem_containerRL);
                // The container is looked up again at layout time and skipped if absent, so no
                // background is set in that case.
                if (container != null) {
                    // item is read when the layout happens, not when the listener was added, so it
                    // reflects whichever workout was bound most recently.
                    Workout workout = TrainingItemViewHolder.this.item;
                    if (workout == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                        workout = null;
                    }
                    Drawable createStripedDrawable;
                    // Unassigned workouts get a striped background once the view has a size
                    if (workout.isUnassigned() && measuredWidth != 0 && measuredHeight != 0) {
                        Context context = ViewUtilsKt.getContext(TrainingItemViewHolder.this);
                        View itemView = TrainingItemViewHolder.this.itemView;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                        createStripedDrawable = StripeDrawableKt.createStripedDrawable(context, itemView);
                    } else {
                        createStripedDrawable = background;
                    }
                    // The chosen drawable replaces whatever background the container had,
                    // including one set directly in bindViews.
                    container.setBackground(createStripedDrawable);
                }
            }
        });
    }

    /**
     * Colours the texts and icons by workout kind; bind calls it after bindViews, so these colours
     * win over any set while binding.
     */
    private final void applyTextColors() {
        Workout workout = this.item;
        Workout workout2 = null;
        if (workout == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            workout = null;
        }
        // Only a race that is also published takes the white palette; a draft race and every
        // non-race fall through to the default palette below.
        if (workout.getType() == WorkoutPlanType.RACE) {
            Workout workout3 = this.item;
            if (workout3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            } else {
                workout2 = workout3;
            }
            if (workout2.isPublished()) {
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_nameTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.white));
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_descriptionTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.white));
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.white));
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_activityTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.white));
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_loadTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.white));
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.white));
                TextView trainingItem_cookiesTV = (TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trainingItem_cookiesTV, "itemView.trainingItem_cookiesTV");
                // The cookie icon is redrawn at the right of the likes text in white so it matches
                // the recoloured text.
                ViewUtilsKt.setDrawableAt(trainingItem_cookiesTV, R.color.white, R.drawable.small_cookie_icon, DrawablePosition.RIGHT);
                ImageView trainingItem_chatIV = (ImageView) this.itemView.findViewById(ResourceIds.trainingItem_chatIV);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trainingItem_chatIV, "itemView.trainingItem_chatIV");
                ViewUtilsKt.setImageTintRes(trainingItem_chatIV, R.color.white);
                // Returning here keeps the default black and grey palette below from overwriting
                // the white one.
                return;
            }
        }
        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_nameTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.black));
        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_descriptionTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.black));
        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.greyCursor));
        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_activityTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.greyCursor));
        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_loadTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.greyCursor));
        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.black));
        // Default palette: name, description and likes in black, summary, activity and load in
        // greyCursor, and the cookie icon in black.
        TextView trainingItem_cookiesTV2 = (TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trainingItem_cookiesTV2, "itemView.trainingItem_cookiesTV");
        ViewUtilsKt.setDrawableAt(trainingItem_cookiesTV2, R.color.black, R.drawable.small_cookie_icon, DrawablePosition.RIGHT);
        ImageView trainingItem_chatIV2 = (ImageView) this.itemView.findViewById(ResourceIds.trainingItem_chatIV);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trainingItem_chatIV2, "itemView.trainingItem_chatIV");
        // The chat icon uses greyMedium here, where the published-race branch tints it white.
        ViewUtilsKt.setImageTintRes(trainingItem_chatIV2, R.color.greyMedium);
    }

    /**
     * Shows or hides the quality icon and load text from a completion; passing null hides both.
     */
    private final void bindQualityAndLoad(QuavaBex quavaBex) {
        String workoutLoad;
        kotlin.Unit unit = null;
        kotlin.Unit unit2 = null;
        // unit2 and unit act as "was shown" markers: each stays null unless its view was filled,
        // and a null marker hides that view.
        if (quavaBex != null) {
            Number quality = quavaBex.getQuality();
            if (quality != null) {
                // The quality number is truncated to an int before the icon lookup, e.g. 4.7
                // becomes 4.
                int intValue = quality.intValue();
                Drawable qualityIconByServerValue = Scale.Companion.getQualityIconByServerValue(this.itemView.getContext(), intValue);
                ((ImageView) this.itemView.findViewById(ResourceIds.trainingItem_qualityIV)).setImageDrawable(qualityIconByServerValue);
                ((ImageView) this.itemView.findViewById(ResourceIds.trainingItem_qualityIV)).setVisibility(0);
                unit2 = kotlin.Unit.INSTANCE;
            }
        }
        // Reached with a null marker when the completion is null or has no quality, so a recycled
        // row does not keep a previous icon.
        if (unit2 == null) {
            ((ImageView) this.itemView.findViewById(ResourceIds.trainingItem_qualityIV)).setVisibility(8);
        }
        // The load text comes from getWorkoutLoad(true); a null result, like a null completion,
        // hides the load view.
        if (quavaBex != null && (workoutLoad = quavaBex.getWorkoutLoad(true)) != null) {
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_loadTV)).setText(workoutLoad);
            // When an intensity exists it is appended in brackets, e.g. load "120" with intensity
            // 3 shows "120 (3)"; otherwise the plain load stays.
            if (quavaBex.getIntensity() != null) {
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_loadTV)).setText(workoutLoad + " (" + quavaBex.getIntensity() + ")");
            }
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_loadTV)).setVisibility(0);
            unit = kotlin.Unit.INSTANCE;
        }
        // Hides the load text when no load was shown, so a recycled row does not keep old text.
        if (unit == null) {
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_loadTV)).setVisibility(8);
        }
    }

    /**
     * Fills every view of the row from item, wrapper and session. Each view is explicitly shown or
     * hidden on every path, because recycled rows keep the previous entry's state.
     */
    private final void bindViews() {
        TextView nameView = (TextView) this.itemView.findViewById(ResourceIds.trainingItem_nameTV);
        BaseCalendarEntry nameEntry = this.item;
        BaseCalendarEntry baseCalendarEntry = null;
        if (nameEntry == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            nameEntry = null;
        }
        nameView.setText(nameEntry.getName());
        BaseCalendarEntry descriptionEntry = this.item;
        if (descriptionEntry == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            descriptionEntry = null;
        }
        String description = descriptionEntry.getDescription();
        // A description that is null or only whitespace hides the view rather than showing an
        // empty line.
        if (description == null || kotlin.text.StringsKt.isBlank(description)) {
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_descriptionTV)).setVisibility(8);
        } else {
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_descriptionTV)).setVisibility(0);
            TextView descriptionView = (TextView) this.itemView.findViewById(ResourceIds.trainingItem_descriptionTV);
            BaseCalendarEntry descriptionEntry2 = this.item;
            if (descriptionEntry2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                descriptionEntry2 = null;
            }
            descriptionView.setText(descriptionEntry2.getDescription());
        }
        Workout workout = this.item;
        if (workout == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            workout = null;
        }
        String activityName = workout.getActivityName();
        kotlin.Unit unit;
        // The activity name is shown with its first letter upper-cased, e.g. "running" becomes
        // "Running"; a null name hides the view.
        if (activityName != null) {
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_activityTV)).setVisibility(0);
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_activityTV)).setText(kotlin.text.StringsKt.capitalize(activityName));
            unit = kotlin.Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_activityTV)).setVisibility(8);
        }
        Workout workout2 = this.item;
        if (workout2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            workout2 = null;
        }
        planDescription:
        {
            // The plan summary is hidden only when both distance and duration are null; either one
            // alone is enough to show it.
            if (workout2.getDistance() == null) {
                Workout workout3 = this.item;
                if (workout3 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                    workout3 = null;
                }
                if (workout3.getDuration() == null) {
                    ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV)).setVisibility(8);
                    break planDescription;
                }
            }
            ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV)).setVisibility(0);
            TextView summaryView = (TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV);
            Workout.Companion planCompanion = Workout.Companion;
            UserSessionStore planSession = this.session;
            Context planContext = this.itemView.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(planContext, "itemView.context");
            Workout workout12 = this.item;
            if (workout12 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                workout12 = null;
            }
            Float distance = workout12.getDistance();
            Workout workout13 = this.item;
            if (workout13 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                workout13 = null;
            }
            // The summary text is built from the session store, which may be null here, plus the
            // distance and duration, either of which may be null.
            summaryView.setText(planCompanion.getPlanDescription(planSession, planContext, distance, workout13.getDuration()));
        }
        Workout requestItem = this.item;
        if (requestItem == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            requestItem = null;
        }
        dateChange:
        {
            // The date-change icon appears only for a pending date-change request, and then only
            // to the trainer who added the entry or to an athlete.
            if (requestItem.getRequestDateChange() != null) {
                UserSessionStore userSessionStore = this.session;
                UserType type;
                Session session;
                if (userSessionStore != null && (session = userSessionStore.getSession()) != null) {
                    type = session.getType();
                } else {
                    type = null;
                }
                // A trainer sees the icon only when the logged-in user's uid equals the entry's
                // addedById; a missing store or user data counts as not the adder.
                if (type == UserType.TRAINER) {
                    UserSessionStore userSessionStore2 = this.session;
                    boolean addedByCurrentUser;
                    if (userSessionStore2 != null) {
                        BaseUserData userData = userSessionStore2.getUserData();
                        if (userData != null) {
                            int uid = userData.getUid();
                            BaseCalendarEntry addedByEntry = this.item;
                            if (addedByEntry == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                                addedByEntry = null;
                            }
                            addedByCurrentUser = uid == addedByEntry.getAddedById();
                        } else {
                            addedByCurrentUser = false;
                        }
                    } else {
                        addedByCurrentUser = false;
                    }
                    if (addedByCurrentUser) {
                        ((AppCompatImageView) this.itemView.findViewById(ResourceIds.trainingItem_dateChangeIV)).setVisibility(0);
                        // Leaving the block here skips the athlete check below, which would
                        // otherwise hide the icon again for a trainer.
                        break dateChange;
                    }
                }
                // A trainer who did not add the entry also lands here and, not being an athlete,
                // gets the icon hidden; a null type hides it too.
                UserSessionStore userSessionStore3 = this.session;
                UserType type2;
                Session session2;
                if (userSessionStore3 != null && (session2 = userSessionStore3.getSession()) != null) {
                    type2 = session2.getType();
                } else {
                    type2 = null;
                }
                if (type2 != UserType.ATHLETE) {
                    ((AppCompatImageView) this.itemView.findViewById(ResourceIds.trainingItem_dateChangeIV)).setVisibility(8);
                } else {
                    ((AppCompatImageView) this.itemView.findViewById(ResourceIds.trainingItem_dateChangeIV)).setVisibility(0);
                }
            } else {
                ((AppCompatImageView) this.itemView.findViewById(ResourceIds.trainingItem_dateChangeIV)).setVisibility(8);
            }
        }
        Workout workout4 = this.item;
        if (workout4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            workout4 = null;
        }
        // A completion switches the row to its completed look; without one the planned look below
        // is used.
        QuavaBex completion = workout4.getCompletion();
        kotlin.Unit completionUnit;
        if (completion == null) {
            completionUnit = null;
        } else {
            // The completion background is only scheduled here and lands after the next layout.
            applyCompletionBackground(completion);
            Workout.Companion companion = Workout.Companion;
            Context context = this.itemView.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            // The completion text replaces the plan summary set above; when it is null the summary
            // is hidden even if distance or duration existed.
            String quavaBexText = companion.getQuavaBexText(context, completion);
            kotlin.Unit textUnit;
            if (quavaBexText == null) {
                textUnit = null;
            } else {
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV)).setText(quavaBexText);
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV)).setVisibility(0);
                textUnit = kotlin.Unit.INSTANCE;
            }
            if (textUnit == null) {
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_summaryTV)).setVisibility(8);
            }
            bindQualityAndLoad(completion);
            // Likes show as a count only when above zero; null or zero hides the view.
            if (completion.getLikes() != null) {
                Integer likes = completion.getLikes();
                kotlin.jvm.internal.Intrinsics.checkNotNull(likes);
                if (likes.intValue() > 0) {
                    ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(0);
                    ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setText(String.valueOf(completion.getLikes()));
                } else {
                    ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(8);
                }
            } else {
                ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(8);
            }
            completionUnit = kotlin.Unit.INSTANCE;
        }
        // Planned branch: the background is chosen in order draft race, published race, draft
        // non-race, then published non-race split by date.
        if (completionUnit == null) {
            Workout workout6 = this.item;
            if (workout6 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                workout6 = null;
            }
            plannedBackground:
            {
                // A draft race gets its own background and skips the published-race check below.
                if (!workout6.isPublished()) {
                    Workout workout7 = this.item;
                    if (workout7 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                        workout7 = null;
                    }
                    if (workout7.getType() == WorkoutPlanType.RACE) {
                        ((ConstraintLayout) this.itemView.findViewById(ResourceIds.trainingItem_containerRL)).setBackgroundResource(R.drawable.shape_training_draft_race);
                        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(8);
                        break plannedBackground;
                    }
                }
                Workout workout8 = this.item;
                if (workout8 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                    workout8 = null;
                }
                // Reached by every published workout, and by an unpublished non-race; only a
                // published race stops here.
                if (workout8.getType() == WorkoutPlanType.RACE) {
                    Workout workout9 = this.item;
                    if (workout9 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                        workout9 = null;
                    }
                    if (workout9.isPublished()) {
                        ((ConstraintLayout) this.itemView.findViewById(ResourceIds.trainingItem_containerRL)).setBackgroundResource(R.drawable.shape_training_race_50);
                        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(8);
                        break plannedBackground;
                    }
                }
                Workout workout10 = this.item;
                if (workout10 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
                    workout10 = null;
                }
                // Remaining cases are non-races: a draft gets the neutral background, while a
                // published one is coloured by date.
                if (!workout10.isPublished()) {
                    ((ConstraintLayout) this.itemView.findViewById(ResourceIds.trainingItem_containerRL)).setBackgroundResource(R.drawable.shape_training_view_background);
                    ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(8);
                } else {
                    CalendarEntryWrapper calendarEntryWrapper = this.wrapper;
                    if (calendarEntryWrapper == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("wrapper");
                        calendarEntryWrapper = null;
                    }
                    // A published, non-race plan dated before today shows the red background;
                    // today or later shows grey.
                    if (calendarEntryWrapper.isDateBeforeToday()) {
                        ((ConstraintLayout) this.itemView.findViewById(ResourceIds.trainingItem_containerRL)).setBackgroundResource(R.drawable.shape_training_red);
                        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(8);
                    } else {
                        ((ConstraintLayout) this.itemView.findViewById(ResourceIds.trainingItem_containerRL)).setBackgroundResource(R.drawable.shape_training_grey);
                        ((TextView) this.itemView.findViewById(ResourceIds.trainingItem_cookiesTV)).setVisibility(8);
                    }
                }
            }
            // Nothing was completed, so quality and load are both hidden.
            bindQualityAndLoad(null);
        }
        // A tap opens the entry's details through the callback, passing the current unread comment
        // count.
        this.itemView.setOnClickListener(view -> bindViews$lambda$10(this, view));
        // A long press reports the entry to the callback.
        this.itemView.setOnLongClickListener(view -> bindViews$lambda$11(this, view));
        ImageView trainingItem_chatIV = (ImageView) this.itemView.findViewById(ResourceIds.trainingItem_chatIV);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trainingItem_chatIV, "itemView.trainingItem_chatIV");
        BaseCalendarEntry commentsEntry = this.item;
        if (commentsEntry == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            commentsEntry = null;
        }
        // The chat icon is visible only when the entry has at least one comment.
        ViewUtilsKt.setVisible(trainingItem_chatIV, commentsEntry.getCommentsCount() > 0);
        ImageView imageView = (ImageView) this.itemView.findViewById(ResourceIds.trainingItem_chatIV);
        BaseCalendarEntry unreadEntry = this.item;
        if (unreadEntry == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
        } else {
            baseCalendarEntry = unreadEntry;
        }
        // The selected state marks unread comments, e.g. 3 comments with 0 unread shows the icon
        // unselected.
        imageView.setSelected(baseCalendarEntry.getUnreadCommentsCount() > 0);
    }

    /**
     * Click handler: does nothing without a listener; otherwise it passes the wrapper, the row
     * view and the unread count.
     */
    private static final void bindViews$lambda$10(TrainingItemViewHolder this$0, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        CalendarCallback calendarCallback = this$0.listener;
        if (calendarCallback != null) {
            CalendarEntryWrapper calendarEntryWrapper = this$0.wrapper;
            BaseCalendarEntry baseCalendarEntry2 = null;
            if (calendarEntryWrapper == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("wrapper");
                calendarEntryWrapper = null;
            }
            View view2 = this$0.itemView;
            BaseCalendarEntry baseCalendarEntry = this$0.item;
            if (baseCalendarEntry == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("item");
            } else {
                baseCalendarEntry2 = baseCalendarEntry;
            }
            // showDetails is called through its defaults helper; the mask 8 marks the fourth
            // argument for its default value, so the null passed in that slot is not used.
            CalendarCallback.CalendarCallbackDefaults.showDetails(calendarCallback, calendarEntryWrapper, view2, baseCalendarEntry2.getUnreadCommentsCount(), null, 8, null);
        }
    }

    /**
     * Long-click handler: forwards the wrapper to onEntryLongPressed when a listener is set.
     */
    private static final boolean bindViews$lambda$11(TrainingItemViewHolder this$0, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        CalendarCallback calendarCallback = this$0.listener;
        if (calendarCallback != null) {
            CalendarEntryWrapper calendarEntryWrapper = this$0.wrapper;
            if (calendarEntryWrapper == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("wrapper");
                calendarEntryWrapper = null;
            }
            calendarCallback.onEntryLongPressed(calendarEntryWrapper);
        }
        // It returns true even without a listener, so the long press is always consumed and no
        // click follows it.
        return true;
    }

    /**
     * Entry point for each bind. The position argument is not read, and userSessionStore may be
     * null while wrapper and listener may not.
     */
    public final void bind(UserSessionStore userSessionStore, CalendarEntryWrapper wrapper, CalendarCallback listener, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(wrapper, "wrapper");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "callback");
        this.session = userSessionStore;
        this.wrapper = wrapper;
        Workout workout = wrapper.getWorkout();
        // Throws when the wrapper carries no workout, so only workout entries may be bound to this
        // holder.
        kotlin.jvm.internal.Intrinsics.checkNotNull(workout);
        this.item = workout;
        this.listener = listener;
        // item, wrapper and listener must be assigned before bindViews, which reads them;
        // applyTextColors runs after so its colours are the final ones.
        bindViews();
        applyTextColors();
    }
}
