/*
 * Declares detail lookup by connection id and cycle type, single insert and full clear for
 * training cycle details.
 */
package statsdao;

import app.stats.model.TrainingCycleDetails;
import pl.ixtevel.galretra.models.enums.CycleType;

public interface CycleStatsDetailedDao {

    TrainingCycleDetails getDetailed(int connectionId, CycleType type);

    void insert(TrainingCycleDetails details);

    void clear();
}
