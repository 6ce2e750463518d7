/*
 * Declares the storage operations for QuavaBexEntry records, which are keyed by a connection id
 * and a HomeSection. The operations clear the store, read entries, delete by both keys, and insert
 * one or many. Reads return one entry, a list, or a Single.
 */
package app.data.dao;

import java.util.List;

import app.diary.QuavaBexEntry;
import app.settings3.HomeSection;
import io.reactivex.Single;

public interface QuavaBexDao {

    void deleteAll();

    //region Get
    QuavaBexEntry getCompletionByConnectionAndScreen(int connectionId, HomeSection page);

    Single<List<QuavaBexEntry>> observeByConnectionAndScreen(int connectionId, HomeSection page);

    List<QuavaBexEntry> getCompletionsByScreen(HomeSection page);
    //endregion

    //region Remove
    void deleteByConnectionAndScreen(int connectionId, HomeSection page);
    //endregion

    //region Add
    void insertCompletions(List<QuavaBexEntry> completions);

    void insertCompletion(QuavaBexEntry completion);
    //endregion
}
