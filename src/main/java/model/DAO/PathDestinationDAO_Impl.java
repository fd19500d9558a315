/*
 * Runs PathDestinationDAO on a RoomDatabase. The insert adapter and the delete statement are built
 * once in the constructor and shared by all calls, while each lookup takes its own pooled query
 * and returns it when done. Inserts and the delete each run in a transaction that commits only if
 * the statement completes. A lookup turns the first matching row into a PathDestination, leaving
 * by and network nullable.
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

import model.DTO.PathDestination;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PathDestinationDAO_Impl implements PathDestinationDAO {
  private final RoomDatabase __db;

  // Binds each PathDestination to the INSERT OR IGNORE statement and runs it once per list
  // element.
  private final EntityInsertionAdapter<PathDestination> __insertionAdapterOfPathDestination;

  // Compiled DELETE reused across calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteContent;

  public PathDestinationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPathDestination = new EntityInsertionAdapter<PathDestination>(__db) {
      @Override
      protected String createQuery() {
        // The order of the column list fixes the placeholder numbers used in bind, so adding a
        // column means updating both together.
        return "INSERT OR IGNORE INTO `PathDestination` (`id`,`input`,`lineId`,`city`,`destination`,`by`,`network`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PathDestination value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getInput());
        stmt.bindLong(3, value.getLineId());
        stmt.bindString(4, value.getCity());
        stmt.bindString(5, value.getDestination());
        // by and network may be null and go in as SQL NULL; id, input, lineId, city and
        // destination are bound without a check.
        if (value.getBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBy());
        }
        if (value.getNetwork() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetwork());
        }
      }
    };
    this.__preparedStmtOfDeleteContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PathDestination";
        return _query;
      }
    };
  }

  @Override
  public void insertPathDestinations(final List<PathDestination> pathDestinations) {
    __db.assertNotSuspendingTransaction();
    // All rows of the list share one transaction: if any insert throws, none of them stays. Rows
    // skipped by OR IGNORE do not count as failures.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPathDestination.insert(pathDestinations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContent() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so a
    // delete that throws still gives it back.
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
  public PathDestination getPathDestination(final String input, final int lineId) {
    final String _sql = "SELECT * FROM PathDestination WHERE input = (?) AND lineId = (?)";
    // A query from Room's pool with room for two bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, input);
    _argIndex = 2;
    _statement.bindLong(_argIndex, lineId);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT without a cancellation signal, so once started it runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
      final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "lineId");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
      final int _cursorIndexOfBy = CursorUtil.getColumnIndexOrThrow(_cursor, "by");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final PathDestination _result;
      // Only the first matching row is read, and no match gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpBy;
        // Only by and network are checked for NULL; the other columns are read directly.
        if (_cursor.isNull(_cursorIndexOfBy)) {
          _tmpBy = null;
        } else {
          _tmpBy = _cursor.getString(_cursorIndexOfBy);
        }
        final String _tmpNetwork;
        if (_cursor.isNull(_cursorIndexOfNetwork)) {
          _tmpNetwork = null;
        } else {
          _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        }
        _result = new PathDestination(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfInput),
            _cursor.getInt(_cursorIndexOfLineId),
            _cursor.getString(_cursorIndexOfCity),
            _cursor.getString(_cursorIndexOfDestination),
            _tmpBy,
            _tmpNetwork);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the found and the
      // not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
