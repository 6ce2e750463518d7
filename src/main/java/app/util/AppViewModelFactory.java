/*
 * Builds each listed screen view model from one shared AppRepository and keeps a single
 * process-wide factory for activities to reuse. Companion.from returns the stored factory. The
 * first time, it creates the factory under a class lock from the calling activity's repository.
 * create then matches the requested class against a fixed list and passes that same repository to
 * the chosen constructor. The instance field is the only shared state, and getInstance and
 * setInstance expose it directly, so a caller can replace or clear it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import athletes.AthletesViewModel;
import app.obvinix.ObviNixViewModel;
import prinemex.CalendarViewModel;
import chat.ChatViewModel;
import dashboard.DashboardViewModel;
import app.di.AppRepository;
import app.di.RepositoryProvider;
import app.menu.MenuViewModel;
import app.metrics.MetricsViewModel;
import app.races.RacesViewModel;
import app.settings5.SettingsViewModel;
import app.chart.StatsViewModel;
import app.listaction.GarmeVanViewModel;
import app.workout3.WorkoutViewModel;

import app.plan.QuavaBexPresenter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public static final Companion Companion = new Companion(null);
    /**
     * Volatile so that a thread reading it outside the lock in Companion.from sees a fully built
     * factory. The lint suppression covers keeping an object built from an activity in a static
     * field.
     */
    @SuppressLint({ "StaticFieldLeak" })
    private static volatile AppViewModelFactory instance;
    /**
     * Every view model this factory creates gets this same repository, which comes from the
     * activity passed to the first Companion.from call.
     */
    private final AppRepository repository;

    public AppViewModelFactory(AppRepository appRepository) {
        this.repository = appRepository;
    }

    public static final AppViewModelFactory getInstance() {
        return instance;
    }

    public static final void setInstance(AppViewModelFactory factory) {
        instance = factory;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Object viewModel;
        // Checks run top to bottom and the first match wins. isAssignableFrom is true when
        // modelClass is the listed class or one of its supertypes, so asking for a type shared by
        // several listed classes yields the first of them. Any class not listed falls through to
        // the IllegalArgumentException, which names it.
        if (modelClass.isAssignableFrom(SettingsViewModel.class)) {
            viewModel = new SettingsViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(CalendarViewModel.class)) {
            viewModel = new CalendarViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(RacesViewModel.class)) {
            viewModel = new RacesViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(WorkoutViewModel.class)) {
            viewModel = new WorkoutViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(MetricsViewModel.class)) {
            viewModel = new MetricsViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(StatsViewModel.class)) {
            viewModel = new StatsViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(GarmeVanViewModel.class)) {
            viewModel = new GarmeVanViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(DashboardViewModel.class)) {
            viewModel = new DashboardViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(AthletesViewModel.class)) {
            viewModel = new AthletesViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(ChatViewModel.class)) {
            viewModel = new ChatViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(MenuViewModel.class)) {
            viewModel = new MenuViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(QuavaBexPresenter.class)) {
            viewModel = new QuavaBexPresenter(this.repository);
        } else if (modelClass.isAssignableFrom(app.calendar4.CalendarViewModel.class)) {
            viewModel = new app.calendar4.CalendarViewModel(this.repository);
        } else if (modelClass.isAssignableFrom(ObviNixViewModel.class)) {
            viewModel = new ObviNixViewModel(this.repository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
        // Unchecked cast. It holds because the matching branch built an instance of a class
        // assignable to modelClass.
        return (T) viewModel;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Returns the stored factory if one exists; otherwise it builds one from this activity's
         * repository. Later calls ignore their activity argument and reuse the first factory.
         */
        public final AppViewModelFactory from(Activity activity) {
            AppViewModelFactory appViewModelFactory = AppViewModelFactory.getInstance();
            if (appViewModelFactory == null) {
                // The second null check under the class lock stops two threads that both saw null
                // from each building and storing their own factory.
                synchronized (AppViewModelFactory.class) {
                    appViewModelFactory = AppViewModelFactory.getInstance();
                    if (appViewModelFactory == null) {
                        appViewModelFactory = new AppViewModelFactory(RepositoryProvider.Companion.forActivity(activity));
                        Companion companion = AppViewModelFactory.Companion;
                        // Stored only after construction has finished, so readers of the volatile
                        // field never get a partly built factory.
                        AppViewModelFactory.setInstance(appViewModelFactory);
                    }
                }
            }
            return appViewModelFactory;
        }
    }
}
