/*
 * Combines a local settings repository, a remote settings repository, the session preference store
 * and an alarm LiveData into one settings service. fetchUserSettings loads the user's server
 * settings and stores one record per SettingKey locally when any exist; otherwise it seeds local
 * storage from legacy conversion preferences, from imperial defaults for an imperial locale, or
 * from metric defaults, and each seeding path pushes to the server after its save completes.
 * Non-null unit flags from the response are then copied into the local miles, feet and lbs flags.
 */
package app.settings5;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.calendar2.PreferenceKey;
import app.calendar2.UserSessionStore;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import app.util.NumberUtilsKt;
import app.util.RxSchedulersKt;
import app.util.ValueFormatter;
import app.util.ViewUtilsKt;

import api.ApiCallback;

import app.settings3.SettingRecord;

import pl.ixtevel.galretra.models.AlarmInfo;
import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.enums.SettingKey;
import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.UserSettingsResponse;
import pl.ixtevel.galretra.models.responses.UserSettingsResponseDeep;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import app.di.AppRepository;

@SuppressLint(
  value = {"CheckResult"}
)
public final class SettingsManager {
  private final app.settings4.SettingsRepository localSettings;

  private final settings.repo.SettingsRepository remoteSettings;

  private final UserSessionStore prefs;

  // Exposed read-only through getAlarm; loadAlarm and saveAlarm update it with postValue, which
  // may be called from any thread.
  private final MutableLiveData<AlarmInfo> alarmLiveData;

  public final void setLocalSyncEnabled(final boolean enabled) {
    localSettings.setMilesEnabled(enabled);
  }

  @NotNull
  public final io.reactivex.Completable saveSetting(@NotNull final SettingRecord setting) {
    Intrinsics.checkNotNullParameter(setting, "setting");
    return localSettings.saveSetting(setting);
  }

  @NotNull
  public final io.reactivex.Completable saveSettings(@NotNull final List<SettingRecord> settings) {
    Intrinsics.checkNotNullParameter(settings, "settings");
    return localSettings.saveAll(settings);
  }

  @NotNull
  public final io.reactivex.Single<Unit> saveSettingsSingle(@NotNull final List<SettingRecord> settings) {
    Intrinsics.checkNotNullParameter(settings, "settings");
    return localSettings.saveSettings(settings);
  }

  // Every seeding path calls this after a successful local save, and SettingsViewModel calls it
  // after its count check.
  public final void refreshRemote() {
    remoteSettings.saveUserSettings();
  }

  public final void fetchUserSettings(@NotNull final Function1<? super UserSettingsResponseDeep, Unit> onSuccess) {
    Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
    // The call is turned into an Observable to apply the shared scheduler transformer, then back
    // into a Single for ApiCallback to subscribe to.
    remoteSettings.getUserSettings().toObservable().compose(RxSchedulersKt.<BaseResponse<UserSettingsResponse>>schedulersTransformer()).singleOrError().subscribeWith(new ApiCallback<UserSettingsResponse>() {
      @Override
      public void onResult(@NotNull UserSettingsResponse result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Only a non-null, non-empty settings object counts as server data; anything else falls
        // through to the local seeding branches.
        boolean hasSettings = (result.getSettings() != null && ViewUtilsKt.isTrue(result.getSettings().isNotEmpty()));
        if (hasSettings) {
          final List<SettingRecord> settingsList = new ArrayList<>();

          // Records take the server's update time when present, else the current time in seconds.
          final long updateTime = result.getDateUpdated() == null
                  ? NumberUtilsKt.getCurrentSeconds()
                  : result.getDateUpdated();

          // One record per SettingKey constant; the default branch throws
          // NoWhenBranchMatchedException, so a new SettingKey constant needs its own case here or
          // every non-empty fetch fails inside this loop.
          for (SettingKey key : SettingKey.values()) {
            switch (key) {
              case DISTANCE:
                settingsList.add(new SettingRecord(key, ViewUtilsKt.isTrue(result.getSettings().getImperialDistanceUnits()), updateTime, false));
                break;
              case ELEVATION:
                settingsList.add(new SettingRecord(key, ViewUtilsKt.isTrue(result.getSettings().getImperialElevationUnits()), updateTime, false));
                break;
              case WEIGHT:
                settingsList.add(new SettingRecord(key, ViewUtilsKt.isTrue(result.getSettings().getImperialWeightUnits()), updateTime, false));
                break;
              case SURVEY_NOVEMBER_2020:
                settingsList.add(new SettingRecord(key, ViewUtilsKt.isTrue(result.getSettings().getSurveyNovember2020()), updateTime, false));
                break;
              default:
                throw new NoWhenBranchMatchedException();
            }
          }

          // Stores the server values locally; unlike the seeding branches, no refreshRemote
          // follows.
          RxSchedulersKt.subscribeIgnoringErrors(SettingsManager.this.saveSettingsSingle(settingsList).toObservable());
        } else if (SettingsManager.hasStoredSettings(SettingsManager.this)) {
          SettingsManager.syncConversionFlags(SettingsManager.this);
        } else if (SettingsManager.isImperialDefaultFor(SettingsManager.this)) {
          SettingsManager.syncImperialSettings(SettingsManager.this);
        } else {
          SettingsManager.syncMetricSettings(SettingsManager.this);
        }
        // Runs after every branch: only fields the response sets are copied, so a missing field
        // leaves that local flag unchanged.
        if (result.getSettings() != null && result.getSettings().getImperialDistanceUnits() != null) {
          SettingsManager.getLocalSettings(SettingsManager.this).setMilesEnabled(result.getSettings().getImperialDistanceUnits());
        }

        if (result.getSettings() != null && result.getSettings().getImperialElevationUnits() != null) {
          SettingsManager.getLocalSettings(SettingsManager.this).setFeetEnabled(result.getSettings().getImperialElevationUnits());
        }

        if (result.getSettings() != null && result.getSettings().getImperialWeightUnits() != null) {
          SettingsManager.getLocalSettings(SettingsManager.this).setLbsEnabled(result.getSettings().getImperialWeightUnits());
        }
        // onSuccess can receive null, because this call is reached even when the settings object
        // is null.
        onSuccess.invoke(result.getSettings());
      }

      @Override
      public void onError(@NotNull final ApiError error) {
        // Errors are only null-checked; onSuccess is not called, so callers get no signal of
        // failure.
        Intrinsics.checkNotNullParameter(error, "error");
      }
    });
  }

