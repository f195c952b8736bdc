/*
 * Collects analytics entities on a bounded queue and posts them one at a time to a remote server
 * from a background thread. Callers hand entities to processEntity, which blocks while 1000 are
 * waiting. A single consumer thread, started by the constructor, takes them in FIFO order and
 * dispatches on each entity's runtime type. Each handler builds a JSON-like parameter string and
 * posts it only when the network is reported available. It then records the outcome: pay and
 * activity records are saved to or removed from local storage, a registration flag is updated, or
 * the fetched product configuration is published in a shared static field.
 */
package df.util.gamemore.queue;

import android.content.Context;
import android.util.Log;

import df.util.gamemore.GamemoreCollection;
import df.util.gamemore.database.ActivityRecordDaoImpl;
import df.util.gamemore.database.PayRecordDaoImpl;
import df.util.gamemore.database.PhoneProductDaoImpl;
import df.util.gamemore.entity.ActivityRecord;
import df.util.gamemore.entity.Entity;
import df.util.gamemore.entity.PayRecord;
import df.util.gamemore.entity.PhoneProduct;
import df.util.gamemore.entity.Product;
import df.util.gamemore.util.HttpUtil;
import df.util.gamemore.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class HttpWorkQueue {

	private static final String TAG = HttpWorkQueue.class.getName() ;
	/**
	 * These path segments are appended to the server host to form each endpoint; on Android
	 * File.separator is "/", so the pay address, for example, ends in "/pay".
	 */
	private static final String PATTERN_ACTIVITY = "activity" ;
	private static final String PATTERN_PAY = "pay" ;
	private static final String PATTERN_REGISTER = "register" ;
	private static final String PATTERN_PRODUCT_CONFIG = "product_config" ;
	
	/**
	 * A post counts as successful only when the returned string equals this value; any other reply
	 * is handled as a failure.
	 */
	private static final String SUCCESS_CODE = "200" ;
	private static final String FAILURE_CODE = "400" ;
	
	private Context mContext ;
	//throttle queue size, 1000 so default
	//任务队列最大长度为1000
	private static int QUEUE_SIZE = 1000 ;
	
	/**
	 * cycle process,
	 * 不断循环处理的任务队列
	 */
	private BlockingQueue<Entity> httpRequestQueue = new ArrayBlockingQueue<Entity>(QUEUE_SIZE);
		
	/**
	 * singleton
	 * 单例访问
	 */
	private static class HttpWorkQueueHolder{
		/**
		 * The JVM initialises this holder on first access from getInstance, so the shared instance
		 * and its commit thread are created lazily, and the shared instance is built once.
		 */
		static HttpWorkQueue INSTANCE  = new HttpWorkQueue();
	}
	
	/**
	 * constructor , starts the commit thread
	 * 构造函数，启动提交线程
	 */
	public HttpWorkQueue() {
		// The context is copied once here, so GamemoreCollection.mContext must already be set
		// before the first instance is built; later changes to it are not seen.
		mContext = GamemoreCollection.mContext ;
		// Each constructed queue starts its own consumer thread, and that thread loops forever, so
		// it is never stopped.
		HttpCommitThread httpCommitThread = new HttpCommitThread() ;
		httpCommitThread.start();
	}
	
	/**
	 * getInstance
	 * 单例获取
	 * @return
	 */
	public static HttpWorkQueue getInstance (){
		return HttpWorkQueueHolder.INSTANCE ;
	}
	
	/**
	 * process entity
	 * @param entity
	 */
	public void processEntity(Entity entity) {
		try {			
			// put blocks the calling thread while the queue holds 1000 entities, until the
			// consumer takes one; if the wait is interrupted, the entity is dropped and only an
			// error is logged.
			httpRequestQueue.put(entity);
		} catch (InterruptedException ie) {
			Log.e(TAG,"processEntity put entity to httpRequestQueue error.");
		}
	}
	
	/**
	 * process http request
	 * @param entity
	 */
	public void processHttpRequest(Entity entity) {
		// Dispatch is by runtime type in this order, and any entity that is none of the three
		// checked types is cast to Product.
		if (entity instanceof PhoneProduct){
			processRegister(entity);
		}else if (entity instanceof ActivityRecord){
			processActivityRecord(entity);
		}else if (entity instanceof PayRecord){
			processPayRecord(entity);
		}else{
			processProductConfig((Product)entity);
		}
	}
	
	/**
	 * process product config，get http json data ( pay function , etc )
	 * 处理產品配置，获取json 数据包含支付功能等
	 * @param product
	 */
	private void processProductConfig(Product product){
		Log.d(TAG,"processProductConfig ...");
		String postAddress = "http://gamemore.example" + File.separator + PATTERN_PRODUCT_CONFIG ;
		String params = setProductParames(product) ;
		try {
			// When the network is unavailable nothing is sent and PRODUCT_CONFIG keeps its
			// previous value; a successful post stores the raw response body, and an IOException
			// stores the string "false".
			if (NetworkUtil.isAvailable(mContext)){
				String responseValue = HttpUtil.doPostJson(postAddress, params);
				Log.d(TAG, "processPayRecord responseValue = " + responseValue );
				GamemoreCollection.PRODUCT_CONFIG = responseValue ;
			}
		} catch (IOException e) {
			GamemoreCollection.PRODUCT_CONFIG = "false" ;
			Log.e(TAG, "processProductConfig error. " );
		}
	}
	
	/**
	 * process payRecord
	 * 处理支付记录事件
	 * @param entity
	 */
	private void processPayRecord(Entity entity) {
		String postAddress = "https://gamemore.example" +  File.separator + PATTERN_PAY ;
		PayRecord payRecord = (PayRecord) entity ;
		String params = setPayRecordParames(payRecord) ;
		PayRecordDaoImpl payRecordDao = new PayRecordDaoImpl(mContext) ;
		try {		
			if (NetworkUtil.isAvailable(mContext)){
				String responseCode = HttpUtil.doPostJson(postAddress, params);
				Log.d(TAG, "processPayRecord responseCode = " + responseCode );
				//if post success
				if (responseCode.equals(SUCCESS_CODE)){
					// A record whose local flag is "true" already sits in the database, so after a
					// successful post it is deleted by id; a fresh record, flagged "false", needs
					// no cleanup.
					if (payRecord.getLocal().equals("true")){
						payRecordDao.delete(payRecord.getPayRecordId());
					}					
					return ;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "processPayRecord error." );
		}
		Log.d(TAG, "processPayRecord Network is unavailable or post failure ... " );
		// Only fresh records are saved, and their flag is switched to "true" before saving, so a
		// stored record that fails again is not written a second time.
		if (payRecord.getLocal().equals("false")){
			//if network is unavailable or post failure
			Log.d(TAG, "processPayRecord save payRecord = " + payRecord);
			payRecord.setLocal("true");
			payRecordDao.save(payRecord);
		}
	}

	/**
	 * process activityRecord
	 * 处理activity 进入退出 记录事件
	 * @param entity
	 */
	private void processActivityRecord(Entity entity) {
		String postAddress = "https://gamemore.example" + File.separator + PATTERN_ACTIVITY ;
		ActivityRecord activityRecord = (ActivityRecord) entity;
		String params = setActivityRecordParames(activityRecord) ;
		ActivityRecordDaoImpl activityRecordDao = new ActivityRecordDaoImpl(mContext) ;
		try {			
			if (NetworkUtil.isAvailable(mContext)){
				//if post success
				String responeCode = HttpUtil.doPostJson(postAddress, params);
				Log.d(TAG, "processActivityRecord responseCode = " + responeCode );
				// This follows the same protocol as processPayRecord: success deletes a stored
				// record, and the failure path below saves a fresh record once, with its local
				// flag set to "true".
				if (responeCode.equals(SUCCESS_CODE)){
					if (activityRecord.getLocal().equals("true")){
						activityRecordDao.delete(activityRecord.getActivityRecordId());
					}
					return ;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "processActivityRecord error. ");
		}
		Log.d(TAG, "processActivityRecord Network is unavailable or post failure ... ");
		if (activityRecord.getLocal().equals("false")){
			//if network is unavailable or post failure
			Log.d(TAG, "processActivityRecord save activityRecord = " + activityRecord);
			activityRecord.setLocal("true");
			activityRecordDao.save(activityRecord);
		}
	}

	/**
	 * process register , save phone product info , product name 、 version etc .
	 * 处理注册事件，保存手机产品的信息 包含产品名字，版本等信息
	 * @param entity
	 */
	private void processRegister(Entity entity) {
		try {		
			String postAddress = "https://gamemore.example" + File.separator + PATTERN_REGISTER ;
			PhoneProduct phoneProduct = (PhoneProduct) entity;
			String params = setRegisterParames(phoneProduct) ;
			// Nothing is persisted on failure: when the network is down, the reply is not "200",
			// or an IOException occurs, the product's commit flag is left unchanged.
			if (NetworkUtil.isAvailable(mContext)){
				//if post success
				String responeCode = HttpUtil.doPostJson(postAddress, params);
				Log.d(TAG, "processRegister post register, responeCode = " + responeCode);
				if (responeCode.equals(SUCCESS_CODE)){	
					//update PhoneProduct register flag
					//更新产品的注册标志
					PhoneProductDaoImpl phoneProductDao = new PhoneProductDaoImpl(mContext);
					// The flag is set on the object before update, so the stored row records that
					// registration reached the server.
					phoneProduct.setCommit("true");
					phoneProductDao.update(phoneProduct);
				}else{
					Log.d(TAG, "processRegister post register error , responeCode = " + responeCode);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "processRegister post register error.");
		}
	}
	
	/**
	 * set params for register
	 * 注册的参数设置
	 * @param phoneProduct
	 * @return
	 */
	private String setRegisterParames(PhoneProduct phoneProduct) {
		// Each getter value becomes one map entry, and the activation time is turned into its
		// decimal string; a null getter value ends up as the text "null" once mapToJsonParam
		// appends it.
		Map<String,String> paramMap = new HashMap<String,String>() ;
		paramMap.put("imsi", phoneProduct.getPhoneInfoImsi());
		paramMap.put("imei", phoneProduct.getPhoneInfoImei());
		paramMap.put("operator_name", phoneProduct.getOperatorName());
		paramMap.put("phone_model", phoneProduct.getPhoneInfoMode());
		paramMap.put("phone_system", phoneProduct.getPhoneInfoSystem());
		paramMap.put("phone_number", phoneProduct.getPhoneNumber());
		paramMap.put("product_name", phoneProduct.getPhoneProductName());
		paramMap.put("product_version", phoneProduct.getPhoneProductVersion());
		paramMap.put("product_packet_name",phoneProduct.getPhoneProductPacketName());
		paramMap.put("product_release_channel",phoneProduct.getPhoneProductReleaseChannel());
		paramMap.put("product_activated_time",String.valueOf(phoneProduct.getPhoneProductActivatedTime()));
		return mapToJsonParam(paramMap);
	}


	/**
	 * set params for activityRecord commit
	 * 動作記錄的參數設置
	 * @param activityRecord
	 * @return String
	 */
	private String setActivityRecordParames(ActivityRecord activityRecord) {
		Map<String,String> paramMap = new HashMap<String,String>() ;
		// Enter and exit times go through String.valueOf, so they are sent as plain decimal
		// strings.
		paramMap.put("enter_time",String.valueOf(activityRecord.getEnterTime()));
		paramMap.put("exit_time",String.valueOf(activityRecord.getExitTime()));
		paramMap.put("imsi",activityRecord.getPhoneInfoImsi());
		paramMap.put("imei",activityRecord.getPhoneInfoImei());
		paramMap.put("product_packet_name",activityRecord.getPhoneProductPacketName());
		return mapToJsonParam(paramMap);
	}

	/**
	 * set params for payRecord commit
	 * 付费参数设置
	 * @param payRecord
	 * @return String
	 */
	private String setPayRecordParames(PayRecord payRecord) {
		Map<String,String> paramMap = new HashMap<String,String>() ;
		paramMap.put("imsi",payRecord.getPhoneInfoImsi());
		paramMap.put("imei",payRecord.getPhoneInfoImei());
		paramMap.put("product_packet_name",payRecord.getPhoneProductPacketName());
		paramMap.put("pay_value",String.valueOf(payRecord.getPayValue()));
		paramMap.put("pay_desc",payRecord.getPayDesc());
		paramMap.put("pay_result",payRecord.getPayResult());
		paramMap.put("pay_channel",payRecord.getPayChannel());
		paramMap.put("pay_type",payRecord.getPayType());
		paramMap.put("pay_request_time",String.valueOf(payRecord.getPayRequestTime()));
		return mapToJsonParam(paramMap);
	}
	
	/**
	 * set params for product config request
	 * 获取product配置参数设置
	 * @param product
	 * @return String 
	 */
	private String setProductParames(Product product) {
		Map<String,String> paramMap = new HashMap<String,String>() ;
		// Only the package name is sent when asking for the product configuration.
		paramMap.put("product_packet_name",product.getPhoneProductPacketName());
		return mapToJsonParam(paramMap);
	}
	
	/**
	 * map to json string
	 * 
	 * @param paramMap
	 *            map
	 * @return json string
	 */
	private String mapToJsonParam(Map<String, String> paramMap) {
		// Entries are written in HashMap iteration order, which is unspecified, each as
		// 'key':'value' followed by a comma, with keys and values inserted as they are. For
		// example, a map holding only product_packet_name=a.b yields
		// {'product_packet_name':'a.b',}, and an empty map yields {}.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			stringBuilder.append("'").append(entry.getKey()).append("'").append(":").append("'").append(entry.getValue()).append("'").append(",");
		}
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
	
	
	private class HttpCommitThread extends Thread{
		@Override
		public void run() {
			Entity entity = null ;
			while( true ) {
				try {
					// take blocks until an entity is available, and since this is the only
					// consumer, requests are processed strictly one after another in queue order.
					entity = httpRequestQueue.take();
					processHttpRequest(entity);
				} catch (InterruptedException e) {
					// An interrupt is only logged and the loop goes on, so the thread keeps
					// running for the life of the process.
					Log.d(TAG,"HttpCommitThread run error," , e);
				}
			}
		}
	}
}
