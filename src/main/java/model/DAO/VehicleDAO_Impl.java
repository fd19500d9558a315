/*
 * Stores and reads Vehicle rows through a RoomDatabase. The constructor prepares an insert adapter
 * and a shared delete statement that every call reuses, while the getter takes a pooled query each
 * time. Writes run inside a transaction that commits only when the statement finishes. The getter
 * maps the first row found for a string id onto a Vehicle, with tciId and network nullable.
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

import model.DTO.Vehicle;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleDAO_Impl implements VehicleDAO {
  private final RoomDatabase __db;

  // Inserts each Vehicle of a list using the INSERT OR IGNORE statement below.
  private final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContent;

  public VehicleDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicle = new EntityInsertionAdapter<Vehicle>(__db) {
      @Override
      protected String createQuery() {
        // A row whose id or other constraint clashes with a stored row is dropped without error,
        // so the stored values win.
        return "INSERT OR IGNORE INTO `Vehicle` (`id`,`parkId`,`fullName`,`operator`,`tciId`,`network`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // id, parkId, fullName and operator are bound as strings without a null check; tciId and
        // network become SQL NULL when absent.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getParkId());
        stmt.bindString(3, value.getFullName());
        stmt.bindString(4, value.getOperator());
        if (value.getTciId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTciId());
        }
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
        final String _query = "DELETE FROM Vehicle";
        return _query;
      }
    };
  }

  @Override
  public void insertVehicles(final List<Vehicle> vehicles) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so an insert that throws undoes the rows already
    // written in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContent() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and handed back in the outer
    // finally, whatever happens.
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
  public Vehicle getVehicle(final String id) {
    final String _sql = "SELECT * FROM Vehicle WHERE id = (?)";
    // Pooled query with a single argument slot, returned to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query cannot be cancelled from outside.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParkId = CursorUtil.getColumnIndexOrThrow(_cursor, "parkId");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfTciId = CursorUtil.getColumnIndexOrThrow(_cursor, "tciId");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final Vehicle _result;
      // Only the first matching row is read, and no match gives null.
      if(_cursor.moveToFirst()) {
        // Only tciId and network are tested for NULL; the other four columns are read straight
        // into the Vehicle.
        final String _tmpTciId;
        if (_cursor.isNull(_cursorIndexOfTciId)) {
          _tmpTciId = null;
        } else {
          _tmpTciId = _cursor.getString(_cursorIndexOfTciId);
        }
        final String _tmpNetwork;
        if (_cursor.isNull(_cursorIndexOfNetwork)) {
          _tmpNetwork = null;
        } else {
          _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        }
        // Arguments are positional: id, parkId, fullName, operator, tciId, network.
        _result = new Vehicle(
            _cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfParkId),
            _cursor.getString(_cursorIndexOfFullName),
            _cursor.getString(_cursorIndexOfOperator),
            _tmpTciId,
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

  // No type converters are needed, since every column maps to a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
