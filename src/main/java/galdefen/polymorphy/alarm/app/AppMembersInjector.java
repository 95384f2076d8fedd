package galdefen.polymorphy.alarm.app;

import r.s;

/**
 * Fills App's self, retrofit and database fields, calling b() once on each provider per injection.
 */
public final class AppMembersInjector implements n.a_2<App> {
  private final javax.a.a_2<App> appProvider;
  private final javax.a.a_2<s> retrofitProvider;
  private final javax.a.a_2<AppDatabase> databaseProvider;

  public AppMembersInjector(
          javax.a.a_2<App> appProvider, javax.a.a_2<s> retrofitProvider, javax.a.a_2<AppDatabase> databaseProvider) {
    // These asserts only run when assertions are enabled. Otherwise a null provider shows up later
    // as a NullPointerException inside a().
    assert appProvider != null;
    this.appProvider = appProvider;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  public static n.a_2<App> create(
          javax.a.a_2<App> appProvider, javax.a.a_2<s> retrofitProvider, javax.a.a_2<AppDatabase> databaseProvider) {
    return new AppMembersInjector(appProvider, retrofitProvider, databaseProvider);
  }

  @Override
  public void a (App instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.self = appProvider.b();
    instance.retrofit = retrofitProvider.b();
    instance.database = databaseProvider.b();
  }

}
