/*
 * Assembles the injector that fills an App's members. The Builder holds the one required
 * AppModule, and build() refuses to go on without it. initialize() wraps the module's App,
 * Retrofit and AppDatabase factories in DoubleCheck. It then passes all three providers to the
 * members injector that inject() delegates to.
 */
package app.di;

import app.di2.AppModule;
import app.di2.ProvideAppFactory;
import app.di2.ProvideDatabaseFactory;
import app.di2.ProvideRetrofitFactory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.AppDatabase;
import galdefen.polymorphy.alarm.app.AppMembersInjector;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppInjector {
    private Provider<App> appProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<AppDatabase> databaseProvider;
    private MembersInjector<App> membersInjector;

    private AppComponentImpl(Builder builder) {
        // Checked only when assertions are enabled; build() is the only caller and always passes
        // its own Builder.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck calls each factory at most once and returns that same instance afterwards,
        // so every injection shares one App, Retrofit and AppDatabase.
        this.appProvider = DoubleCheck.provider(ProvideAppFactory.create(builder.module));
        this.retrofitProvider = DoubleCheck.provider(ProvideRetrofitFactory.create(builder.module));
        this.databaseProvider = DoubleCheck.provider(ProvideDatabaseFactory.create(builder.module));
        // Must run after the three provider fields are set, because their current values are what
        // get passed in here.
        this.membersInjector = AppMembersInjector.create(appProvider, retrofitProvider, databaseProvider);
    }

    @Override
    public void inject(App app) {
        membersInjector.injectMembers(app);
    }

    public static final class Builder {
        private AppModule module;

        private Builder() {
        }

        public AppInjector build() {
            // Fails fast when appModule was never called, rather than failing later during
            // initialization.
            if (module == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName()
                        + " must be set");
            }
            return new AppComponentImpl(this);
        }

        public Builder appModule(AppModule module) {
            // checkNotNull throws on a null module, so build() sees null only when this method was
            // never called.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