  // Default-argument bridge: bit 0 of the mask selects the no-op callback.
  public static void fetchUserSettings$default(final SettingsManager settingsManager, final Function1 onSuccess, final int mask, final Object marker) {
    settingsManager.fetchUserSettings((mask & 1) != 0 ? NoOpCallback.INSTANCE : onSuccess);
  }

  @NotNull
  public final LiveData<AlarmInfo> getAlarm() {
    return this.alarmLiveData;
  }

  @NotNull
  public final LiveData<List<SettingRecord>> getSettingsLive() {
    return localSettings.getSettings();
  }

  @NotNull
  public final io.reactivex.Single<Integer> getCount() {
    return localSettings.getWorkoutCount();
  }

  // isLocalEmpty, isDistanceSet and isPending return the local feet, lbs and miles flags
  // respectively, the same flags fetchUserSettings overwrites when the response carries a value.
  public final boolean isLocalEmpty() {
    return localSettings.isFeetEnabled();
  }

  public final boolean isDistanceSet() {
    return localSettings.isLbsEnabled();
  }

  public final boolean isPending() {
    return localSettings.isMilesEnabled();
  }

  public final void loadAlarm() {
    // Re-reads the stored alarm from the local repository and publishes it.
    alarmLiveData.postValue(localSettings.getAlarmInfo());
  }

  public final void saveAlarm(@NotNull final AlarmInfo alarmInfo) {
    Intrinsics.checkNotNullParameter(alarmInfo, "alarmInfo");
    localSettings.setAlarmInfo(alarmInfo);
    // Stored first, then published, so observers only see values already handed to the repository.
    alarmLiveData.postValue(alarmInfo);
  }

  public final void setImperialEnabled(final boolean enabled) {
    localSettings.setFeetEnabled(enabled);
  }

  public final void setWeightImperial(final boolean enabled) {
    localSettings.setLbsEnabled(enabled);
  }

  public SettingsManager(@NotNull final AppRepository appRepository, @NotNull final app.settings4.SettingsRepository localSettingsRepository, @NotNull final settings.repo.SettingsRepository remoteSettingsRepository) {
    super();
    Intrinsics.checkNotNullParameter(appRepository, "appRepository");
    Intrinsics.checkNotNullParameter(localSettingsRepository, "localSettingsRepository");
    Intrinsics.checkNotNullParameter(remoteSettingsRepository, "remoteSettingsRepository");
    localSettings = localSettingsRepository;
    remoteSettings = remoteSettingsRepository;
    // The session store is used only for the legacy conversion and imperial-default preferences.
    prefs = appRepository.getSharedPrefs();
    alarmLiveData = new MutableLiveData<>();
  }

  private final void syncMetricDefaults() {
    // Seeds distance, elevation and weight as metric with a zero update time, then calls
    // refreshRemote once the save completes; save errors are dropped.
    final List<SettingRecord> defaults = kotlin.collections.CollectionsKt.listOf(new SettingRecord[] {new SettingRecord(SettingKey.DISTANCE, false, 0L, false, 12, null), new SettingRecord(SettingKey.ELEVATION, false, 0L, false, 12, null), new SettingRecord(SettingKey.WEIGHT, false, 0L, false, 12, null)});
    RxSchedulersKt.applySchedulersCompletable(saveSettings(defaults)).subscribe(() -> onMetricSynced(this), throwable -> { });
  }

