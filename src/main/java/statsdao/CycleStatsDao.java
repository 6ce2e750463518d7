/*
 * Declares lookup by connection id and cycle type, single insert and full clear for cycle
 * summaries.
 */
package statsdao;

import app.stats.model.TrainingCycleSummary;
import pl.ixtevel.galretra.models.enums.CycleType;

public interface CycleStatsDao {

    TrainingCycleSummary getCycle(int connectionId, CycleType type);

    void insert(TrainingCycleSummary cycle);

    void clear();
}
