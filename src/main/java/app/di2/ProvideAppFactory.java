package app.di2;

import galdefen.polymorphy.alarm.app.App;

public final class ProvideAppFactory implements n.a.b_2 {
    private final AppModule module;

    public ProvideAppFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * Delegates to module.getApp() on every call, which is the App passed to AppModule.
     */
    public App provideApp() {
        return n.a.c_2.a(module.getApp(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static n.a.b_2<App> create(AppModule module) {
        return new ProvideAppFactory(module);
    }

    @Override
    public Object b() {
        return provideApp();
    }
}
