package app.menu;

import app.calendar2.UserSessionStore;
import app.di.AppRepository;
import app.ui.AppViewModel;

import pl.ixtevel.galretra.models.responses.UserData;

/**
 * View model of the main menu: gives the menu the session store and the signed-in user.
 */
public final class MenuViewModel extends AppViewModel {

    public MenuViewModel(AppRepository appRepository) {
        super(appRepository);
    }

    /**
     * Gives the menu the session store from AppRepository.
     */
    public final UserSessionStore userStore() {
        return getSharedPrefs();
    }

    /**
     * Not cached here; each call asks the session store.
     */
    public final UserData currentUser() {
        return getSharedPrefs().getUserData();
    }
}