  private static final void onMetricSynced(final SettingsManager this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.refreshRemote();
  }

  private final void syncImperialDefaults() {
    // Set before the save, so isImperialDefault reports false from now on even if the save fails,
    // and this branch is not taken again.
    prefs.put(PreferenceKey.CHANGED_SETTINGS_TO_IMPERIAL, true);
    final List<SettingRecord> defaults = kotlin.collections.CollectionsKt.listOf(new SettingRecord[] {new SettingRecord(SettingKey.DISTANCE, true, 0L, false, 12, null), new SettingRecord(SettingKey.ELEVATION, true, 0L, false, 12, null), new SettingRecord(SettingKey.WEIGHT, true, 0L, false, 12, null)});
    RxSchedulersKt.applySchedulersCompletable(saveSettings(defaults)).subscribe(() -> onImperialSynced(this), throwable -> { });
  }

  private static final void onImperialSynced(final SettingsManager this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.refreshRemote();
  }

  private final void syncConversionSettings() {
    // Each missing conversion preference reads as false.
    final List<SettingRecord> defaults = kotlin.collections.CollectionsKt.listOf(new SettingRecord[] {new SettingRecord(SettingKey.DISTANCE, prefs.getOrDefault(PreferenceKey.SETTINGS_ENABLED_MILES_CONVERSION, false).booleanValue(), 0L, false, 12, null), new SettingRecord(SettingKey.ELEVATION, prefs.getOrDefault(PreferenceKey.SETTINGS_ENABLED_FEET_CONVERSION, false).booleanValue(), 0L, false, 12, null), new SettingRecord(SettingKey.WEIGHT, prefs.getOrDefault(PreferenceKey.SETTINGS_ENABLED_LBS_CONVERSION, false).booleanValue(), 0L, false, 12, null)});
    RxSchedulersKt.applySchedulersCompletable(saveSettings(defaults)).subscribe(() -> clearConversionFlags(this), throwable -> { });
  }

  // Removing all three keys makes hasStoredConversionSettings false, so this migration runs at
  // most once after a successful save; if the save fails the keys stay and the next fetch without
  // server settings retries it.
  private static final void clearConversionFlags(final SettingsManager this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.prefs.remove(PreferenceKey.SETTINGS_ENABLED_MILES_CONVERSION);
    this$0.prefs.remove(PreferenceKey.SETTINGS_ENABLED_FEET_CONVERSION);
    this$0.prefs.remove(PreferenceKey.SETTINGS_ENABLED_LBS_CONVERSION);
    this$0.refreshRemote();
  }

  // True when any of the three keys has a stored value, even false.
  private final boolean hasStoredConversionSettings() {
    Boolean milesConversion = (Boolean) prefs.get(PreferenceKey.SETTINGS_ENABLED_MILES_CONVERSION);
    Boolean feetConversion = (Boolean) prefs.get(PreferenceKey.SETTINGS_ENABLED_FEET_CONVERSION);
    Boolean lbsConversion = (Boolean) prefs.get(PreferenceKey.SETTINGS_ENABLED_LBS_CONVERSION);
    return milesConversion != null || feetConversion != null || lbsConversion != null;
  }

  // True only for an imperial-country default locale not yet switched, e.g. true for an imperial
  // locale before syncImperialDefaults runs and false after.
  private final boolean isImperialDefault() {
    Locale locale = Locale.getDefault();
    Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
    boolean imperialCountry = ValueFormatter.isImperialCountry(locale);
    boolean imperialSet = prefs.getOrDefault(PreferenceKey.CHANGED_SETTINGS_TO_IMPERIAL, false).booleanValue();
    return imperialCountry && !imperialSet;
  }

  // These static bridges let the anonymous ApiCallback in fetchUserSettings reach private members.
  public static final boolean hasStoredSettings(final SettingsManager settingsManager) {
    return settingsManager.hasStoredConversionSettings();
  }

  public static final app.settings4.SettingsRepository getLocalSettings(final SettingsManager settingsManager) {
    return settingsManager.localSettings;
  }

  public static final void syncMetricSettings(final SettingsManager settingsManager) {
    settingsManager.syncMetricDefaults();
  }

  public static final void syncImperialSettings(final SettingsManager settingsManager) {
    settingsManager.syncImperialDefaults();
  }

  public static final void syncConversionFlags(final SettingsManager settingsManager) {
    settingsManager.syncConversionSettings();
  }

  public static final boolean isImperialDefaultFor(final SettingsManager settingsManager) {
    return settingsManager.isImperialDefault();
  }

  // Used by fetchUserSettings$default when no onSuccess is given; it ignores the settings and
  // returns Unit.
  static final class NoOpCallback extends Lambda implements Function1 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    NoOpCallback() {
      super(1);
    }

    @Override
    public Object invoke(final Object o) {
      run((UserSettingsResponseDeep) o);
      return Unit.INSTANCE;
    }

    public final void run(final UserSettingsResponseDeep it) {
    }
  }
}
