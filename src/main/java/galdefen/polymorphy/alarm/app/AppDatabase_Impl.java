/*
 * Opens the app's SQLite database through a RoomOpenHelper whose delegate creates, drops and
 * checks the Shortcuts and ServersConnection tables and records the schema hash in
 * room_master_table. createOpenHelper wires that delegate into the factory from the configuration.
 * createInvalidationTracker watches the same two tables, and clearAllTables empties both in one
 * transaction. Each DAO getter builds its implementation on its first call and then returns that
 * same object.
 */
package galdefen.polymorphy.alarm.app;

import app.storage.ServerConnectionDao;
import app.storage.ServerConnectionDaoImpl;
import app.storage.ShortcutDao;
import app.storage.ShortcutDaoImpl;

/**
 * Database at schema version 2 with the Shortcuts and ServersConnection tables. The CREATE
 * statements, the expected columns checked in validateMigration() and the hash strings all describe one schema, so
 * they must change together.
 */
public class AppDatabase_Impl extends AppDatabase {

    /**
     * volatile so that the unlocked first read in getShortcutDao sees a fully built instance.
     */
    private volatile ShortcutDao shortcutDao;

    /**
     * Holds the ServerConnectionDaoImpl built by getHistoryDao; it is volatile for the same
     * unlocked first read as shortcutDao.
     */
    private volatile ServerConnectionDao serverConnectionDao;

    @Override
    protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration config) {
        // Delegate(2) sets the schema version to 2. The first hash after the delegate must equal
        // the identity_hash inserted in createAllTables, because the helper compares it with the
        // row it finds in room_master_table when the database opens.
        android.arch.persistence.room.RoomOpenHelper _openCallback = new android.arch.persistence.room.RoomOpenHelper(config, new android.arch.persistence.room.RoomOpenHelper.Delegate(2) {
            @Override
            public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Each drop uses IF EXISTS, so this also succeeds on a database where one or both
                // tables were never created.
                _db.execSQL("DROP TABLE IF EXISTS `Shortcuts`");
                _db.execSQL("DROP TABLE IF EXISTS `ServersConnection`");
            }

            @Override
            public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Only id and isUseVpn are NOT NULL; packageName and appName accept null, which
                // validateMigration mirrors with notNull false.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Shortcuts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `isUseVpn` INTEGER NOT NULL, `appName` TEXT)");
                // Same layout as Shortcuts: id is the autoincrementing key, ipAddr and serverName
                // accept null, and isIkev2 is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ServersConnection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ipAddr` TEXT, `serverName` TEXT, `isIkev2` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps room_master_table at a single row, so
                // running this again still leaves one hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f3d456d74433c6c34069e11df47a2603\")");
            }

            @Override
            public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // The database is stored before the callbacks in mCallbacks are notified. When mCallbacks is null the
                // loop is skipped; otherwise every entry gets onOpen(_db) in index order.
                AppDatabase_Impl.this.mDatabase = _db;
                // Hands the opened database to the tracker made in createInvalidationTracker
                // before any registered callback sees it.
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Builds the expected shape of Shortcuts and compares it with what TableInfo.read
                // finds in the database. Any difference throws IllegalStateException with both
                // shapes in the message, and ServersConnection is not checked after a Shortcuts
                // failure.
                final java.util.HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsShortcuts = new java.util.HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
                // Column arguments are name, type, notNull and primary-key position. id is not
                // null at position 1, every other column has position 0, and each notNull flag
                // must match the NOT NULL in the CREATE statements above.
                _columnsShortcuts.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsShortcuts.put("packageName", new android.arch.persistence.room.util.TableInfo.Column("packageName", "TEXT", false, 0));
                _columnsShortcuts.put("isUseVpn", new android.arch.persistence.room.util.TableInfo.Column("isUseVpn", "INTEGER", true, 0));
                _columnsShortcuts.put("appName", new android.arch.persistence.room.util.TableInfo.Column("appName", "TEXT", false, 0));
                // Both sets are empty because neither CREATE statement declares a foreign key or
                // an index.
                final java.util.HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysShortcuts = new java.util.HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final java.util.HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesShortcuts = new java.util.HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoShortcuts = new android.arch.persistence.room.util.TableInfo("Shortcuts", _columnsShortcuts, _foreignKeysShortcuts, _indicesShortcuts);
                final android.arch.persistence.room.util.TableInfo _existingShortcuts = android.arch.persistence.room.util.TableInfo.read(_db, "Shortcuts");
                if (! _infoShortcuts.equals(_existingShortcuts)) {
                    throw new IllegalStateException("Migration didn't properly handle Shortcuts(Entities.ShortcutEntity).\n"
                            + " Expected:\n" + _infoShortcuts + "\n"
                            + " Found:\n" + _existingShortcuts);
                }
                // Same check for ServersConnection, with isIkev2 as its one non-key NOT NULL
                // column.
                final java.util.HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsServersConnection = new java.util.HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(4);
                _columnsServersConnection.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsServersConnection.put("ipAddr", new android.arch.persistence.room.util.TableInfo.Column("ipAddr", "TEXT", false, 0));
                _columnsServersConnection.put("serverName", new android.arch.persistence.room.util.TableInfo.Column("serverName", "TEXT", false, 0));
                _columnsServersConnection.put("isIkev2", new android.arch.persistence.room.util.TableInfo.Column("isIkev2", "INTEGER", true, 0));
                final java.util.HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysServersConnection = new java.util.HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final java.util.HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesServersConnection = new java.util.HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoServersConnection = new android.arch.persistence.room.util.TableInfo("ServersConnection", _columnsServersConnection, _foreignKeysServersConnection, _indicesServersConnection);
                final android.arch.persistence.room.util.TableInfo _existingServersConnection = android.arch.persistence.room.util.TableInfo.read(_db, "ServersConnection");
                if (! _infoServersConnection.equals(_existingServersConnection)) {
                    throw new IllegalStateException("Migration didn't properly handle ServersConnection(Entities.ServerConnectionEntity).\n"
                            + " Expected:\n" + _infoServersConnection + "\n"
                            + " Found:\n" + _existingServersConnection);
                }
            }
        }, "f3d456d74433c6c34069e11df47a2603", "7638936d5548753edca7d4b59372aa27");
        // The helper is built from the configuration's context and name with _openCallback as its
        // callback, so the delegate methods above run when this helper opens, creates or upgrades
        // the database.
        final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
        // These table names must match the tables created above so that observers of either table
        // hear of its changes.
        return new android.arch.persistence.room.InvalidationTracker(this, "Shortcuts","ServersConnection");
    }

    @Override
    public void clearAllTables() {
        // Unless main-thread queries are allowed in the configuration, a call on the main thread
        // throws here before any work starts.
        super.assertNotMainThread();
        final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction: if either throws, setTransactionSuccessful is
            // skipped and endTransaction rolls both back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Shortcuts`");
            _db.execSQL("DELETE FROM `ServersConnection`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, even on failure. The checkpoint cursor is closed at
            // once, and VACUUM runs only when no outer transaction is still open, since SQLite
            // refuses VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ShortcutDao getShortcutDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // second null check inside the lock stops two racing threads from each creating a
        // ShortcutDaoImpl.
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
        // Same pattern as getShortcutDao, locking on the same object, so the two getters also wait
        // for each other on their first calls.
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
