/*
 * Declares settings storage: per-user setting records observed as LiveData and written through Rx
 * Completable or Single, the lbs, miles and feet unit toggles, the workout reminder alarm, and a
 * count read from the settings store.
 */
package app.settings4;

import androidx.lifecycle.LiveData;

import app.settings3.SettingRecord;

import java.util.List;

import pl.ixtevel.galretra.models.AlarmInfo;

import kotlin.Unit;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface SettingsRepository {
    AlarmInfo getAlarmInfo();

    LiveData<List<SettingRecord>> getSettings();

    Single<Integer> getWorkoutCount();

    boolean isFeetEnabled();

    boolean isLbsEnabled();

    boolean isMilesEnabled();

    Completable saveAll(List<SettingRecord> list);

    Completable saveSetting(SettingRecord settingRecord);

    Single<Unit> saveSettings(List<SettingRecord> list);

    void setAlarmInfo(AlarmInfo alarmInfo);

    void setFeetEnabled(boolean enabled);

    void setLbsEnabled(boolean enabled);

    void setMilesEnabled(boolean enabled);
}
