package app.di2;

import android.content.Context;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.AppDatabase;

import r.s;

public class AppModule {

    public App app;
    public Context context;

    public AppModule(App app, Context context) {
        this.app = app;
        this.context = context;
    }

    App getApp() {
        return app;
    }

    /**
     * Creates a new instance on every call; nothing here caches it.
     */
    s getRetrofit(){
        return new s.a_2().a("http://api.example/").a(r.a.a.a_2.a()).a();
    }

    AppDatabase getDatabase() {
        return android.arch.b.b.d_2.a(context, AppDatabase.class, "GaldeFenData").a()
                .a(new android.arch.b.b.a.a_2(1, 2) {
                    @Override
                    public void a(android.arch.b.a.b_2 database){
                        // IF NOT EXISTS lets this run on a database that already has the table
                        // without failing.
                        String query = "CREATE TABLE IF NOT EXISTS `ServersConnection` " +
                                "(`id` INTEGER  NOT NULL PRIMARY KEY  , `ipAddr` TEXT  ,  " +
                                "`serverName` TEXT , `isIkev2` INTEGER  NOT NULL )";
                        database.c(query);
                    }
                })
                .c();
    }
}
