package galdefen.polymorphy.alarm.app;

import app.storage.ServerConnectionDao;
import app.storage.ServerConnectionDaoImpl;
import app.storage.ShortcutDao;
import app.storage.ShortcutDaoImpl;

/**
 * Database at schema version 2 with the Shortcuts and ServersConnection tables. The CREATE
 * statements, the expected columns checked in e() and the hash strings all describe one schema, so
 * they must change together.
 */
public class AppDatabase_Impl extends AppDatabase {

    /**
     * volatile so that the unlocked first read in getServerDao sees a fully built instance.
     */
    private volatile ShortcutDao shortcutDao;

    private volatile ServerConnectionDao serverConnectionDao;

    @Override
    protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 config) {
        // The 2 is the schema version. The first hash string passed after this callback is the
        // same value inserted into room_master_table below, so keep the two identical.
        android.arch.b.b.g_2 _openCallback = new android.arch.b.b.g_2(config, new android.arch.b.b.g_2.a_2(2) {
            @Override
            public void a(android.arch.b.a.b_2 _db) {
                // Both tables are dropped with no data copied, so every stored shortcut and server
                // entry is lost when this runs.
                _db.c("DROP TABLE IF EXISTS `Shortcuts`");
                _db.c("DROP TABLE IF EXISTS `ServersConnection`");
            }

            @Override
            public void b(android.arch.b.a.b_2 _db) {
                // IF NOT EXISTS lets this run against a file that already has the tables. The text
                // columns may be NULL, while the flag columns are NOT NULL integers.
                _db.c("CREATE TABLE IF NOT EXISTS `Shortcuts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `isUseVpn` INTEGER NOT NULL, `appName` TEXT)");
                _db.c("CREATE TABLE IF NOT EXISTS `ServersConnection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ipAddr` TEXT, `serverName` TEXT, `isIkev2` INTEGER NOT NULL)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on id 42 overwrites the row, so this code only ever leaves one
                // identity row.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f3d456d74433c6c34069e11df47a2603\")");
            }

            @Override
            public void c(android.arch.b.a.b_2 _db) {
                // The database is stored before the entries of c are notified. When c is null the
                // loop is skipped; otherwise every entry gets b(_db) in index order.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.a(_db);
                if (AppDatabase_Impl.this.c != null) {
                    int _size = AppDatabase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.c.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void d(android.arch.b.a.b_2 _db) {
                if (AppDatabase_Impl.this.c != null) {
                    int _size = AppDatabase_Impl.this.c.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.c.get(_i).a(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.b.a.b_2 _db) {
                // Expected shape of Shortcuts. The third argument matches each column's NOT NULL
                // in the CREATE statement, and the last is 1 only for id, the primary key. There
                // are no foreign keys or indices.
                final java.util.HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsShortcuts = new java.util.HashMap<String, android.arch.b.b.b.b_2.a_2>(4);
                _columnsShortcuts.put("id", new android.arch.b.b.b.b_2.a_2("id", "INTEGER", true, 1));
                _columnsShortcuts.put("packageName", new android.arch.b.b.b.b_2.a_2("packageName", "TEXT", false, 0));
                _columnsShortcuts.put("isUseVpn", new android.arch.b.b.b.b_2.a_2("isUseVpn", "INTEGER", true, 0));
                _columnsShortcuts.put("appName", new android.arch.b.b.b.b_2.a_2("appName", "TEXT", false, 0));
                final java.util.HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysShortcuts = new java.util.HashSet<android.arch.b.b.b.b_2.b_3>(0);
                final java.util.HashSet<android.arch.b.b.b.b_2.d_2> _indicesShortcuts = new java.util.HashSet<android.arch.b.b.b.b_2.d_2>(0);
                final android.arch.b.b.b.b_2 _infoShortcuts = new android.arch.b.b.b.b_2("Shortcuts", _columnsShortcuts, _foreignKeysShortcuts, _indicesShortcuts);
                final android.arch.b.b.b.b_2 _existingShortcuts = android.arch.b.b.b.b_2.a(_db, "Shortcuts");
                // Any difference from the table read from _db throws IllegalStateException, so
                // every edit to the CREATE statement must be mirrored in this map.
                if (! _infoShortcuts.equals(_existingShortcuts)) {
                    throw new IllegalStateException("Migration didn't properly handle Shortcuts(Entities.ShortcutEntity).\n"
                            + " Expected:\n" + _infoShortcuts + "\n"
                            + " Found:\n" + _existingShortcuts);
                }
                // Same check for ServersConnection; isIkev2 must stay NOT NULL in both places.
                final java.util.HashMap<String, android.arch.b.b.b.b_2.a_2> _columnsServersConnection = new java.util.HashMap<String, android.arch.b.b.b.b_2.a_2>(4);
                _columnsServersConnection.put("id", new android.arch.b.b.b.b_2.a_2("id", "INTEGER", true, 1));
                _columnsServersConnection.put("ipAddr", new android.arch.b.b.b.b_2.a_2("ipAddr", "TEXT", false, 0));
                _columnsServersConnection.put("serverName", new android.arch.b.b.b.b_2.a_2("serverName", "TEXT", false, 0));
                _columnsServersConnection.put("isIkev2", new android.arch.b.b.b.b_2.a_2("isIkev2", "INTEGER", true, 0));
                final java.util.HashSet<android.arch.b.b.b.b_2.b_3> _foreignKeysServersConnection = new java.util.HashSet<android.arch.b.b.b.b_2.b_3>(0);
                final java.util.HashSet<android.arch.b.b.b.b_2.d_2> _indicesServersConnection = new java.util.HashSet<android.arch.b.b.b.b_2.d_2>(0);
                final android.arch.b.b.b.b_2 _infoServersConnection = new android.arch.b.b.b.b_2("ServersConnection", _columnsServersConnection, _foreignKeysServersConnection, _indicesServersConnection);
                final android.arch.b.b.b.b_2 _existingServersConnection = android.arch.b.b.b.b_2.a(_db, "ServersConnection");
                if (! _infoServersConnection.equals(_existingServersConnection)) {
                    throw new IllegalStateException("Migration didn't properly handle ServersConnection(Entities.ServerConnectionEntity).\n"
                            + " Expected:\n" + _infoServersConnection + "\n"
                            + " Found:\n" + _existingServersConnection);
                }
            }
        }, "f3d456d74433c6c34069e11df47a2603", "7638936d5548753edca7d4b59372aa27");
        final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(config.b)
                .a(config.c)
                .a(_openCallback)
                .a();
        final android.arch.b.a.c_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.b.b.c_2 c() {
        // The table names must match the CREATE statements exactly.
        return new android.arch.b.b.c_2(this, "Shortcuts","ServersConnection");
    }

    @Override
    public ShortcutDao getServerDao() {
        // Double-checked lazy creation. The second null check inside the lock stops two threads
        // from each building a ShortcutDaoImpl.
        if (shortcutDao != null) {
            return shortcutDao;
        } else {
            synchronized(this) {
                if(shortcutDao == null) {
                    shortcutDao = new ShortcutDaoImpl(this);
                }
                return shortcutDao;
            }
        }
    }

    @Override
    public ServerConnectionDao getHistoryDao() {
        // Same pattern, returning the single ServerConnectionDao.
        if (serverConnectionDao != null) {
            return serverConnectionDao;
        } else {
            synchronized(this) {
                if(serverConnectionDao == null) {
                    serverConnectionDao = new ServerConnectionDaoImpl(this);
                }
                return serverConnectionDao;
            }
        }
    }
}
