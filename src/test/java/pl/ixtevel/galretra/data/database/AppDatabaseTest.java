/*
 * Runs Room DAO queries against a fresh in-memory AppDatabase for each test, built in open and
 * closed in close. One test checks that a query which finds no row ends its RxJava stream with
 * EmptyResultSetException and no value. The other fills the board-post table with ordinary and own
 * posts and checks what each query and each delete leaves behind.
 */
package pl.ixtevel.galretra.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.EmptyResultSetException;
import androidx.room.Room;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.BoardPostDao;
import app.models.boardpost.DashboardBoardPost;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase database;

    @Before
    public void open() {
        // In-memory, so each test starts with empty tables. Main-thread queries are allowed
        // because the tests call DAO methods directly on the test thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        database.close();
    }

    /**
     * Only the id and the last flag vary. In the test below the post built with true is the one
     * getDashboardPost returns, and the posts built with false are the ones getNonDashboardPosts
     * returns.
     */
    private static DashboardBoardPost post(int id, boolean own) {
        return new DashboardBoardPost(id, "Post " + id, "01-03-2024 10:00:00", 0, "text", Boolean.TRUE, "Coach", 1, own);
    }

    @Test
    public void queryThatFindsNothingEndsInEmptyResult() {
        database.settingDao().getSyncPendingCount(5, true).test()
                .assertNoValues()
                .assertError(EmptyResultSetException.class);
    }

    @Test
    public void boardPostCacheKeepsOnlyWhatTheAppSaves() {
        BoardPostDao dao = database.boardPostDao();
        assertNull(dao.getDashboardPost());

        dao.insertAll(Arrays.asList(post(1, false), post(2, false)));
        dao.insert(post(3, true));
        List<DashboardBoardPost> board = dao.getNonDashboardPosts().blockingGet();
        assertEquals(2, board.size());
        assertEquals(3, dao.getDashboardPost().getId());

        // Deleting the dashboard posts leaves the two other posts untouched; deleteAll then
        // empties the table.
        dao.deleteDashboardPosts();
        assertNull(dao.getDashboardPost());
        assertEquals(2, dao.getNonDashboardPosts().blockingGet().size());

        dao.deleteAll();
        assertEquals(0, dao.getNonDashboardPosts().blockingGet().size());
    }
}
