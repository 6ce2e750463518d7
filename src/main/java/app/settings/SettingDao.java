/*
 * Declares per-user storage of setting records: Rx-returning inserts, synchronous lookups and
 * deletes, a pending-sync count and a LiveData stream. The nested helper holds shared logic,
 * including the timestamp merge that SettingDaoImpl.mergeSettings runs.
 */
package app.settings;

import androidx.lifecycle.LiveData;

import app.settings3.SettingRecord;

import java.util.ArrayList;
import java.util.List;

import pl.ixtevel.galretra.models.enums.SettingKey;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface SettingDao {
    Completable insertSetting(SettingRecord setting);

    Completable insertSettings(List<SettingRecord> settings);

    void mergeSettings(int uid, List<SettingRecord> settings);

    void deleteById(long id);

    List<SettingRecord> getSettingsByKey(int uid, SettingKey settingKey);

    Single<Integer> getSyncPendingCount(int uid, boolean isPending);

    List<SettingRecord> getSettings(int uid);

    void deleteByIds(List<Long> ids);

    LiveData<List<SettingRecord>> observeSettings(int uid);

    final class SettingDaoDefaults {
        /**
         * When bit 2 of mask is set, isPending is replaced by true, so mask 2 with isPending false
         * still queries pending records. A non-null handler throws.
         */
        public static Single<Integer> getSyncPendingCount$default(SettingDao dao, int uid, boolean isPending, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSyncPendingCount");
            }
            return dao.getSyncPendingCount(uid, (mask & 2) != 0 ? true : isPending);
        }

        // A setting is stored only if no stored setting with the same key is newer; older ones are deleted.
        public static void replaceOlderSettings(SettingDao dao, int uid, List<SettingRecord> settings) {
            List<SettingRecord> newSettings = new ArrayList<>();
            for (SettingRecord setting : settings) {

                // Each setting is compared only with stored rows, so two incoming entries with the
                // same key are not checked against each other.
                List<SettingRecord> oldSettings = dao.getSettingsByKey(uid, setting.getKey());
                boolean toInsert = oldSettings.isEmpty();
                for (SettingRecord oldSetting : oldSettings) {
                    // Ties go to the incoming setting: a stored timestamp 7 is replaced by an
                    // incoming 7, while a stored 9 keeps an incoming 7 out.
                    if (oldSetting.getTimeStamp() <= setting.getTimeStamp()) {
                        dao.deleteById(oldSetting.getId());
                        toInsert = true;
                    }
                }
                if (toInsert) {
                    newSettings.add(setting);
                }
            }

            if (!newSettings.isEmpty()) {
                dao.insertSettings(newSettings);
            }
        }
    }
}
