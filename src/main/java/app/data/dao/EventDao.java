/*
 * Data access contract for saving, reading and clearing stored calendar entries.
 */
package app.data.dao;

import java.util.List;

import app.diary.CalendarEntry;
import io.reactivex.Single;

public interface EventDao {
	void insertAll(List<CalendarEntry> events);
	
	Single<List<CalendarEntry>> observeAll();
	
	void deleteAll();
}
