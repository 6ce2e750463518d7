// Stand-in for the app's backend (which cannot be reached here), for local runs and tests.
// Reports: custom chart statistics and the training-fatigue figure, computed from the stored completions.
package stubs.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import static stubs.server.Store.*;

final class DashActions {
    /** ChartStatsType values (models/enums/ChartStatsType.kt). */
    static final int DISTANCE = 0, DURATION = 1, LOAD = 12, INTENSITY = 13;

    static void register(Map<String, Call.Action> m) {
        // {athlete_id, data_type, period_type (0 day, 1 week, 2 month), date_from, date_to} -> {data_type, data[one value per period]}
        m.put("get_custom_stats", c -> {
            int athlete = c.athlete("athlete_id"), type = c.needInt("data_type"), period = c.has("period_type") ? c.needInt("period_type") : 1;
            LocalDate from = c.needDate("date_from"), to = c.needDate("date_to");
            // whole periods counted back from date_to, oldest first (5 weeks before a Sunday: 5 Monday-Sunday weeks)
            long n = Math.max(1, (period == 0 ? ChronoUnit.DAYS : period == 2 ? ChronoUnit.MONTHS : ChronoUnit.WEEKS).between(from, to));
            ArrayNode data = Store.arr();
            for (long i = n - 1; i >= 0; i--) {
                LocalDate end = back(to, period, i);
                data.add(value(c.s, athlete, type, back(end, period, 1).plusDays(1), end));
            }
            ObjectNode out = obj().put("data_type", type);
            out.set("data", data);
            return out;
        });
    }

    private static LocalDate back(LocalDate d, int period, long count) {
        return period == 0 ? d.minusDays(count) : period == 2 ? d.minusMonths(count) : d.minusWeeks(count);
    }

    /**
     * Over the athlete's completions dated in [from, to]: total distance, total duration, load
     * (minutes x effort, summed); distance in km or mean effort (intensity); 0 when there are none.
     */
    static float value(Store s, int athlete, int type, LocalDate from, LocalDate to) {
        float sum = 0;
        int count = 0;
        for (ObjectNode comp : s.table(COMPLETIONS).values()) {
            ObjectNode w = s.get(WORKOUTS, comp.path("workout_id").asInt());
            if (w == null || w.path("athlete_id").asInt() != athlete || !Store.inRange(Store.date(w.get("calendar_date")), from, to)) continue;
            count++;
            if (type == DISTANCE) sum += comp.path("distance").floatValue() / 1000f; // completions hold metres, the chart kilometres
            else if (type == DURATION) sum += comp.path("duration").floatValue();
            else if (type == INTENSITY) sum += comp.path("effort").floatValue();
            else sum += load(comp);
        }
        return type == INTENSITY ? (count == 0 ? 0 : sum / count) : sum;
    }

    /** A completion's training load: minutes x effort. */
    static float load(ObjectNode comp) {
        return comp.path("duration").floatValue() / 60f * comp.path("effort").floatValue();
    }

    /** Training fatigue (rtff) on a day: the load of the 7 days up to it, in hours x effort. */
    static int rtff(Store s, int athlete, LocalDate day) {
        return Math.round(value(s, athlete, LOAD, day.minusDays(6), day) / 60f);
    }

    /** Fills rtff and rtff_change (against the day before) of a get_dashboard_info answer. */
    static void fatigue(Store s, int athlete, ObjectNode out) {
        LocalDate today = LocalDate.now();
        int now = rtff(s, athlete, today);
        out.put("rtff", now).put("rtff_change", now - rtff(s, athlete, today.minusDays(1)));
    }

    private DashActions() {
    }
}
