/*
 * Data access contract for storing, reading and deleting health entries, either by connection id
 * or all at once.
 */
package app.data.dao;

import java.util.List;

import app.diary.HealthEntry;
import io.reactivex.Single;

public interface HealthDao {
	void insertAll(List<HealthEntry> healthEntries);
	
	Single<List<HealthEntry>> observeByConnectionId(int id);
	
	void deleteByConnectionId(int connectionId);
	
	void deleteAll();
}
