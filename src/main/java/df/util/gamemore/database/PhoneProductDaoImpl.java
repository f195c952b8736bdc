/*
 * Stores device and product registration details in the phone_product table and reads them back as
 * PhoneProduct objects. save inserts a row, update rewrites existing rows, and findAll returns all
 * rows in id order. Both writers build their column values through toValues. Every call runs under
 * the shared GamemoreDatabaseHelper lock and closes the database afterwards.
 */
package df.util.gamemore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import df.util.gamemore.entity.Entity;
import df.util.gamemore.entity.PhoneProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机产品信息的本地存取。表中只有本机的一条记录（GamemoreCollection.init 仅在表为空时保存）
 */
public class PhoneProductDaoImpl {

	private final GamemoreDatabaseHelper mHelper;

	public PhoneProductDaoImpl(Context context) {
		mHelper = new GamemoreDatabaseHelper(context);
	}

	public List<Entity> findAll() {
		List<Entity> phoneProducts = new ArrayList<Entity>();
		synchronized (GamemoreDatabaseHelper.LOCK) {
			try {
				Cursor cursor = mHelper.getReadableDatabase().query(GamemoreDatabaseHelper.TABLE_PHONE_PRODUCT,
						null, null, null, null, null, "_id");
				while (cursor.moveToNext()) {
					PhoneProduct phoneProduct = new PhoneProduct();
					// The _id column is not read, because PhoneProduct has no id field.
					phoneProduct.setPhoneInfoImsi(cursor.getString(cursor.getColumnIndex("imsi")));
					phoneProduct.setPhoneInfoImei(cursor.getString(cursor.getColumnIndex("imei")));
					phoneProduct.setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
					phoneProduct.setPhoneInfoMode(cursor.getString(cursor.getColumnIndex("phone_model")));
					phoneProduct.setPhoneInfoSystem(cursor.getString(cursor.getColumnIndex("phone_system")));
					phoneProduct.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
					phoneProduct.setPhoneProductName(cursor.getString(cursor.getColumnIndex("product_name")));
					phoneProduct.setPhoneProductVersion(cursor.getString(cursor.getColumnIndex("product_version")));
					phoneProduct.setPhoneProductPacketName(cursor.getString(cursor.getColumnIndex("product_packet_name")));
					phoneProduct.setPhoneProductReleaseChannel(cursor.getString(cursor.getColumnIndex("product_release_channel")));
					phoneProduct.setPhoneProductActivatedTime(cursor.getLong(cursor.getColumnIndex("product_activated_time")));
					// The is_commit text flag is read back exactly as it was stored.
					phoneProduct.setCommit(cursor.getString(cursor.getColumnIndex("is_commit")));
					phoneProducts.add(phoneProduct);
				}
				cursor.close();
			} finally {
				mHelper.close();
			}
		}
		return phoneProducts;
	}

	public void save(PhoneProduct phoneProduct) {
		// Unlike the other Daos, this discards the new row id, because the entity has nowhere to
		// keep it.
		mHelper.insert(GamemoreDatabaseHelper.TABLE_PHONE_PRODUCT, toValues(phoneProduct));
	}

	/** 用 phoneProduct 的值改写本机记录 */
	public void update(PhoneProduct phoneProduct) {
		synchronized (GamemoreDatabaseHelper.LOCK) {
			try {
				// With a null where clause the update applies to every row. When the table holds
				// the single expected row, that row is the one rewritten.
				mHelper.getWritableDatabase().update(GamemoreDatabaseHelper.TABLE_PHONE_PRODUCT, toValues(phoneProduct), null, null);
			} finally {
				mHelper.close();
			}
		}
	}

	/**
	 * The keys must match the column names in GamemoreDatabaseHelper.onCreate, or the insert or
	 * update fails on an unknown column.
	 */
	private ContentValues toValues(PhoneProduct phoneProduct) {
		ContentValues values = new ContentValues();
		values.put("imsi", phoneProduct.getPhoneInfoImsi());
		values.put("imei", phoneProduct.getPhoneInfoImei());
		values.put("operator_name", phoneProduct.getOperatorName());
		values.put("phone_model", phoneProduct.getPhoneInfoMode());
		values.put("phone_system", phoneProduct.getPhoneInfoSystem());
		values.put("phone_number", phoneProduct.getPhoneNumber());
		values.put("product_name", phoneProduct.getPhoneProductName());
		values.put("product_version", phoneProduct.getPhoneProductVersion());
		values.put("product_packet_name", phoneProduct.getPhoneProductPacketName());
		values.put("product_release_channel", phoneProduct.getPhoneProductReleaseChannel());
		// Stored as INTEGER, for example 20121028230000.
		values.put("product_activated_time", phoneProduct.getPhoneProductActivatedTime());
		values.put("is_commit", phoneProduct.getCommit());
		return values;
	}
}
