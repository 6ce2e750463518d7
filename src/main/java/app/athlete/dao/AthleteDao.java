package app.athlete.dao;

import app.athlete.AthleteState;

import java.util.List;

import x3.b_2;
import x3.l_2;

/**
 * Returns the stored athletes as a stream that emits the full table.
 */
public interface AthleteDao {
  l_2<List<AthleteState>> getAll();

  b_2 insertAll(List<AthleteState> athletes);

  void deleteAll();
}
