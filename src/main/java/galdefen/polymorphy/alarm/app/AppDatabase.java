/*
 * Room database that exposes shortcut and server-connection DAOs; App reads connection history
 * through getHistoryDao.
 */
package galdefen.polymorphy.alarm.app;

import android.arch.persistence.room.RoomDatabase;

import app.storage.ServerConnectionDao;
import app.storage.ShortcutDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ShortcutDao getShortcutDao();
    public abstract ServerConnectionDao getHistoryDao();
}
