package app.di2;

import r.s;

public final class ProvideRetrofitFactory implements n.a.b_2 {
    private final AppModule module;

    public ProvideRetrofitFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * Calls module.getRetrofit() each time; this factory stores no instance.
     */
    public s provideRetrofit() {
        return n.a.c_2.a(module.getRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static n.a.b_2<s> create(AppModule module) {
        return new ProvideRetrofitFactory(module);
    }

    @Override
    public Object b() {
        return provideRetrofit();
    }
}
