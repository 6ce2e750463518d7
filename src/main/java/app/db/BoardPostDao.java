/*
 * Declares the board post operations BoardPostDaoImpl carries out in SQL: inserts, two deletes, a
 * single-row read and an asynchronous list read.
 */
package app.db;

import java.util.List;

import app.models.boardpost.DashboardBoardPost;

import io.reactivex.Single;

public interface BoardPostDao {
    void deleteAll();

    void insertAll(List<DashboardBoardPost> posts);

    void deleteDashboardPosts();

    void insert(DashboardBoardPost post);

    DashboardBoardPost getDashboardPost();

    Single<List<DashboardBoardPost>> getNonDashboardPosts();
}
