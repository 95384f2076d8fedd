/*
 * Wraps AppModule.getDatabase as a Dagger Factory. The module builds a new Room database on each
 * call, so every get returns a separate instance, and checkNotNull rejects a null result.
 */
package app.di2;

import galdefen.polymorphy.alarm.app.AppDatabase;

public final class ProvideDatabaseFactory implements dagger.internal.Factory<AppDatabase> {
    private final AppModule module;

    public ProvideDatabaseFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    public AppDatabase provideDatabase() {
        return dagger.internal.Preconditions.checkNotNull(module.getDatabase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<AppDatabase> create(AppModule module) {
        return new ProvideDatabaseFactory(module);
    }

    @Override
    public AppDatabase get() {
        return provideDatabase();
    }
}
