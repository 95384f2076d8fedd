/*
 * Maps Shortcut objects to and from the Shortcuts table through Room's SQLite wrappers. The
 * isUseVpn boolean is stored as an integer and read back as true when nonzero. Inserts use one
 * reusable adapter and deletes use one shared statement, each inside a transaction that is
 * committed only on normal return. Reads acquire a pooled query and release it, along with the
 * cursor, in finally.
 */
package app.storage;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import entity.Shortcut;

import java.util.ArrayList;
import java.util.List;

public class ShortcutDaoImpl implements ShortcutDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Shortcut> insertionAdapter;

    private final SharedSQLiteStatement deletionAdapter;

    public ShortcutDaoImpl(RoomDatabase database) {
        this.database = database;
        // Reused for every insert; bind() fills the four placeholders in the column order of
        // createQuery().
        this.insertionAdapter = new EntityInsertionAdapter<Shortcut>(database) {
            @Override
            public String createQuery() {
                // nullif stores an id of 0 as NULL and any other id as given. OR ABORT throws on a
                // constraint conflict, such as a duplicate key.
                return "INSERT OR ABORT INTO `Shortcuts`(`id`,`packageName`,`isUseVpn`,`appName`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Shortcut value) {
                stmt.bindLong(1, value.getId());
                // Null package or app names become SQL NULL via bindNull instead of going to
                // bindString.
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                final int _tmp;
                // The boolean is stored as an integer: true binds 1 and false binds 0.
                _tmp = value.isUseVpn() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                if (value.getAppName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAppName());
                }
            }
        };
        // A single compiled DELETE is checked out and returned by deleteByPackageName() on each
        // call.
        this.deletionAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // IN (?) with one value behaves like =. A NULL packageName matches no row, so the
                // delete removes nothing.
                return "DELETE FROM Shortcuts WHERE packageName IN (?) ";
            }
        };
    }

    @Override
    public List<Shortcut> getAll() {
        // There is no ORDER BY, so the list follows whatever order SQLite returns; an empty table
        // gives an empty list.
        final String _sql = "SELECT * FROM Shortcuts";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfIsUseVpn = _cursor.getColumnIndexOrThrow("isUseVpn");
            final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
            // Presized to the row count so the list never grows during the loop.
            final List<Shortcut> _result = new ArrayList<Shortcut>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Shortcut _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final boolean _tmpIsUseVpn;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUseVpn);
                // Any nonzero value reads as true, so a stored 1 (or 2) becomes true and 0 becomes
                // false.
                _tmpIsUseVpn = _tmp != 0;
                final String _tmpAppName;
                _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                _item = new Shortcut(_tmpId,_tmpPackageName,_tmpIsUseVpn,_tmpAppName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success or failure, so the cursor is always closed and the pooled query
            // always handed back.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(Shortcut shortcut) {
        database.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            insertionAdapter.insert(shortcut);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByPackageName(String packageName) {
        // Acquired before the transaction begins, so release() in finally always has a statement
        // to return.
        final SupportSQLiteStatement _stmt = deletionAdapter.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            // The number of rows removed is not checked; deleting an absent package name completes
            // normally.
            _stmt.executeUpdateDelete();
            // Reached only when the delete returned without throwing; endTransaction() below runs either way.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deletionAdapter.release(_stmt);
        }
    }

    @Override
    public Shortcut findByPackageName(String packageName) {
        // Same single-value IN form as the delete, so a null packageName finds nothing and the
        // method returns null.
        final String _sql = "SELECT * FROM Shortcuts WHERE packageName IN (?)";
        // The 1 is the number of arguments bound below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            final int _cursorIndexOfIsUseVpn = _cursor.getColumnIndexOrThrow("isUseVpn");
            final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
            final Shortcut _result;
            // When more than one row shares the package name, only the first row SQLite returns is
            // mapped.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final boolean _tmpIsUseVpn;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUseVpn);
                _tmpIsUseVpn = _tmp != 0;
                final String _tmpAppName;
                _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                _result = new Shortcut(_tmpId,_tmpPackageName,_tmpIsUseVpn,_tmpAppName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the found and
            // not-found paths.
            _cursor.close();
            _statement.release();
        }
    }
}
