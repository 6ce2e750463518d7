/*
 * Declares the chart statistics store: bulk insert, lookup and deletion by connection id and stats
 * type, and a full clear.
 */
package statsdao;

import java.util.List;

import app.stats.model.ChartStat;
import pl.ixtevel.galretra.models.enums.ChartStatsType;

public interface CustomStatsDao {

    void clear();

    void insertAll(List<ChartStat> statList);

    List<ChartStat> getStats(int connectionId, ChartStatsType type);

    void deleteStats(int connectionId, ChartStatsType type);
}
