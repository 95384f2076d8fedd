package galdefen.polymorphy.alarm.app;

import retrofit2.Retrofit;

/**
 * Fills App's self, retrofit and database fields, calling get() once on each provider per injection.
 */
public final class AppMembersInjector implements dagger.MembersInjector<App> {
  private final javax.inject.Provider<App> appProvider;
  private final javax.inject.Provider<Retrofit> retrofitProvider;
  private final javax.inject.Provider<AppDatabase> databaseProvider;

  public AppMembersInjector(
          javax.inject.Provider<App> appProvider, javax.inject.Provider<Retrofit> retrofitProvider, javax.inject.Provider<AppDatabase> databaseProvider) {
    // These asserts only run when assertions are enabled. Otherwise a null provider shows up later
    // as a NullPointerException inside injectMembers().
    assert appProvider != null;
    this.appProvider = appProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  public static dagger.MembersInjector<App> create(
          javax.inject.Provider<App> appProvider, javax.inject.Provider<Retrofit> retrofitProvider, javax.inject.Provider<AppDatabase> databaseProvider) {
    return new AppMembersInjector(appProvider, retrofitProvider, databaseProvider);
  }

  @Override
  public void injectMembers(App instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.self = appProvider.get();
    instance.retrofit = retrofitProvider.get();
    instance.database = databaseProvider.get();
  }

}
