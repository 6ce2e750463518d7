/*
 * Converts app enums to ints or strings and back, in matching pairs. One group stores the enum's
 * ordinal and restores it by indexing values(). Those numbers follow declaration order, and an
 * out-of-range int throws ArrayIndexOutOfBoundsException. The other group stores a value the enum
 * itself defines (getValue or getType) and restores it through that enum's companion lookup.
 * SettingKey is the only pair that uses a string, found by a linear search.
 */
package app.enums;

import kotlin.jvm.internal.Intrinsics;

import app.settings3.HomeSection;

import pl.ixtevel.galretra.models.Scale;
import pl.ixtevel.galretra.models.enums.ChartStatsType;
import pl.ixtevel.galretra.models.enums.CompletionState;
import pl.ixtevel.galretra.models.enums.CycleStatType;
import pl.ixtevel.galretra.models.enums.CycleType;
import pl.ixtevel.galretra.models.enums.Emoji;
import pl.ixtevel.galretra.models.enums.SettingKey;
import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType;
import pl.ixtevel.galretra.models.enums.WorkoutPlanType;
import pl.ixtevel.galretra.screens.dashboard.models.DashboardWidgetType;

public final class EnumConverters {
    /**
     * Ordinal-based. For example, the third declared HomeSection becomes 2, and
     * intToHomeSection(2) restores it.
     */
    public final int homeSectionToInt(HomeSection addedFromScreen) {
        Intrinsics.checkNotNullParameter(addedFromScreen, "addedFromScreen");
        return addedFromScreen.ordinal();
    }

    /**
     * Uses the enum's own value rather than its ordinal. intToChartStatsType turns it back through
     * ChartStatsType.Companion.fromValue.
     */
    public final int chartStatsTypeToInt(ChartStatsType chartStatsType) {
        Intrinsics.checkNotNullParameter(chartStatsType, "chartStatsType");
        return chartStatsType.getValue();
    }

    public final int completionStateToInt(CompletionState completionState) {
        Intrinsics.checkNotNullParameter(completionState, "completionState");
        return completionState.ordinal();
    }

    /**
     * Stores getType. intToCycleStatType reverses it with fromIntRepresentation.
     */
    public final int cycleStatTypeToInt(CycleStatType cycleStatType) {
        Intrinsics.checkNotNullParameter(cycleStatType, "cycleStatType");
        return cycleStatType.getType();
    }

    /**
     * Stores getType. intToCycleType reverses it with fromIntRepresentation.
     */
    public final int cycleTypeToInt(CycleType cycleType) {
        Intrinsics.checkNotNullParameter(cycleType, "cycleType");
        return cycleType.getType();
    }

    /**
     * Stores getType. intToDashboardWidgetType reverses it with createFromValue.
     */
    public final int dashboardWidgetTypeToInt(DashboardWidgetType dashboardWidgetType) {
        Intrinsics.checkNotNullParameter(dashboardWidgetType, "dashboardWidgetType");
        return dashboardWidgetType.getType();
    }

    public final int emojiToInt(Emoji emoji) {
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        return emoji.ordinal();
    }

    public final int illnessToInt(Scale.Illness illness) {
        Intrinsics.checkNotNullParameter(illness, "illness");
        return illness.ordinal();
    }

    public final int muscleFatigueToInt(Scale.MuscleFatigue muscleFatigue) {
        Intrinsics.checkNotNullParameter(muscleFatigue, "muscleFatigue");
        return muscleFatigue.ordinal();
    }

    public final int painToInt(Scale.Pain pain) {
        Intrinsics.checkNotNullParameter(pain, "pain");
        return pain.ordinal();
    }

    /**
     * Stores the key's own string value. stringToSettingKey reverses it by search.
     */
    public final String settingKeyToString(SettingKey settingKey) {
        Intrinsics.checkNotNullParameter(settingKey, "settingKey");
        return settingKey.getValue();
    }

    /**
     * Ordinal-based, so reordering ValbeNiaCalculationType breaks stored values.
     */
    public final int valbeNiaCalculationTypeToInt(ValbeNiaCalculationType valbeNiaCalculationType) {
        Intrinsics.checkNotNullParameter(valbeNiaCalculationType, "valbeNiaCalculationType");
        return valbeNiaCalculationType.ordinal();
    }

    public final int workoutPlanTypeToInt(WorkoutPlanType workoutPlanType) {
        Intrinsics.checkNotNullParameter(workoutPlanType, "workoutPlanType");
        return workoutPlanType.ordinal();
    }

    /**
     * Indexes values() directly, so a negative or too-large value throws instead of returning
     * null.
     */
    public final HomeSection intToHomeSection(int value) {
        return HomeSection.values()[value];
    }

    /**
     * How unknown values are handled is up to ChartStatsType's companion.
     */
    public final ChartStatsType intToChartStatsType(int value) {
        return pl.ixtevel.galretra.models.enums.ChartStatsType.Companion.fromValue(value);
    }

    public final CompletionState intToCompletionState(int value) {
        return pl.ixtevel.galretra.models.enums.CompletionState.values()[value];
    }

    public final CycleStatType intToCycleStatType(int value) {
        return pl.ixtevel.galretra.models.enums.CycleStatType.Companion.fromIntRepresentation(value);
    }

    public final CycleType intToCycleType(int value) {
        return pl.ixtevel.galretra.models.enums.CycleType.Companion.fromIntRepresentation(value);
    }

    public final DashboardWidgetType intToDashboardWidgetType(int value) {
        return DashboardWidgetType.Companion.createFromValue(value);
    }

    public final Emoji intToEmoji(int value) {
        return Emoji.values()[value];
    }

    public final Scale.Illness intToIllness(int value) {
        return Scale.Illness.values()[value];
    }

    public final Scale.MuscleFatigue intToMuscleFatigue(int value) {
        return Scale.MuscleFatigue.values()[value];
    }

    public final Scale.Pain intToPain(int value) {
        return Scale.Pain.values()[value];
    }

    /**
     * Walks SettingKey.values() in declaration order and returns the first constant whose getValue
     * equals the string. If two constants share a value, the earlier one wins. If none matches,
     * the loop leaves object null and checkNotNull throws.
     */
    public final SettingKey stringToSettingKey(String value) {
        SettingKey object;
        Intrinsics.checkNotNullParameter(value, "value");
        SettingKey[] values = SettingKey.values();
        int index = 0;
        int length = values.length;
        while (true) {
            if (index < length) {
                object = values[index];
                // areEqual compares with equals and tolerates a null getValue, so a constant with
                // no value is simply passed over.
                if (Intrinsics.areEqual(object.getValue(), value)) {
                    break;
                }
                index = index + 1;
                continue;
            } else {
                object = null;
                break;
            }
        }
        Intrinsics.checkNotNull(object);
        return object;
    }

    /**
     * Indexes values() like the other ordinal readers, so the int must come from
     * valbeNiaCalculationTypeToInt under the same declaration order.
     */
    public final ValbeNiaCalculationType intToValbeNiaCalculationType(int value) {
        return ValbeNiaCalculationType.values()[value];
    }

    /**
     * Reverses workoutPlanTypeToInt by ordinal. Values outside 0 to size−1 throw.
     */
    public final WorkoutPlanType intToWorkoutPlanType(int value) {
        return WorkoutPlanType.values()[value];
    }
}
