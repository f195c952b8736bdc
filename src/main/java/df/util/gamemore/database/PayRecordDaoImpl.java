/*
 * Keeps pay records in the pay_record table. save inserts one and writes its new row id back,
 * findAll reads all of them in id order, and delete removes one by id. Every read and write runs
 * under the shared lock of GamemoreDatabaseHelper, and the database is closed after each call.
 */
package df.util.gamemore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import df.util.gamemore.entity.Entity;
import df.util.gamemore.entity.PayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 未能提交的支付记录的本地存取
 */
public class PayRecordDaoImpl {

	/**
	 * One helper per Dao; all helpers share the static lock, so this Dao never runs at the same
	 * time as the others.
	 */
	private final GamemoreDatabaseHelper mHelper;

	public PayRecordDaoImpl(Context context) {
		mHelper = new GamemoreDatabaseHelper(context);
	}

	public List<Entity> findAll() {
		List<Entity> payRecords = new ArrayList<Entity>();
		synchronized (GamemoreDatabaseHelper.LOCK) {
			try {
				Cursor cursor = mHelper.getReadableDatabase().query(GamemoreDatabaseHelper.TABLE_PAY_RECORD,
						null, null, null, null, null, "_id");
				while (cursor.moveToNext()) {
					PayRecord payRecord = new PayRecord();
					payRecord.setPayRecordId(cursor.getLong(cursor.getColumnIndex("_id")));
					payRecord.setPhoneInfoImsi(cursor.getString(cursor.getColumnIndex("imsi")));
					payRecord.setPhoneInfoImei(cursor.getString(cursor.getColumnIndex("imei")));
					payRecord.setPhoneProductPacketName(cursor.getString(cursor.getColumnIndex("product_packet_name")));
					// pay_value is a REAL column and comes back as a double.
					payRecord.setPayValue(cursor.getDouble(cursor.getColumnIndex("pay_value")));
					payRecord.setPayDesc(cursor.getString(cursor.getColumnIndex("pay_desc")));
					payRecord.setPayResult(cursor.getString(cursor.getColumnIndex("pay_result")));
					payRecord.setPayChannel(cursor.getString(cursor.getColumnIndex("pay_channel")));
					payRecord.setPayType(cursor.getString(cursor.getColumnIndex("pay_type")));
					// Holds the yyyyMMddHHmmss number, for example 20121028230000, as an INTEGER.
					payRecord.setPayRequestTime(cursor.getLong(cursor.getColumnIndex("pay_request_time")));
					payRecord.setLocal(cursor.getString(cursor.getColumnIndex("local")));
					payRecords.add(payRecord);
				}
				// The cursor is closed before the finally block closes the database itself.
				cursor.close();
			} finally {
				mHelper.close();
			}
		}
		return payRecords;
	}

	/** 保存记录，并把新行的 id 写回 payRecord */
	public void save(PayRecord payRecord) {
		ContentValues values = new ContentValues();
		values.put("imsi", payRecord.getPhoneInfoImsi());
		values.put("imei", payRecord.getPhoneInfoImei());
		values.put("product_packet_name", payRecord.getPhoneProductPacketName());
		values.put("pay_value", payRecord.getPayValue());
		values.put("pay_desc", payRecord.getPayDesc());
		values.put("pay_result", payRecord.getPayResult());
		values.put("pay_channel", payRecord.getPayChannel());
		values.put("pay_type", payRecord.getPayType());
		values.put("pay_request_time", payRecord.getPayRequestTime());
		values.put("local", payRecord.getLocal());
		// The id written back here is what a later delete needs; -1 means the insert failed.
		payRecord.setPayRecordId(mHelper.insert(GamemoreDatabaseHelper.TABLE_PAY_RECORD, values));
	}

	public void delete(long payRecordId) {
		// Takes an id set by save or read by findAll.
		mHelper.delete(GamemoreDatabaseHelper.TABLE_PAY_RECORD, payRecordId);
	}
}
