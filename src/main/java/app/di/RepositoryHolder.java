/*
 * Builds one SettingsManager lazily and shares it for the life of the process, combining the
 * AppRepository with two settings repositories made from it. Only the first call's appRepository
 * is used to build it; later calls null-check their argument and return the cached instance.
 */
package app.di;

import app.settings4.SettingsRepositoryImpl;

import app.settings5.SettingsManager;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryHolder {
    public static final RepositoryHolder instance = new RepositoryHolder();

    private RepositoryHolder() { }

    /**
     * Volatile so that a thread that sees a non-null value also sees a fully built
     * SettingsManager.
     */
    private static volatile SettingsManager cachedRepository;

    public final SettingsManager provideRepository(AppRepository appRepository) {
        Intrinsics.checkNotNullParameter(appRepository, "appRepository");
        // Double-checked locking: the unsynchronized read serves the common case, and the read
        // under the lock stops two threads from building it twice.
        SettingsManager repository = cachedRepository;
        if (repository == null) {
            synchronized (SettingsManager.class) {
                repository = cachedRepository;
                if (repository == null) {
                    SettingsRepositoryImpl appSettingsRepo = new SettingsRepositoryImpl(appRepository);
                    settings.repo.SettingsRepositoryImpl profileSettingsRepo = new settings.repo.SettingsRepositoryImpl(appRepository);
                    repository = new SettingsManager(appRepository, appSettingsRepo, profileSettingsRepo);
                    cachedRepository = repository;
                }
            }
        }
        return repository;
    }
}
