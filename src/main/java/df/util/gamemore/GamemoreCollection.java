/*
 * Collects device, app, session and payment statistics, stores records through the DAO classes and
 * hands them to HttpWorkQueue for upload. Call init on the lazily created singleton first. It sets
 * the static context and the phoneProduct that the post methods, getProductList and
 * getProductConfig all read. init also re-queues every stored activity and pay record and queues a
 * product query. postActivityRecordEnter creates the session record, and postActivityRecordExit
 * later looks that record up, stamps its exit time and calls destroy.
 */
package df.util.gamemore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import df.util.android.LogUtil;
import df.util.gamemore.database.ActivityRecordDaoImpl;
import df.util.gamemore.database.PayRecordDaoImpl;
import df.util.gamemore.database.PhoneProductDaoImpl;
import df.util.gamemore.entity.ActivityRecord;
import df.util.gamemore.entity.Entity;
import df.util.gamemore.entity.PayRecord;
import df.util.gamemore.entity.PhoneProduct;
import df.util.gamemore.entity.Product;
import df.util.gamemore.queue.HttpWorkQueue;
import df.util.gamemore.util.HttpUtil;
import df.util.gamemore.util.NetworkUtil;
import df.util.gamemore.web.GamemoreProduct;
import df.util.type.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GamemoreCollection {

	private static final String         TAG = GamemoreCollection.class.getName();
	
	/**
	 * Static context that the DAOs created here use and that getProductConfig uses for its network
	 * check; init overwrites it.
	 */
	public  static Context mContext;
	
	private         PhoneProduct        phoneProduct;
	private         ActivityRecord      activityRecord;

	private         Product             product;
	
	/**
	 * Cached answer for getProductConfig. null means not fetched yet, and init resets it to null
	 * so the next call fetches again.
	 */
	public  static String               PRODUCT_CONFIG = null;
	
	private static  Timer               queryTimer = null;//定时器对象，查询结果轮询
	
	/**
	 * Static and never reset, even by init, so only the first postActivityRecordEnter in a process
	 * creates a record.
	 */
	private static  boolean             IS_FIRST_ENTER = true;
	
	/**
	 * Holder idiom: the JVM builds INSTANCE on the first getInstance call, under its
	 * class-initialisation locking.
	 */
	private static class GamemoreCollectionHolder {
		static GamemoreCollection INSTANCE = new GamemoreCollection();
	}
	
	public static GamemoreCollection getInstance() {
		return GamemoreCollectionHolder.INSTANCE;
	}

	public void init(Context context, String releaseChannel) {
		/** 赋值上下文 */
		mContext = context;
		
		PRODUCT_CONFIG = null;
		
		/**
		 * 手机和产品基本信息初始化
		 * 本地已有记录时直接使用，否则新建并保存
		 */
		PhoneProductDaoImpl phoneProductDao = new PhoneProductDaoImpl(mContext);
		List<Entity> phoneProducts = phoneProductDao.findAll();
		// When a stored row exists, the first one is reused and the releaseChannel argument is
		// ignored.
		if (phoneProducts != null && !phoneProducts.isEmpty()) {
			phoneProduct = (PhoneProduct)phoneProducts.get(0);
			Log.d(TAG, "init get phoneProdcut from local, phoneProduct = " + phoneProduct);
		} else {
			Log.d(TAG, "create a new phoneProduct...");
			phoneProduct = new PhoneProduct();
			phoneProduct.setPhoneProductReleaseChannel(releaseChannel);
			// A commit value of "false" makes init queue this record for upload. Nothing in this
			// class changes the value, so it is queued again on every init.
			phoneProduct.setCommit("false");
			/** 手机信息初始化 */
			initPhoneInfo();
			/** 产品信息初始化 */
			initProductInfo();
			/** 保存phoneProduct */
			phoneProductDao.save(phoneProduct);
		}
		/** 如果phoneProduct未提交至服务器，则提交之 */
		if (phoneProduct.getCommit().equals("false")) {
			HttpWorkQueue.getInstance().processEntity(phoneProduct);
		}
		/**
		 * 查询本地ActivityRecord
		 * 用于启动时间、退出时间统计
		 */
		queryActivityRecord();
		
		/**
		 * 查询本地PayRecord
		 * 用于支付统计
		 */
		queryPayRecord();

		/**
		 * 提交产品配置查询
		 */
		queryProductConfig();
		
		/**
		 * 查询任务
		 */
		queryTask();
	}
	
	/**
	 * Cancels and clears the timer. A second call does nothing because the field is then null.
	 */
	public void destroy() {
		if (queryTimer != null) {
			queryTimer.cancel();
			queryTimer.purge();
			queryTimer = null;
		}
	}
	
	public void postActivityRecordExit() {
		LogUtil.i(TAG, " postActivityRecordExit 00");
		ActivityRecordDaoImpl activityRecordDao = new ActivityRecordDaoImpl(mContext);
		// Looks up the record built by postActivityRecordEnter, so enter has to run first in the
		// same process.
		activityRecord = (ActivityRecord)activityRecordDao.find(activityRecord);
		/** 记录退出时间 */
		activityRecord.setExitTime(TimeUtil.toLongOfyyyyMMddHHmmss());
		/** 更新本地记录 */
		activityRecordDao.updateExitTime(activityRecord);
		LogUtil.i(TAG, " postActivityRecordExit 01");
		/** 关闭定时器查询 */
		destroy();
		LogUtil.i(TAG, " postActivityRecordExit 02");
	}
	
	public void postActivityRecordEnter() {
		if (IS_FIRST_ENTER) {
			IS_FIRST_ENTER = false;
			ActivityRecordDaoImpl activityRecordDao = new ActivityRecordDaoImpl(mContext);
			/** 创建进入统计记录 */
			activityRecord = new ActivityRecord();
			activityRecord.setEnterTime(TimeUtil.toLongOfyyyyMMddHHmmss());
			activityRecord.setExitTime(0L);
			activityRecord.setPhoneInfoImei(phoneProduct.getPhoneInfoImei());
			activityRecord.setPhoneInfoImsi(phoneProduct.getPhoneInfoImsi());
			activityRecord.setPhoneProductPacketName(phoneProduct.getPhoneProductPacketName());
			activityRecord.setLocal("true");
			/** 保存到本地 */
			activityRecordDao.save(activityRecord);
		}
	}
	
	/**
	 * Builds a pay record carrying the device and package identity from phoneProduct and queues it
	 * for upload. This method does not save it through a DAO.
	 */
	public void postPayRecord(double payValue, String payDesc, String payResult, String payChannel, String payType) {
		PayRecord payRecord = new PayRecord();
		payRecord.setPayValue(payValue);
		payRecord.setPayDesc(payDesc);
		payRecord.setPayResult(payResult);
		payRecord.setPayChannel(payChannel);
		payRecord.setPayType(payType);
		payRecord.setPhoneInfoImsi(phoneProduct.getPhoneInfoImsi());
		payRecord.setPhoneInfoImei(phoneProduct.getPhoneInfoImei());
		payRecord.setPhoneProductPacketName(phoneProduct.getPhoneProductPacketName());
		payRecord.setPayRequestTime(TimeUtil.toLongOfyyyyMMddHHmmss());
		payRecord.setLocal("false");
		HttpWorkQueue.getInstance().processEntity(payRecord);
	}
	
	/**
	 * Opens GamemoreProduct and passes the imsi, imei and package name as extras.
	 */
	public void getProductList(Activity activity) {
		Intent intent = new Intent();
		intent.putExtra("imsi", phoneProduct.getPhoneInfoImsi());
		intent.putExtra("imei", phoneProduct.getPhoneInfoImei());
		intent.putExtra("product_packet_name", phoneProduct.getPhoneProductPacketName());
		intent.setClass(activity, GamemoreProduct.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Performs a blocking POST only while nothing is cached and the network is available. An
	 * IOException caches "false", and without network the method returns false and caches nothing.
	 * Any response other than "true" (case-insensitive) yields false.
	 */
	public boolean getProductConfig() {
		Log.d(TAG, "getProductConfig PRODUCT_CONFIG = " + PRODUCT_CONFIG);
		if (PRODUCT_CONFIG == null && NetworkUtil.isAvailable(mContext)) {
			String postAddress = "http://gamemore.example" + File.separator + "product_config";
			String requestParams = "product_packet_name:" + phoneProduct.getPhoneProductPacketName();
			try {
				PRODUCT_CONFIG = HttpUtil.doPostJson(postAddress, requestParams);
			}catch(IOException e) {
				PRODUCT_CONFIG = "false";
			}
			
			Log.d(TAG, "getProductConfig PRODUCT_CONFIG = " + PRODUCT_CONFIG);
		}
		return Boolean.parseBoolean(PRODUCT_CONFIG);
	}
	
	public PhoneProduct getPhoneProduct() {
		return phoneProduct;
	}
	
	/**
	 * The Product is created once per instance but queued on every init.
	 */
	private void queryProductConfig() {
		if (product == null) {
			product = new Product();
			product.setPhoneProductPacketName(phoneProduct.getPhoneProductPacketName());
		}
		HttpWorkQueue.getInstance().processEntity(product);
	}
	
	private void queryPayRecord() {
		PayRecordDaoImpl payRecordDao = new PayRecordDaoImpl(mContext);
		List<Entity> payRecords = payRecordDao.findAll();
		Log.d(TAG, "queryPayRecord payRecords = " + payRecords);
		if (payRecords != null && !payRecords.isEmpty()) {
			// Each stored pay record is queued again. This method does not delete any of them.
			for (int i=0; i<payRecords.size(); i++) {
				PayRecord payRecord = (PayRecord)payRecords.get(i);
				HttpWorkQueue.getInstance().processEntity(payRecord);
			}
		}
	}
	
	private void queryActivityRecord() {
		ActivityRecordDaoImpl activityRecordDao = new ActivityRecordDaoImpl(mContext);
		List<Entity> activityRecords = activityRecordDao.findAll();
		Log.d(TAG, "queryActivityRecord activityRecords = " + activityRecords);
		if (activityRecords != null && !activityRecords.isEmpty()) {
			for (int i=0; i<activityRecords.size(); i++) {
				ActivityRecord activityRecord = (ActivityRecord)activityRecords.get(i);
				HttpWorkQueue.getInstance().processEntity(activityRecord);
			}
		}
	}
	
	/**
	 * Reads the identity values from TelephonyManager and Build. The TelephonyManager getters can
	 * return null, for example when there is no SIM, and those nulls are stored as they are.
	 */
	private void initPhoneInfo() {
		//通过TelephonyManager获取IMEI、IMSI、运营商、本机号码等信息
		TelephonyManager telephonyManager=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		String imsi = telephonyManager.getSubscriberId();
		String operator_name = telephonyManager.getSimOperatorName();
		String phone_mode = Build.MODEL;
		String sdk_version_release = "Android " + Build.VERSION.RELEASE;
		String phoneNumber = telephonyManager.getLine1Number();
		
		phoneProduct.setPhoneInfoImsi(imsi);
		phoneProduct.setPhoneInfoImei(imei);
		phoneProduct.setOperatorName(operator_name);
		phoneProduct.setPhoneInfoMode(phone_mode);
		phoneProduct.setPhoneInfoSystem(sdk_version_release);
		phoneProduct.setPhoneNumber(phoneNumber);
	}

	/**
	 * Any exception is logged and leaves these fields unset, but init still saves phoneProduct
	 * afterwards.
	 */
	private void initProductInfo() {
		try {
			ApplicationInfo applicationInfo = mContext.getApplicationInfo();
			String packageName = applicationInfo.packageName;
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			int versionCode = pi.versionCode;
			String label = (String)applicationInfo.loadLabel(pm);
			phoneProduct.setPhoneProductName(label);
			phoneProduct.setPhoneProductVersion(String.valueOf(versionCode));
			phoneProduct.setPhoneProductPacketName(packageName);
			phoneProduct.setPhoneProductActivatedTime(TimeUtil.toLongOfyyyyMMddHHmmss());
			
		}catch(Exception e) {
			Log.e(TAG, "initProductInfo error, ", e);
		}
	}
	
	/**
     * 轮询任务，目前未调度
     */
    private void queryTask() {
        new Timer();
        new TimerTask() {
            public void run() {
            }
        };
    }

}
