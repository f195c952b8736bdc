/*
 * Creates and opens the SQLite file that holds three statistics tables, and gives the Dao classes
 * in this package insert and delete by row id. The helper and the Daos follow the same pattern for
 * every access: take the static LOCK, open the database, and close it in a finally block.
 */
package df.util.gamemore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计数据库：手机产品、进入退出记录、支付记录各一张表。
 * 各 Dao 在 LOCK 上串行访问（主线程与 HttpWorkQueue 提交线程都会读写），用完即关闭。
 */
public class GamemoreDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Static, so every helper instance (one per Dao) shares the same lock; package-private, so the
	 * Daos can lock around their own queries and updates.
	 */
	static final Object LOCK = new Object();

	private static final String DATABASE_NAME = "gamemore.db";
	private static final int DATABASE_VERSION = 1;

	static final String TABLE_PHONE_PRODUCT = "phone_product";
	static final String TABLE_ACTIVITY_RECORD = "activity_record";
	static final String TABLE_PAY_RECORD = "pay_record";

	public GamemoreDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Times are stored as INTEGER and text
		// flags as TEXT.
		db.execSQL("CREATE TABLE " + TABLE_PHONE_PRODUCT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " imsi TEXT, imei TEXT, operator_name TEXT, phone_model TEXT, phone_system TEXT,"
				+ " phone_number TEXT, product_name TEXT, product_version TEXT, product_packet_name TEXT,"
				+ " product_release_channel TEXT, product_activated_time INTEGER, is_commit TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_ACTIVITY_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " enter_time INTEGER, exit_time INTEGER, imsi TEXT, imei TEXT,"
				+ " product_packet_name TEXT, local TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_PAY_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " imsi TEXT, imei TEXT, product_packet_name TEXT, pay_value REAL, pay_desc TEXT,"
				+ " pay_result TEXT, pay_channel TEXT, pay_type TEXT, pay_request_time INTEGER, local TEXT)");
	}

	/** 插入一行，返回新行的 id */
	long insert(String table, ContentValues values) {
		synchronized (LOCK) {
			try {
				// Returns the new row id, or -1 if SQLite could not insert the row.
				return getWritableDatabase().insert(table, null, values);
			} finally {
				close();
			}
		}
	}

	/** 按 id 删除一行 */
	void delete(String table, long id) {
		synchronized (LOCK) {
			try {
				// Deleting an id that does not exist removes nothing and raises no error.
				getWritableDatabase().delete(table, "_id = ?", new String[] {String.valueOf(id)});
			} finally {
				close();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
