/*
 * Actions for a list screen, with a companion that finds an action by its ordinal.
 */
package app.listaction;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.ixtevel.galretra.models.enums.EnumCompanion;

public enum ListAction {
    EDIT_LIST,
    PICK_FROM_LIST,
    ADD_WORKOUT_PLAN;

    /**
     * Built when the enum class initialises, so lookups can map 0, 1 and 2 to EDIT_LIST,
     * PICK_FROM_LIST and ADD_WORKOUT_PLAN.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion extends EnumCompanion<Integer, ListAction> {
        private Companion() {
            super(buildOrdinalMap());
        }

        // Maps each constant's ordinal to the constant
        private static Map<Integer, ListAction> buildOrdinalMap() {
            // Capacity is never below 16, so with three constants the map starts at 16;
            // LinkedHashMap keeps declaration order.
            Map map = new LinkedHashMap(kotlin.ranges.RangesKt.coerceAtLeast(kotlin.collections.MapsKt.mapCapacity(ListAction.values().length), 16));
            for (ListAction listAction : ListAction.values()) {
                map.put(Integer.valueOf(listAction.ordinal()), listAction);
            }
            return map;
        }

        /**
         * The marker argument is ignored, and this only delegates to the private constructor.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
