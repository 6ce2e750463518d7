/*
 * Exposes settings actions to the UI by forwarding to a SettingsManager obtained from
 * RepositoryHolder. saveSettings stores records locally and, once that completes, reads a count
 * from the manager, pushing settings to the server only when the count is at least one.
 */
package app.settings5;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import app.ui.AppViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.settings3.SettingRecord;

import app.util.RxSchedulersKt;

import pl.ixtevel.galretra.models.AlarmInfo;

import app.di.AppRepository;
import app.di.RepositoryHolder;

@SuppressLint(
  value = {"CheckResult"}
)
public final class SettingsViewModel extends AppViewModel {
  private final SettingsManager settingsManager;

  public final boolean isDistanceEnabled() {
    return settingsManager.isDistanceSet();
  }

  public final boolean isPendingSettings() {
    return settingsManager.isPending();
  }

  public final void loadAlarm() {
    settingsManager.loadAlarm();
  }

  public final void saveAlarm(@NotNull final AlarmInfo alarmInfo) {
    Intrinsics.checkNotNullParameter(alarmInfo, "alarmInfo");
    settingsManager.saveAlarm(alarmInfo);
  }

  // Through SettingsManager this writes the local feet flag; setElevationImperial writes the lbs
  // flag and setWeightImperial the miles flag.
  public final void setNotifications(final boolean enabled) {
    settingsManager.setImperialEnabled(enabled);
  }

  public final void setElevationImperial(final boolean enabled) {
    settingsManager.setWeightImperial(enabled);
  }

  public final void setWeightImperial(final boolean enabled) {
    settingsManager.setLocalSyncEnabled(enabled);
  }

  public final void saveSettings(@NotNull final List<SettingRecord> settings) {
    Intrinsics.checkNotNullParameter(settings, "settings");
    // Local save errors are dropped, and the count check is then skipped.
    RxSchedulersKt.applySchedulersCompletable(settingsManager.saveSettings(settings)).subscribe(() -> onCounterRefreshed(this), throwable -> { });
  }

  private static final void onCounterRefreshed(final SettingsViewModel this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.observeCounter();
  }

  private final void observeCounter() {
    // The result arrives on the main thread; the error is passed along but only the count is
    // checked.
    settingsManager.getCount().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((count, error) -> onCounterChanged(this, count, error));
  }

  private static final void onCounterChanged(final SettingsViewModel this$0, final Integer count, final Throwable throwable) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    // A null count, as on error, or a zero skips the remote push; e.g. a count of 3 triggers
    // refreshRemote.
    if (count != null && count >= 1) {
      this$0.settingsManager.refreshRemote();
    }
  }

  public final void resetSettings() {
    // Mask bit 0 substitutes the no-op callback, so this reruns the whole fetch-and-seed path with
    // no result handling.
    SettingsManager.fetchUserSettings$default(settingsManager, null, 1, null);
  }

  @NotNull
  public final LiveData<AlarmInfo> getAlarm() {
    return this.alarmLiveData;
  }

  @NotNull
  public final LiveData<List<SettingRecord>> getSettingsLive() {
    return settingsManager.getSettingsLive();
  }

  // Returns the local feet flag via isLocalEmpty.
  public final boolean hasSettings() {
    return settingsManager.isLocalEmpty();
  }

  // The same LiveData instance the manager posts to, so loadAlarm and saveAlarm updates reach
  // observers of getAlarm.
  private final LiveData<AlarmInfo> alarmLiveData;

  public SettingsViewModel(@NotNull final AppRepository appRepository) {
    super(appRepository);
    Intrinsics.checkNotNullParameter(appRepository, "appRepository");
    settingsManager = RepositoryHolder.instance.provideRepository(appRepository);
    alarmLiveData = settingsManager.getAlarm();
  }
}
