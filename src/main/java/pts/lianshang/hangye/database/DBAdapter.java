/*
 * Wraps one SQLite database holding a single cache table of text rows keyed by an integer id. A
 * private SQLiteOpenHelper creates the table on first use and drops and recreates it whenever the
 * version changes. Callers must call open() before insert, delete, select or update, because those
 * all use the db field that open() sets, and call close() when done. The ROW_ constants are fixed
 * id values that callers pass as rowId.
 */
package pts.lianshang.hangye.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.ref.WeakReference;

/**
 * SQLite数据库操作
 */
public class DBAdapter {
	// 主键字段
	public static final String KEY_ID = "id";
	/**
	 * Column holding the cached text; it is declared not null, so a row must always carry content.
	 */
	public static final String KEY_CONTENT = "content";

	private static final String TAG = "DBAdapter";

	// 声明数据库的名称
	private static final String DATABASE_NAME = "db_value";
	// 声明表的名称
	private static final String TABLE_NAME_CACHE = "cache";
	// 声明缓存类型表创建语句
	private static final String CREATE_TABLE_CACHE = "create table "
			+ TABLE_NAME_CACHE + " (id integer primary key autoincrement, "
			+ KEY_CONTENT + " text not null);";

	/**
	 * Raising this makes the helper run onUpgrade, which drops the cache table and loses every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	private WeakReference<Context> wr;

	private MyDataBaseHelper dbHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		// The helper is built here but opens no database until open() asks for one.
		dbHelper = new MyDataBaseHelper(wr.get());
	}

	/**
	 * 打开数据库
	 */
	public DBAdapter open() throws SQLException {
		// On the first call this creates the database file and runs onCreate; it throws if the
		// database cannot be opened.
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
		// After this, open() must be called again before any other method, since db still refers
		// to the closed database.
		dbHelper.close();
	}

	/**
	 * 插入数据
	 */
	public long insert(String contentValue, long rowId) {
		ContentValues initialValues = new ContentValues();
		// The id is set explicitly rather than left to autoincrement, so inserting an id that
		// already exists fails and insert returns -1 instead of replacing the row; use update for
		// an existing row.
		initialValues.put(KEY_ID, rowId);
		initialValues.put(KEY_CONTENT, contentValue);
		return db.insert(TABLE_NAME_CACHE, null, initialValues);
	}

	/**
	 * 删除一行数据
	 */
	public boolean delete(long rowId) {
		// rowId is a long, so the where clause only ever contains digits; returns true only when
		// at least one row was removed.
		return db.delete(TABLE_NAME_CACHE, KEY_ID + "=" + rowId, null) > 0;
	}

	/**
	 * 获取某行数据
	 */
	public Cursor select(long rowId) {
		// Distinct query for the content column of the row with this id; the caller owns the
		// cursor and must close it, and an empty cursor means no such row.
		Cursor mCursor = db.query(true, TABLE_NAME_CACHE,
				new String[] { KEY_CONTENT }, KEY_ID + "=" + rowId, null, null,
				null, null, null);
		return mCursor;
	}

	/**
	 * 更新表数据
	 */
	public boolean update(String contentValue, long rowIndex) {
		ContentValues args = new ContentValues();
		args.put(KEY_CONTENT, contentValue);
		// Returns false when no row has this id, for example before the first insert; the caller
		// can then insert instead.
		return db.update(TABLE_NAME_CACHE, args, KEY_ID + "=" + rowIndex, null) > 0;
	}

	private static class MyDataBaseHelper extends SQLiteOpenHelper {
		MyDataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CACHE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

			// Any version change discards the cached rows rather than migrating them; onCreate
			// then rebuilds the table empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CACHE);
			onCreate(db);
		}
	}

	public static final int ROW_HOME = 1;

	public static final int ROW_NEWS = 2;

	public static final int ROW_PDC = 3;

	public static final int ROW_SHOP = 4;

	public static final int ROW_QG = 5;

}
