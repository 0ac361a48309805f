package se.ralvano.ralvano.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import se.ralvano.ralvano.main.settings.ParkReopening;
import se.ralvano.ralvano.main.settings.Settings;
import se.ralvano.ralvano.main.settings.SettingsLinks;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDao_Impl implements SettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Settings> __insertionAdapterOfSettings;

  private final SettingsTypeConverter __settingsTypeConverter = new SettingsTypeConverter();

  public SettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes on a unique key is replaced rather than
        // aborting the insert, so this insert also serves as an update.
        return "INSERT OR REPLACE INTO `Settings` (`id`,`currentSeasonId`,`mapMd5`,`moreLinks`,`parkReopening`,`features`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        // Placeholders are 1-based and must match the column order in createQuery above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCurrentSeasonId());
        if (value.getMapMd5() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMapMd5());
        }
        // The link list, reopening data and feature list are stored as text. A null from the
        // converter is stored as SQL NULL rather than as a string.
        final String _tmp = __settingsTypeConverter.settingsLinksArrayFromArray(value.getMoreLinks());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = __settingsTypeConverter.parkReopeningToString(value.getParkReopening());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __settingsTypeConverter.featuresStringFromArray(value.getFeatures());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
      }
    };
  }

  @Override
  public void insert(final Settings settings) {
    // The transaction is ended in finally. If the insert throws, setTransactionSuccessful is never
    // reached and the write is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Settings> getSettings() {
    // There is no WHERE clause. Several rows may match, but only the first is mapped, and an empty
    // table gives null.
    final String _sql = "SELECT * FROM settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs the query again each time a write touches the settings table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"settings"}, false, new Callable<Settings>() {
      @Override
      public Settings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so their order under SELECT * does not matter. A missing
          // column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSeasonId");
          final int _cursorIndexOfMapMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mapMd5");
          final int _cursorIndexOfMoreLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "moreLinks");
          final int _cursorIndexOfParkReopening = CursorUtil.getColumnIndexOrThrow(_cursor, "parkReopening");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          final Settings _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCurrentSeasonId;
            _tmpCurrentSeasonId = _cursor.getInt(_cursorIndexOfCurrentSeasonId);
            final String _tmpMapMd5;
            if (_cursor.isNull(_cursorIndexOfMapMd5)) {
              _tmpMapMd5 = null;
            } else {
              _tmpMapMd5 = _cursor.getString(_cursorIndexOfMapMd5);
            }
            final ArrayList<SettingsLinks> _tmpMoreLinks;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMoreLinks)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMoreLinks);
            }
            // The converter is given null when the column is NULL, so what it does with null
            // decides this field.
            _tmpMoreLinks = __settingsTypeConverter.settingsLinksArrayFromString(_tmp);
            final ParkReopening _tmpParkReopening;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfParkReopening)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfParkReopening);
            }
            _tmpParkReopening = __settingsTypeConverter.parkReopeningFromString(_tmp_1);
            final ArrayList<String> _tmpFeatures;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfFeatures);
            }
            _tmpFeatures = __settingsTypeConverter.featuresArrayFromString(_tmp_2);
            _result = new Settings(_tmpId,_tmpCurrentSeasonId,_tmpMapMd5,_tmpMoreLinks,_tmpParkReopening,_tmpFeatures);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same statement serves every re-run of the LiveData query. It is therefore released
      // only when this callable is finalized, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getSettingsSingle(final Continuation<? super Settings> $completion) {
    final String _sql = "SELECT * FROM settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Settings>() {
      @Override
      public Settings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSeasonId");
          final int _cursorIndexOfMapMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mapMd5");
          final int _cursorIndexOfMoreLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "moreLinks");
          final int _cursorIndexOfParkReopening = CursorUtil.getColumnIndexOrThrow(_cursor, "parkReopening");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          final Settings _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCurrentSeasonId;
            _tmpCurrentSeasonId = _cursor.getInt(_cursorIndexOfCurrentSeasonId);
            final String _tmpMapMd5;
            if (_cursor.isNull(_cursorIndexOfMapMd5)) {
              _tmpMapMd5 = null;
            } else {
              _tmpMapMd5 = _cursor.getString(_cursorIndexOfMapMd5);
            }
            final ArrayList<SettingsLinks> _tmpMoreLinks;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMoreLinks)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMoreLinks);
            }
            _tmpMoreLinks = __settingsTypeConverter.settingsLinksArrayFromString(_tmp);
            final ParkReopening _tmpParkReopening;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfParkReopening)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfParkReopening);
            }
            _tmpParkReopening = __settingsTypeConverter.parkReopeningFromString(_tmp_1);
            final ArrayList<String> _tmpFeatures;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFeatures)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfFeatures);
            }
            _tmpFeatures = __settingsTypeConverter.featuresArrayFromString(_tmp_2);
            _result = new Settings(_tmpId,_tmpCurrentSeasonId,_tmpMapMd5,_tmpMoreLinks,_tmpParkReopening,_tmpFeatures);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This is a one-shot read, so the statement is released as soon as the query finishes.
          _statement.release();
        }
      }
    }, $completion);
  }

  // No converters have to be supplied from outside, because SettingsTypeConverter is created
  // directly in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
