/*
 * Supplies the application object, a Retrofit client with a Gson converter and a Room database to
 * the three factory classes in this package. getRetrofit and getDatabase build a new instance on
 * every call, while getApp returns the stored field.
 */
package app.di2;

import android.content.Context;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.AppDatabase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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

    Retrofit getRetrofit(){
        return new Retrofit.Builder().baseUrl("https://api.example/").addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Queries are allowed on the main thread. The one migration, from schema 1 to 2, only creates
     * the ServersConnection table when it is absent and leaves existing tables untouched.
     */
    AppDatabase getDatabase() {
        return android.arch.persistence.room.Room.databaseBuilder(context, AppDatabase.class, "GaldeFenData").allowMainThreadQueries()
                .addMigrations(new android.arch.persistence.room.migration.Migration(1, 2) {
                    @Override
                    public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database){
                        String query = "CREATE TABLE IF NOT EXISTS `ServersConnection` " +
                                "(`id` INTEGER  NOT NULL PRIMARY KEY  , `ipAddr` TEXT  ,  " +
                                "`serverName` TEXT , `isIkev2` INTEGER  NOT NULL )";
                        database.execSQL(query);
                    }
                })
                .build();
    }
}
