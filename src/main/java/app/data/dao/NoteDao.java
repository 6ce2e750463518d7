/*
 * Data access contract for storing, reading and deleting notes, either by connection id or all at
 * once.
 */
package app.data.dao;

import java.util.List;

import app.diary.NoteEntry;
import io.reactivex.Single;

public interface NoteDao {
	void insertAll(List<NoteEntry> healthEntries);
	
	Single<List<NoteEntry>> observeByConnectionId(int id);
	
	void deleteByConnectionId(int connectionId);
	
	void deleteAll();
}
