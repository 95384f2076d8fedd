/*
 * Adapts AppModule.getApp to the Dagger Factory interface: get delegates to provideApp, which
 * throws with the given message if the module returns null. The constructor's non-null assert only
 * fires when assertions are enabled.
 */
package app.di2;

import galdefen.polymorphy.alarm.app.App;

public final class ProvideAppFactory implements dagger.internal.Factory<App> {
    private final AppModule module;

    public ProvideAppFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    public App provideApp() {
        return dagger.internal.Preconditions.checkNotNull(module.getApp(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<App> create(AppModule module) {
        return new ProvideAppFactory(module);
    }

    @Override
    public App get() {
        return provideApp();
    }
}
