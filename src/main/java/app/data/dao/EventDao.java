package app.data.dao;

import java.util.List;

import app.diary.CalendarEntry;
import reactive.Observable;

/**
 * Reads and writes rows of the events table.
 */
public interface EventDao {
	void insertAll(List<CalendarEntry> events);
	
	Observable<List<CalendarEntry>> observeAll();
	
	void deleteAll();
}
