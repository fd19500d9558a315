/*
 * Implements LineDAO on RoomDatabase. Writes bind Line fields into an INSERT OR IGNORE statement
 * and a shared DELETE. The three SELECT * reads pass each cursor row to one private mapper.
 * Nullable columns are checked before they are read, and booleans pass through 0 and 1. Every read
 * closes its cursor and returns its pooled query in finally. Lists are presized from the cursor's
 * row count and keep the order the SQL gives.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.DTO.Line;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LineDAO_Impl implements LineDAO {
  private final RoomDatabase __db;

  // Built once per DAO. Its INSERT text and bind positions must stay in step with the Line table's
  // columns.
  private final EntityInsertionAdapter<Line> __insertionAdapterOfLine;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContent;

  public LineDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLine = new EntityInsertionAdapter<Line>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `Line` (`id`,`name`,`colorHex`,`imageUrl`,`parentId`,`isNest`,`section`,`isActive`,`network`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Line value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getColorHex());
        stmt.bindString(4, value.getImageUrl());
        // getParentId returns a nullable Integer, and passing null to bindLong would unbox it and
        // throw, so null is bound separately.
        if (value.getParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getParentId());
        }
        // Booleans are stored as 0 or 1.
        stmt.bindLong(6, value.isNest() ? 1 : 0);
        stmt.bindLong(7, value.getSection());
        stmt.bindLong(8, value.isActive() ? 1 : 0);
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
        final String _query = "DELETE FROM Line";
        return _query;
      }
    };
  }

  @Override
  public void insertLines(final List<Line> lines) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. OR IGNORE skips ids already present, and an escaping
    // exception undoes every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLine.insert(lines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContent() {
    __db.assertNotSuspendingTransaction();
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
  public Line getLine(final int id) {
    final String _sql = "SELECT * FROM Line WHERE id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Line _result;
      // id is the primary key, so at most one row matches. An empty result makes moveToFirst false
      // and the result null.
      if(_cursor.moveToFirst()) {
        _result = readLine(_cursor);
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
  public List<Line> getAllLines() {
    final String _sql = "SELECT * FROM Line ORDER BY section, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front. An empty table gives an empty list, never null.
      final List<Line> _result = new ArrayList<Line>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(readLine(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getChildLineIds(final int parentId) {
    // A NULL parentId never equals the bound value, so lines without a parent never appear here.
    final String _sql = "SELECT id FROM Line WHERE parentId = (?) ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Column 0 is the only column this query selects.
        _result.add(_cursor.getInt(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Line> getLinesByName(final String text) {
    // The text is bound as a parameter, so % and _ typed in it act as LIKE wildcards.
    final String _sql = "SELECT * FROM Line WHERE name LIKE '%' || (?) || '%' ORDER BY section, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For text "1", the pattern becomes %1%, matching names such as "1", "C1" or "10".
    _statement.bindString(_argIndex, text);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Line> _result = new ArrayList<Line>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(readLine(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the row the cursor is on; the three SELECT * queries above share it.
  private static Line readLine(final Cursor _cursor) {
    // These nine index lookups repeat for every row, so a 50-line list performs 450 of them.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
    final int _cursorIndexOfIsNest = CursorUtil.getColumnIndexOrThrow(_cursor, "isNest");
    final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
    final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
    final Integer _tmpParentId;
    // A NULL column stays null instead of being read as a number.
    if (_cursor.isNull(_cursorIndexOfParentId)) {
      _tmpParentId = null;
    } else {
      _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
    }
    final String _tmpNetwork;
    if (_cursor.isNull(_cursorIndexOfNetwork)) {
      _tmpNetwork = null;
    } else {
      _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
    }
    // Arguments follow Line's constructor order. isNest and isActive read true for any nonzero
    // stored value, not only the 1 the insert writes.
    return new Line(
        _cursor.getInt(_cursorIndexOfId),
        _cursor.getString(_cursorIndexOfName),
        _cursor.getString(_cursorIndexOfColorHex),
        _cursor.getString(_cursorIndexOfImageUrl),
        _tmpParentId,
        _cursor.getInt(_cursorIndexOfIsNest) != 0,
        _cursor.getInt(_cursorIndexOfSection),
        _cursor.getInt(_cursorIndexOfIsActive) != 0,
        _tmpNetwork);
  }

  // No type converters are needed, since every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
