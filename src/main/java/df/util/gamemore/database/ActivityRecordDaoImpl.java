/*
 * Stores enter and exit records in the activity_record table and reads them back as ActivityRecord
 * objects. save inserts a row and writes the new id onto the record; find and updateExitTime then
 * use that id to address the same row. Each method works under the shared lock of
 * GamemoreDatabaseHelper and closes the database again, so no connection stays open between calls.
 */
package df.util.gamemore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import df.util.gamemore.entity.ActivityRecord;
import df.util.gamemore.entity.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入、退出记录的本地存取
 */
public class ActivityRecordDaoImpl {

	/**
	 * Owned by this object; the helper's insert and delete take the shared lock themselves, and
	 * the other methods lock around their own use of it.
	 */
	private final GamemoreDatabaseHelper mHelper;

	public ActivityRecordDaoImpl(Context context) {
		mHelper = new GamemoreDatabaseHelper(context);
	}

	public List<Entity> findAll() {
		// A null selection returns every row, ordered by _id.
		return query(null, null);
	}

	/** 按 id 重新读取记录，没有时返回 null */
	public Entity find(ActivityRecord activityRecord) {
		// Only the id is read from activityRecord, so its other fields may hold anything.
		List<Entity> activityRecords = query("_id = ?", new String[] {String.valueOf(activityRecord.getActivityRecordId())});
		return activityRecords.isEmpty() ? null : activityRecords.get(0);
	}

	/** 保存记录，并把新行的 id 写回 activityRecord */
	public void save(ActivityRecord activityRecord) {
		ContentValues values = new ContentValues();
		values.put("enter_time", activityRecord.getEnterTime());
		values.put("exit_time", activityRecord.getExitTime());
		values.put("imsi", activityRecord.getPhoneInfoImsi());
		values.put("imei", activityRecord.getPhoneInfoImei());
		values.put("product_packet_name", activityRecord.getPhoneProductPacketName());
		values.put("local", activityRecord.getLocal());
		// SQLiteDatabase.insert returns -1 when the row cannot be written, and that value then
		// becomes the record's id.
		activityRecord.setActivityRecordId(mHelper.insert(GamemoreDatabaseHelper.TABLE_ACTIVITY_RECORD, values));
	}

	/**
	 * Rewrites only exit_time on the row whose _id matches the record's id; if no row matches,
	 * nothing changes.
	 */
	public void updateExitTime(ActivityRecord activityRecord) {
		ContentValues values = new ContentValues();
		values.put("exit_time", activityRecord.getExitTime());
		synchronized (GamemoreDatabaseHelper.LOCK) {
			try {
				mHelper.getWritableDatabase().update(GamemoreDatabaseHelper.TABLE_ACTIVITY_RECORD, values,
						"_id = ?", new String[] {String.valueOf(activityRecord.getActivityRecordId())});
			} finally {
				// Closing in finally releases the database even when the update throws.
				mHelper.close();
			}
		}
	}

	public void delete(long activityRecordId) {
		mHelper.delete(GamemoreDatabaseHelper.TABLE_ACTIVITY_RECORD, activityRecordId);
	}

	private List<Entity> query(String selection, String[] selectionArgs) {
		List<Entity> activityRecords = new ArrayList<Entity>();
		synchronized (GamemoreDatabaseHelper.LOCK) {
			try {
				Cursor cursor = mHelper.getReadableDatabase().query(GamemoreDatabaseHelper.TABLE_ACTIVITY_RECORD,
						null, selection, selectionArgs, null, null, "_id");
				// Column indexes are looked up by name, so each name used here must match a column
				// created in GamemoreDatabaseHelper.onCreate.
				while (cursor.moveToNext()) {
					ActivityRecord activityRecord = new ActivityRecord();
					activityRecord.setActivityRecordId(cursor.getLong(cursor.getColumnIndex("_id")));
					activityRecord.setEnterTime(cursor.getLong(cursor.getColumnIndex("enter_time")));
					activityRecord.setExitTime(cursor.getLong(cursor.getColumnIndex("exit_time")));
					activityRecord.setPhoneInfoImsi(cursor.getString(cursor.getColumnIndex("imsi")));
					activityRecord.setPhoneInfoImei(cursor.getString(cursor.getColumnIndex("imei")));
					activityRecord.setPhoneProductPacketName(cursor.getString(cursor.getColumnIndex("product_packet_name")));
					activityRecord.setLocal(cursor.getString(cursor.getColumnIndex("local")));
					activityRecords.add(activityRecord);
				}
				cursor.close();
			} finally {
				mHelper.close();
			}
		}
		return activityRecords;
	}
}
