/*
 * Stores and loads ServerConnection objects in the ServersConnection table through Room's SQLite
 * wrappers. The constructor builds one reusable insert adapter and one reusable delete statement
 * over the shared database. Each read acquires a pooled query, maps cursor rows by column name,
 * then closes the cursor and releases the query in finally. Each write runs in a transaction that
 * is marked successful only if the statement returns normally.
 */
package app.storage;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import entity.ServerConnection;

import java.util.ArrayList;
import java.util.List;

public class ServerConnectionDaoImpl implements ServerConnectionDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ServerConnection> insertionAdapter;

    private final SharedSQLiteStatement deletionAdapter;

    public ServerConnectionDaoImpl(RoomDatabase database) {
        this.database = database;
        // Reused for every insert; the entity's fields are bound into this statement in the order
        // set by bind() below.
        this.insertionAdapter = new EntityInsertionAdapter<ServerConnection>(database) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so an object with id 0 is written with a
                // NULL id, while id 7 is written as 7. OR ABORT makes a constraint conflict throw
                // and abort the statement.
                return "INSERT OR ABORT INTO `ServersConnection`(`id`,`ipAddr`,`serverName`,`isIkev2`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ServerConnection value) {
                // Indexes 1 to 4 follow the column list in the query: id, ipAddr, serverName,
                // isIkev2.
                stmt.bindLong(1, value.getId());
                // Null strings are written as SQL NULL through bindNull instead of being passed to
                // bindString.
                if (value.ipAddr == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.ipAddr);
                }
                if (value.serverName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.serverName);
                }
                stmt.bindLong(4, value.isIkev2);
            }
        };
        // One compiled DELETE is shared across calls; delete() checks it out with acquire() and
        // hands it back with release().
        this.deletionAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With a single bound value, IN (?) matches the same rows as =. A NULL serverName
                // matches no row, so nothing is deleted.
                return "DELETE FROM ServersConnection WHERE serverName IN (?) AND isIkev2 == ? ";
            }
        };
    }

    @Override
    public List<ServerConnection> getAll() {
        // Rows come back highest id first; an empty table yields an empty list, not null.
        final String _sql = "SELECT * FROM ServersConnection ORDER BY id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIpAddr = _cursor.getColumnIndexOrThrow("ipAddr");
            final int _cursorIndexOfServerName = _cursor.getColumnIndexOrThrow("serverName");
            final int _cursorIndexOfIsIkev2 = _cursor.getColumnIndexOrThrow("isIkev2");
            // Presized to the row count so the list never has to grow while it fills.
            final List<ServerConnection> _result = new ArrayList<ServerConnection>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ServerConnection _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpIpAddr;
                _tmpIpAddr = _cursor.getString(_cursorIndexOfIpAddr);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                _item = new ServerConnection(_tmpId,_tmpIpAddr,_tmpServerName);
                // isIkev2 is not a constructor argument, so it is assigned on the built object.
                _item.isIkev2 = _cursor.getInt(_cursorIndexOfIsIkev2);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping succeeds or throws, so the cursor is closed and the pooled
            // query returned on every path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(ServerConnection serverConnection) {
        // setTransactionSuccessful() runs only if the insert returns normally, while endTransaction() runs in every case.
        database.beginTransaction();
        try {
            // A conflict makes this throw, which skips setTransactionSuccessful, so endTransaction
            // rolls the insert back.
            insertionAdapter.insert(serverConnection);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(String serverName, int isIkev2) {
        // The statement is taken before the try and always handed back in finally, after endTransaction().
        final SupportSQLiteStatement _stmt = deletionAdapter.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (serverName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, serverName);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, isIkev2);
            // The count of deleted rows is discarded; zero matches is not treated as an error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deletionAdapter.release(_stmt);
        }
    }

    @Override
    public ServerConnection getLatest() {
        // Sorting by id descending with LIMIT 1 returns only the row with the largest id.
        final String _sql = "SELECT * FROM ServersConnection ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIpAddr = _cursor.getColumnIndexOrThrow("ipAddr");
            final int _cursorIndexOfServerName = _cursor.getColumnIndexOrThrow("serverName");
            final int _cursorIndexOfIsIkev2 = _cursor.getColumnIndexOrThrow("isIkev2");
            final ServerConnection _result;
            // On an empty table there is no first row, so null is returned.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpIpAddr;
                _tmpIpAddr = _cursor.getString(_cursorIndexOfIpAddr);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                _result = new ServerConnection(_tmpId,_tmpIpAddr,_tmpServerName);
                _result.isIkev2 = _cursor.getInt(_cursorIndexOfIsIkev2);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ServerConnection findByServerName(String serverName, int isIkev2) {
        // serverName == NULL is never true in SQL, so passing a null serverName always yields
        // null.
        final String _sql = "SELECT * FROM ServersConnection WHERE serverName == ? AND isIkev2 == ? ";
        // The 2 is the number of arguments this pooled query will bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (serverName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serverName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, isIkev2);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfIpAddr = _cursor.getColumnIndexOrThrow("ipAddr");
            final int _cursorIndexOfServerName = _cursor.getColumnIndexOrThrow("serverName");
            final int _cursorIndexOfIsIkev2 = _cursor.getColumnIndexOrThrow("isIkev2");
            final ServerConnection _result;
            // There is no ORDER BY, so if several rows match, SQLite decides which one comes first
            // and only that one is returned.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpIpAddr;
                _tmpIpAddr = _cursor.getString(_cursorIndexOfIpAddr);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                _result = new ServerConnection(_tmpId,_tmpIpAddr,_tmpServerName);
                _result.isIkev2 = _cursor.getInt(_cursorIndexOfIsIkev2);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
