package settings.repo;

import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.responses.UserSettingsResponse;

import x3.l_2;

/**
 * Reading settings returns a request to run; saving only schedules background work.
 */
public interface SettingsRepository {
    l_2<BaseResponse<UserSettingsResponse>> getUserSettings();

    void saveUserSettings();
}
