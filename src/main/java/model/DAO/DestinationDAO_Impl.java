/*
 * Implements DestinationDAO on RoomDatabase. The insert binds each Destination into an INSERT OR
 * IGNORE statement. The delete reuses one shared prepared statement. The lookup binds its two
 * arguments, reads at most one row by column name and maps it back to a Destination. Every method
 * runs synchronously on the caller's thread and rejects being called inside a suspending
 * transaction.
 */
package model.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import model.DTO.Destination;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DestinationDAO_Impl implements DestinationDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Destination> __insertionAdapterOfDestination;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContent;

  public DestinationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Prepared once per DAO and reused for every row of every insert call.
    this.__insertionAdapterOfDestination = new EntityInsertionAdapter<Destination>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `Destination` (`id`,`input`,`lineId`,`city`,`destination`,`network`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Destination value) {
        // Placeholders count from 1 in the column order of the INSERT above. network is the only
        // nullable field, so it alone may be bound with bindNull.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getInput());
        stmt.bindLong(3, value.getLineId());
        stmt.bindString(4, value.getCity());
        stmt.bindString(5, value.getDestination());
        if (value.getNetwork() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNetwork());
        }
      }
    };
    this.__preparedStmtOfDeleteContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Destination";
        return _query;
      }
    };
  }

  @Override
  public void insertDestinations(final List<Destination> destinations) {
    __db.assertNotSuspendingTransaction();
    // One transaction wraps the whole list. If an exception escapes, no row of this call stays
    // stored. A row whose id already exists is silently skipped.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDestination.insert(destinations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContent() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The release in the outer finally returns it
    // even when the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContent.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteContent.release(_stmt);
    }
  }

  @Override
  public Destination getDestination(final String input, final int lineId) {
    final String _sql = "SELECT * FROM Destination WHERE input = (?) AND lineId = (?)";
    // Taken from Room's query pool sized for two arguments. It goes back to the pool in finally,
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // For getDestination("Gare", 4), "Gare" is bound at position 1 and 4 at position 2, matching
    // the order of the ? marks.
    int _argIndex = 1;
    _statement.bindString(_argIndex, input);
    _argIndex = 2;
    _statement.bindLong(_argIndex, lineId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the mapping does not depend on SELECT * column order. A
      // missing column throws instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
      final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineId");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final Destination _result;
      // Only the first matching row is read, and no match gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpNetwork;
        // network may be NULL in the table, so it is checked before reading. The other columns are
        // NOT NULL in the schema and are read directly.
        if (_cursor.isNull(_cursorIndexOfNetwork)) {
          _tmpNetwork = null;
        } else {
          _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        }
        _result = new Destination(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfInput),
            _cursor.getInt(_cursorIndexOfLineId),
            _cursor.getString(_cursorIndexOfCity),
            _cursor.getString(_cursorIndexOfDestination),
            _tmpNetwork);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
