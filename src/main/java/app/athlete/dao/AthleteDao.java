/*
 * Declares reading, bulk-inserting and deleting all stored athlete rows, with reads and inserts
 * returned as Rx types.
 */
package app.athlete.dao;

import app.athlete.AthleteState;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface AthleteDao {
  Single<List<AthleteState>> getAll();

  Completable insertAll(List<AthleteState> athletes);

  void deleteAll();
}
