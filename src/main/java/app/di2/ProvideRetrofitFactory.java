/*
 * Wraps AppModule.getRetrofit as a Dagger Factory: get calls provideRetrofit, which returns a
 * newly built Retrofit client each time. If the module returned null, it throws a
 * NullPointerException carrying the given message.
 */
package app.di2;

import retrofit2.Retrofit;

public final class ProvideRetrofitFactory implements dagger.internal.Factory<Retrofit> {
    private final AppModule module;

    public ProvideRetrofitFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    public Retrofit provideRetrofit() {
        return dagger.internal.Preconditions.checkNotNull(module.getRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<Retrofit> create(AppModule module) {
        return new ProvideRetrofitFactory(module);
    }

    @Override
    public Retrofit get() {
        return provideRetrofit();
    }
}
