/*
 * Runs RetourDestinationDAO on a RoomDatabase with SQLite statements built once per instance. A
 * list insert and a full-table delete each run inside a transaction. A lookup binds the line id,
 * reads one cursor row and builds a RetourDestination from it. Every city and destination slot,
 * and network, may be null both on the way in and on the way out, while id and input are plain
 * ints. Statements taken from a pool or a shared slot are always handed back in a finally block.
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

import model.DTO.RetourDestination;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RetourDestinationDAO_Impl implements RetourDestinationDAO {
  // The database that all statements and transactions go through; it is set once in the
  // constructor.
  private final RoomDatabase __db;

  // Writes one row per list element using the INSERT statement and the bind method below.
  private final EntityInsertionAdapter<RetourDestination> __insertionAdapterOfRetourDestination;

  // One compiled DELETE shared between calls; callers take it with acquire and must give it back
  // with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteContent;

  // Only creates the statement holders; their SQL comes from createQuery when a call first needs
  // it.
  public RetourDestinationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRetourDestination = new EntityInsertionAdapter<RetourDestination>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE skips any row whose key or constraint conflicts with an existing one, without
        // an error, so the stored row is kept and the list insert carries on.
        return "INSERT OR IGNORE INTO `RetourDestination` (`id`,`input`,`city1`,`destination1`,`city2`,`destination2`,`city3`,`destination3`,`network`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RetourDestination value) {
        // id and input are ints and go through bindLong, which widens them without loss; neither
        // is checked for null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getInput());
        // Null strings are bound as SQL NULL because Android's bindString rejects a null value.
        if (value.getCity1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity1());
        }
        if (value.getDestination1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDestination1());
        }
        if (value.getCity2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity2());
        }
        if (value.getDestination2() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDestination2());
        }
        if (value.getCity3() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCity3());
        }
        if (value.getDestination3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDestination3());
        }
        if (value.getNetwork() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNetwork());
        }
      }
    };
    this.__preparedStmtOfDeleteContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RetourDestination";
        return _query;
      }
    };
  }

  @Override
  public void insertRetourDestinations(final List<RetourDestination> retourDestinations) {
    // Throws if called from within a suspending Room transaction, which this blocking call cannot
    // join.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction, so a failure rolls back every row from this call; an
    // empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRetourDestination.insert(retourDestinations);
      __db.setTransactionSuccessful();
    } finally {
      // Reached without setTransactionSuccessful, endTransaction rolls the transaction back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContent() {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement, or a fresh one when another call holds it, so
    // concurrent deletes do not share a statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContent.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed, which is ignored; a delete on an
        // empty table still commits.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The shared statement is released in the outer finally so it is returned even when the
      // delete or the transaction throws.
      __preparedStmtOfDeleteContent.release(_stmt);
    }
  }

  @Override
  public RetourDestination getRetourDestination(final int lineId) {
    // Rows are matched on input, not on id.
    final String _sql = "SELECT * FROM RetourDestination WHERE input = (?)";
    // Takes a pooled query with one argument slot; the release in the finally block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int lineId is widened to a long for binding.
    _statement.bindLong(_argIndex, lineId);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly from the query, and no cancellation signal is given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is absent from the result, instead of reading a wrong
      // index later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
      final int _cursorIndexOfCity1 = CursorUtil.getColumnIndexOrThrow(_cursor, "city1");
      final int _cursorIndexOfDestination1 = CursorUtil.getColumnIndexOrThrow(_cursor, "destination1");
      final int _cursorIndexOfCity2 = CursorUtil.getColumnIndexOrThrow(_cursor, "city2");
      final int _cursorIndexOfDestination2 = CursorUtil.getColumnIndexOrThrow(_cursor, "destination2");
      final int _cursorIndexOfCity3 = CursorUtil.getColumnIndexOrThrow(_cursor, "city3");
      final int _cursorIndexOfDestination3 = CursorUtil.getColumnIndexOrThrow(_cursor, "destination3");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final RetourDestination _result;
      // Only the first matching row is read; further matches are ignored, and no match gives null.
      if(_cursor.moveToFirst()) {
        // id and input are read with getInt and no NULL check, so they come out as plain ints.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpInput;
        _tmpInput = _cursor.getInt(_cursorIndexOfInput);
        final String _tmpCity1;
        // Each text column is tested for NULL first, so an unset slot comes back as null. A row
        // with only city1 and destination1 filled yields those two strings, and null for city2,
        // destination2, city3, destination3 and network.
        if (_cursor.isNull(_cursorIndexOfCity1)) {
          _tmpCity1 = null;
        } else {
          _tmpCity1 = _cursor.getString(_cursorIndexOfCity1);
        }
        final String _tmpDestination1;
        if (_cursor.isNull(_cursorIndexOfDestination1)) {
          _tmpDestination1 = null;
        } else {
          _tmpDestination1 = _cursor.getString(_cursorIndexOfDestination1);
        }
        final String _tmpCity2;
        if (_cursor.isNull(_cursorIndexOfCity2)) {
          _tmpCity2 = null;
        } else {
          _tmpCity2 = _cursor.getString(_cursorIndexOfCity2);
        }
        final String _tmpDestination2;
        if (_cursor.isNull(_cursorIndexOfDestination2)) {
          _tmpDestination2 = null;
        } else {
          _tmpDestination2 = _cursor.getString(_cursorIndexOfDestination2);
        }
        final String _tmpCity3;
        if (_cursor.isNull(_cursorIndexOfCity3)) {
          _tmpCity3 = null;
        } else {
          _tmpCity3 = _cursor.getString(_cursorIndexOfCity3);
        }
        final String _tmpDestination3;
        if (_cursor.isNull(_cursorIndexOfDestination3)) {
          _tmpDestination3 = null;
        } else {
          _tmpDestination3 = _cursor.getString(_cursorIndexOfDestination3);
        }
        final String _tmpNetwork;
        if (_cursor.isNull(_cursorIndexOfNetwork)) {
          _tmpNetwork = null;
        } else {
          _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        }
        // Arguments are positional and must match the constructor's order: id, input, then the
        // three city and destination pairs, then network.
        _result = new RetourDestination(_tmpId,_tmpInput,_tmpCity1,_tmpDestination1,_tmpCity2,_tmpDestination2,_tmpCity3,_tmpDestination3,_tmpNetwork);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
