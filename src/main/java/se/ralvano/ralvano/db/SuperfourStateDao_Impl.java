package se.ralvano.ralvano.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import se.ralvano.ralvano.today.superfour.SuperfourState;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SuperfourStateDao_Impl implements SuperfourStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SuperfourState> __insertionAdapterOfSuperfourState;

  private final SharedSQLiteStatement __preparedStmtOfSetCompletedFlag;

  private final SharedSQLiteStatement __preparedStmtOfSetCouponUsedFlag;

  public SuperfourStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSuperfourState = new EntityInsertionAdapter<SuperfourState>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a unique key is replaced instead of failing, so this also resets
        // all counters and flags of an existing row.
        return "INSERT OR REPLACE INTO `SuperfourState` (`id`,`hasUsedOffer`,`hasShownCompletedScreen`,`helix`,`valkyria`,`balder`,`lisebergbanan`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuperfourState value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // Booleans are stored as 1 or 0. Reads treat any nonzero value as true.
        _tmp = value.getHasUsedOffer() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHasShownCompletedScreen() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getHelix());
        stmt.bindLong(5, value.getValkyria());
        stmt.bindLong(6, value.getBalder());
        stmt.bindLong(7, value.getLisebergbanan());
      }
    };
    // One compiled update is reused across calls. Each acquire must be paired with a release,
    // which happens in finally.
    this.__preparedStmtOfSetCompletedFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The id is fixed at 1. If no such row exists yet, nothing changes and the call returns 0.
        final String _query = "UPDATE superfourstate SET hasShownCompletedScreen = ? WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetCouponUsedFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE superfourstate SET hasUsedOffer = ? WHERE id = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SuperfourState state) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSuperfourState.insert(state);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int setCompletedFlag(final boolean completedScreen) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetCompletedFlag.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = completedScreen ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    // If the update throws, the transaction is rolled back, and the statement is still handed back
    // for reuse.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetCompletedFlag.release(_stmt);
    }
  }

  @Override
  public int setCouponUsedFlag(final boolean usedCoupon) {
    // Same pattern as setCompletedFlag, but for hasUsedOffer.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetCouponUsedFlag.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = usedCoupon ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetCouponUsedFlag.release(_stmt);
    }
  }

  @Override
  public LiveData<SuperfourState> getState() {
    final String _sql = "SELECT * FROM superfourstate WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits null until a row with id 1 is inserted, and runs again after every write to
    // superfourstate.
    return __db.getInvalidationTracker().createLiveData(new String[]{"superfourstate"}, false, new Callable<SuperfourState>() {
      @Override
      public SuperfourState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHasUsedOffer = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUsedOffer");
          final int _cursorIndexOfHasShownCompletedScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "hasShownCompletedScreen");
          final int _cursorIndexOfHelix = CursorUtil.getColumnIndexOrThrow(_cursor, "helix");
          final int _cursorIndexOfValkyria = CursorUtil.getColumnIndexOrThrow(_cursor, "valkyria");
          final int _cursorIndexOfBalder = CursorUtil.getColumnIndexOrThrow(_cursor, "balder");
          final int _cursorIndexOfLisebergbanan = CursorUtil.getColumnIndexOrThrow(_cursor, "lisebergbanan");
          final SuperfourState _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpHasUsedOffer;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasUsedOffer);
            // For example, a stored 1 gives true and 0 gives false.
            _tmpHasUsedOffer = _tmp != 0;
            final boolean _tmpHasShownCompletedScreen;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasShownCompletedScreen);
            _tmpHasShownCompletedScreen = _tmp_1 != 0;
            final int _tmpHelix;
            _tmpHelix = _cursor.getInt(_cursorIndexOfHelix);
            final int _tmpValkyria;
            _tmpValkyria = _cursor.getInt(_cursorIndexOfValkyria);
            final int _tmpBalder;
            _tmpBalder = _cursor.getInt(_cursorIndexOfBalder);
            final int _tmpLisebergbanan;
            _tmpLisebergbanan = _cursor.getInt(_cursorIndexOfLisebergbanan);
            _result = new SuperfourState(_tmpId,_tmpHasUsedOffer,_tmpHasShownCompletedScreen,_tmpHelix,_tmpValkyria,_tmpBalder,_tmpLisebergbanan);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is shared by every re-run of the LiveData query, so it is released only when
      // this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public SuperfourState getSingleState() {
    final String _sql = "SELECT * FROM superfourstate WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasUsedOffer = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUsedOffer");
      final int _cursorIndexOfHasShownCompletedScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "hasShownCompletedScreen");
      final int _cursorIndexOfHelix = CursorUtil.getColumnIndexOrThrow(_cursor, "helix");
      final int _cursorIndexOfValkyria = CursorUtil.getColumnIndexOrThrow(_cursor, "valkyria");
      final int _cursorIndexOfBalder = CursorUtil.getColumnIndexOrThrow(_cursor, "balder");
      final int _cursorIndexOfLisebergbanan = CursorUtil.getColumnIndexOrThrow(_cursor, "lisebergbanan");
      final SuperfourState _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpHasUsedOffer;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasUsedOffer);
        _tmpHasUsedOffer = _tmp != 0;
        final boolean _tmpHasShownCompletedScreen;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasShownCompletedScreen);
        _tmpHasShownCompletedScreen = _tmp_1 != 0;
        final int _tmpHelix;
        _tmpHelix = _cursor.getInt(_cursorIndexOfHelix);
        final int _tmpValkyria;
        _tmpValkyria = _cursor.getInt(_cursorIndexOfValkyria);
        final int _tmpBalder;
        _tmpBalder = _cursor.getInt(_cursorIndexOfBalder);
        final int _tmpLisebergbanan;
        _tmpLisebergbanan = _cursor.getInt(_cursorIndexOfLisebergbanan);
        _result = new SuperfourState(_tmpId,_tmpHasUsedOffer,_tmpHasShownCompletedScreen,_tmpHelix,_tmpValkyria,_tmpBalder,_tmpLisebergbanan);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
