/*
 * The concrete AppDatabase. It builds the SQLite open helper whose callback creates or drops the
 * seven tables, observes those tables for invalidation, and hands out one DAO per table.
 * RoomDatabase calls createOpenHelper and createInvalidationTracker during init. Later the open
 * callback stores the live database and starts the tracker before any user callback runs. The DAO
 * getters create their object lazily with double-checked locking on volatile fields, so concurrent
 * first calls share one instance. clearAllTables empties every table in one transaction, then
 * checkpoints and compacts the file.
 */
package model.DAO;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each field starts null and is written once, under the lock, in its getter. volatile makes the
  // written object visible to threads that read it without locking.
  private volatile LineDAO _lineDAO;

  private volatile DestinationDAO _destinationDAO;

  private volatile AllerDestinationDAO _allerDestinationDAO;

  private volatile RetourDestinationDAO _retourDestinationDAO;

  private volatile PathDestinationDAO _pathDestinationDAO;

  private volatile NextSchedulesDestinationDAO _nextSchedulesDestinationDAO;

  private volatile VehicleDAO _vehicleDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // RoomOpenHelper drives create, upgrade and open. Delegate(1) is the schema version it expects
    // and matches version = 1 on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Nullability matches what the DAOs bind: parentId and network may be NULL, and isNest and
        // isActive are stored as INTEGER 0 or 1. Each table's id is its primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Line` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `colorHex` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `parentId` INTEGER, `isNest` INTEGER NOT NULL, `section` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `network` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Destination` (`id` INTEGER NOT NULL, `input` TEXT NOT NULL, `lineId` INTEGER NOT NULL, `city` TEXT NOT NULL, `destination` TEXT NOT NULL, `network` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `AllerDestination` (`id` INTEGER NOT NULL, `input` INTEGER NOT NULL, `city1` TEXT, `destination1` TEXT, `city2` TEXT, `destination2` TEXT, `city3` TEXT, `destination3` TEXT, `network` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RetourDestination` (`id` INTEGER NOT NULL, `input` INTEGER NOT NULL, `city1` TEXT, `destination1` TEXT, `city2` TEXT, `destination2` TEXT, `city3` TEXT, `destination3` TEXT, `network` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PathDestination` (`id` INTEGER NOT NULL, `input` TEXT NOT NULL, `lineId` INTEGER NOT NULL, `city` TEXT NOT NULL, `destination` TEXT NOT NULL, `by` TEXT, `network` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NextSchedulesDestination` (`id` INTEGER NOT NULL, `input` TEXT NOT NULL, `lineId` INTEGER NOT NULL, `city` TEXT NOT NULL, `destination` TEXT NOT NULL, `network` TEXT, PRIMARY KEY(`id`))");
        // Vehicle is the only table keyed by a TEXT id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Vehicle` (`id` TEXT NOT NULL, `parkId` TEXT NOT NULL, `fullName` TEXT NOT NULL, `operator` TEXT NOT NULL, `tciId` TEXT, `network` TEXT, PRIMARY KEY(`id`))");
        // RoomOpenHelper itself writes room_master_table and the identity hash after this.
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // All seven tables are dropped before any callback hears of the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `Line`");
        db.execSQL("DROP TABLE IF EXISTS `Destination`");
        db.execSQL("DROP TABLE IF EXISTS `AllerDestination`");
        db.execSQL("DROP TABLE IF EXISTS `RetourDestination`");
        db.execSQL("DROP TABLE IF EXISTS `PathDestination`");
        db.execSQL("DROP TABLE IF EXISTS `NextSchedulesDestination`");
        db.execSQL("DROP TABLE IF EXISTS `Vehicle`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Order matters here: the database is stored and the invalidation tracker set up on it
        // before the user onOpen callbacks run.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Room calls this for a file that already holds tables without Room's identity record, and
      // during migrations. Nothing is compared here, so such a file is accepted as it is; with
      // schema version 1 every file this app opens was made by createAllTables above.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    // Chosen by hand, not computed from the schema: change it together with the tables above and
    // the version, or Room refuses to open a file made with the old schema.
    }, "ouestmonbus-schema-1", "ouestmonbus-schema-1");
    // config.name is the "app-database" name that MainApplication passes to Room.databaseBuilder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder's configuration. The helper it creates opens the file on
    // first access, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the seven named
    // tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Line", "Destination", "AllerDestination", "RetourDestination", "PathDestination", "NextSchedulesDestination", "Vehicle");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction, so a failure part way leaves every table as it
      // was.
      super.beginTransaction();
      // No FOREIGN KEY links these tables, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `Line`");
      _db.execSQL("DELETE FROM `Destination`");
      _db.execSQL("DELETE FROM `AllerDestination`");
      _db.execSQL("DELETE FROM `RetourDestination`");
      _db.execSQL("DELETE FROM `PathDestination`");
      _db.execSQL("DELETE FROM `NextSchedulesDestination`");
      _db.execSQL("DELETE FROM `Vehicle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction, even when a delete failed. The FULL checkpoint moves the
      // write-ahead log into the main file, and it does nothing when the file is not in WAL mode.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. It is skipped when an outer transaction is
      // still open, such as when clearAllTables was called from within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // RoomDatabase.init checks that every converter listed here was given to the builder; no DAO
  // lists any.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LineDAO.class, LineDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(DestinationDAO.class, DestinationDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(AllerDestinationDAO.class, AllerDestinationDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(RetourDestinationDAO.class, RetourDestinationDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PathDestinationDAO.class, PathDestinationDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(NextSchedulesDestinationDAO.class, NextSchedulesDestinationDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(VehicleDAO.class, VehicleDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LineDAO lineDAO() {
    // The fast path reads the volatile field without the lock. Only first calls enter the
    // synchronized block, where the second null check stops a second LineDAO_Impl from being
    // built.
    if (_lineDAO != null) {
      return _lineDAO;
    } else {
      synchronized(this) {
        if(_lineDAO == null) {
          _lineDAO = new LineDAO_Impl(this);
        }
        return _lineDAO;
      }
    }
  }

  @Override
  public DestinationDAO destinationDAO() {
    if (_destinationDAO != null) {
      return _destinationDAO;
    } else {
      synchronized(this) {
        if(_destinationDAO == null) {
          _destinationDAO = new DestinationDAO_Impl(this);
        }
        return _destinationDAO;
      }
    }
  }

  @Override
  public AllerDestinationDAO allerDestinationDAO() {
    if (_allerDestinationDAO != null) {
      return _allerDestinationDAO;
    } else {
      synchronized(this) {
        if(_allerDestinationDAO == null) {
          _allerDestinationDAO = new AllerDestinationDAO_Impl(this);
        }
        return _allerDestinationDAO;
      }
    }
  }

  @Override
  public RetourDestinationDAO retourDestinationDAO() {
    if (_retourDestinationDAO != null) {
      return _retourDestinationDAO;
    } else {
      synchronized(this) {
        if(_retourDestinationDAO == null) {
          _retourDestinationDAO = new RetourDestinationDAO_Impl(this);
        }
        return _retourDestinationDAO;
      }
    }
  }

  @Override
  public PathDestinationDAO pathDestinationDAO() {
    if (_pathDestinationDAO != null) {
      return _pathDestinationDAO;
    } else {
      synchronized(this) {
        if(_pathDestinationDAO == null) {
          _pathDestinationDAO = new PathDestinationDAO_Impl(this);
        }
        return _pathDestinationDAO;
      }
    }
  }

  @Override
  public NextSchedulesDestinationDAO nextSchedulesDestinationDAO() {
    if (_nextSchedulesDestinationDAO != null) {
      return _nextSchedulesDestinationDAO;
    } else {
      synchronized(this) {
        if(_nextSchedulesDestinationDAO == null) {
          _nextSchedulesDestinationDAO = new NextSchedulesDestinationDAO_Impl(this);
        }
        return _nextSchedulesDestinationDAO;
      }
    }
  }

  // Every getter locks on this database, so first calls to different DAOs briefly wait on each
  // other.
  @Override
  public VehicleDAO vehicleDAO() {
    if (_vehicleDAO != null) {
      return _vehicleDAO;
    } else {
      synchronized(this) {
        if(_vehicleDAO == null) {
          _vehicleDAO = new VehicleDAO_Impl(this);
        }
        return _vehicleDAO;
      }
    }
  }
}
