/*
 * Implements the settings repository on two stores: setting records go to the database through
 * SettingDao, while the unit toggles and the reminder alarm go to the shared user session store.
 * Each record write first stamps the records with the current user id, so a call made while no
 * user id is stored throws at once instead of writing. Boolean preferences read as false when
 * never set.
 */
package app.settings4;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import app.calendar2.PreferenceKey;
import app.calendar2.UserSessionStore;

import app.di.AppRepository;

import app.settings.SettingDao;

import app.settings3.SettingRecord;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import pl.ixtevel.galretra.models.AlarmInfo;

import kotlin.Unit;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class SettingsRepositoryImpl implements SettingsRepository {
    private final UserSessionStore preferences;
    private final SettingDao settingsDao;

    public SettingsRepositoryImpl(AppRepository appRepository) {
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        this.settingsDao = appRepository.getDatabase().settingDao();
        this.preferences = appRepository.getSharedPrefs();
    }

    @Override
    public Completable saveSetting(SettingRecord settingRecord) {
        Intrinsics.checkNotNullParameter(settingRecord, "setting");
        // checkNotNull throws if no user id is stored.
        Integer userId = this.preferences.getUserId();
        Intrinsics.checkNotNull(userId);
        // Changes the caller's record in place before handing it to the DAO.
        settingRecord.setUid(userId.intValue());
        return this.settingsDao.insertSetting(settingRecord);
    }

    @Override
    public void setLbsEnabled(boolean enabled) {
        this.preferences.put(PreferenceKey.SETTINGS_LBS_CHECKBOX, enabled);
    }

    @Override
    public Single<Unit> saveSettings(List<SettingRecord> setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        Integer userId = this.preferences.getUserId();
        Intrinsics.checkNotNull(userId);
        // Ids are stamped at call time, but the merge runs only when the returned Single is
        // subscribed, on whatever scheduler the caller chooses.
        final int uid = userId.intValue();
        for (SettingRecord settingRecord : setting) {
            settingRecord.setUid(uid);
        }
        Single<Unit> fromCallable = Single.fromCallable(() -> mergeSettingsTask(this, uid, setting));
        Intrinsics.checkNotNullExpressionValue(fromCallable, "fromCallable { settingsD\u2026cSettings(uid, setting) }");
        return fromCallable;
    }

    private static Unit mergeSettingsTask(SettingsRepositoryImpl repository, int uid, List<SettingRecord> setting) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(setting, "$setting");
        // Passes the uid along with the stamped records, so the merge is done for that user.
        repository.settingsDao.mergeSettings(uid, setting);
        return Unit.INSTANCE;
    }

    @Override
    public LiveData<List<SettingRecord>> getSettings() {
        // Takes the uid from getUserData rather than from getUserId, which the write methods use.
        return this.settingsDao.observeSettings(this.preferences.getUserData().getUid());
    }

    @Override
    public boolean isLbsEnabled() {
        return this.preferences.getOrDefault(PreferenceKey.SETTINGS_LBS_CHECKBOX, Boolean.FALSE).booleanValue();
    }

    @Override
    public void setMilesEnabled(boolean enabled) {
        this.preferences.put(PreferenceKey.SETTINGS_MILES_CHECKBOX, enabled);
    }

    @Override
    public AlarmInfo getAlarmInfo() {
        // Defaults to a time of 10:00 and an inactive reminder when nothing is stored.
        return new AlarmInfo(this.preferences.getOrDefault(PreferenceKey.WORKOUT_REMINDER_ALARM_TIME, "10:00"), this.preferences.getOrDefault(PreferenceKey.WORKOUT_REMINDER_ALARM_CONSENT, Boolean.FALSE).booleanValue());
    }

    @Override
    public void setAlarmInfo(AlarmInfo alarmInfo) {
        Intrinsics.checkNotNullParameter(alarmInfo, "alarmInfo");
        // Time and active flag are kept under separate keys and written as two puts.
        this.preferences.put(PreferenceKey.WORKOUT_REMINDER_ALARM_TIME, alarmInfo.getTime());
        this.preferences.put(PreferenceKey.WORKOUT_REMINDER_ALARM_CONSENT, alarmInfo.isActive());
    }

    @Override
    public boolean isMilesEnabled() {
        return this.preferences.getOrDefault(PreferenceKey.SETTINGS_MILES_CHECKBOX, Boolean.FALSE).booleanValue();
    }

    @Override
    public boolean isFeetEnabled() {
        return this.preferences.getOrDefault(PreferenceKey.SETTINGS_FEET_CHECKBOX, Boolean.FALSE).booleanValue();
    }

    @Override
    @SuppressLint({"CheckResult"})
    public Single<Integer> getWorkoutCount() {
        SettingDao settingDao = this.settingsDao;
        Integer userId = this.preferences.getUserId();
        // A missing user id is queried as uid 0 instead of throwing, unlike in the write methods.
        return SettingDao.SettingDaoDefaults.getSyncPendingCount$default(settingDao, userId == null ? 0 : userId.intValue(), false, 2, null);
    }

    @Override
    public Completable saveAll(List<SettingRecord> list) {
        Intrinsics.checkNotNullParameter(list, "settings");
        Integer userId = this.preferences.getUserId();
        Intrinsics.checkNotNull(userId);
        int intValue = userId.intValue();
        // Same stamping as saveSettings, but the records go through insertSettings instead of a
        // merge.
        for (SettingRecord settingRecord : list) {
            settingRecord.setUid(intValue);
        }
        return this.settingsDao.insertSettings(list);
    }

    @Override
    public void setFeetEnabled(boolean enabled) {
        this.preferences.put(PreferenceKey.SETTINGS_FEET_CHECKBOX, enabled);
    }
}
