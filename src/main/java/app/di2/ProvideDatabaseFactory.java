package app.di2;

import galdefen.polymorphy.alarm.app.AppDatabase;

public final class ProvideDatabaseFactory implements n.a.b_2 {
    private final AppModule module;

    public ProvideDatabaseFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * Delegates on every call; this factory keeps no result.
     */
    public AppDatabase provideDatabase() {
        return n.a.c_2.a(module.getDatabase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static n.a.b_2<AppDatabase> create(AppModule module) {
        return new ProvideDatabaseFactory(module);
    }

    /**
     * Untyped entry point that returns the same object as provideDatabase().
     */
    @Override
    public Object b() {
        return provideDatabase();
    }
}
