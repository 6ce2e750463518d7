/*
 * Contract for fetching user settings as a one-shot Rx Single and for requesting a save that
 * returns nothing.
 */
package settings.repo;

import pl.ixtevel.galretra.models.BaseResponse;
import pl.ixtevel.galretra.models.responses.UserSettingsResponse;

import io.reactivex.Single;

public interface SettingsRepository {
    Single<BaseResponse<UserSettingsResponse>> getUserSettings();

    void saveUserSettings();
}
