/*
 * Holds one payment order (index, description, amount, display mode and result status) and decides
 * which billing SDKs can serve it. Per-order SDK parameters come from an Intent's extras, while
 * app-wide credentials come from manifest meta-data; both are looked up by ESpParamKey constant
 * names. Each isXxxEnable check combines these two sources, and getPaySdkCount adds up the checks
 * that pass. Subclasses reach the parameters through the protected typed getters, and the result
 * status starts at E_INIT.
 */
package df.util.enjoyad.pay;

import android.content.Context;
import android.content.Intent;

import df.util.Util;
import df.util.android.LogUtil;
import df.util.android.ManifestUtil;
import df.util.type.StringUtil;

/**
 * 计费订单信息
 * <br/><br/>
 * 功能：保存计费点信息及各计费sdk的参数，
 *       并根据参数判断各计费sdk是否可用
 */
public class PayOrderInform {

	/**
	 * Display mode of the payment UI. The four-argument constructor keeps the default
	 * e_dlg_not_full, and only the five-argument constructor sets it.
	 */
	public static enum EScreenType{
		e_full, e_dlg_not_full,
		;
	}	
	
	/**
	 * 计费sdk参数键，取值来自 Intent extra 或 manifest meta-data
	 */
	public static enum ESpParamKey {
		
		/* sgt param */
		SGT_GOODS_NAME_STR,
		/* sgt param */
		SGT_INTRODUCE_STR,
		/* wpay param */
		WPAY_APP_CODE_STR,
		/* wpay param */
		WPAY_CHANNEL_CODE_STR,
		/* wpay param */
		WIIPAY_APP_ID,
		/* wpay param */
		WIIPAY_CHANNEL_CODE,
		/* wpay param */
		WPAY_PAY_CODE_STR,
		/* appjoy param */
		APPJOY_APPKEY_NULL,
		/* appjoy param */
		APPJOY_CHANNEL_NULL,
		/* appjoy param */
		APPJOY_SECRET_KEY_NULL,
		/* appjoy param */
		APPJOY_PRODUCT_NAME_STR,
		/* appjoy param */
		APPJOY_FEE_TYPE_INT,
		/* qpay param */
		QPAY_APPID_NULL,
		/* qpay param */
		QPAY_APPKEY_NULL,		
		/* qpay param */
		QPAY_LEASE_PAYCODE,	
		/* honfanqie */
		HONGFANQIE_APPID_NULL,
		/* honfanqie */
		HAONGFANQIE_APPKEY_NULL,
		;
	}
	
	private static final String TAG = Util.toTAG(PayOrderInform.class);

	/* sp info url param */
	protected Intent spParamContainer = null; 
	
	/* 默认为非全屏对话框 */
	protected EScreenType e_screen_type = EScreenType.e_dlg_not_full;
	/* default param */
	protected String mPayIndex = null; 
	protected String mPayIntroduce = null;
	/**
	 * Order amount. Only values above 0 count as payable, so the default 0 makes isDyEnable and
	 * isSgtEnable false.
	 */
	protected double mPayValue = 0; 
	
	/**
	 * Outcome of this order; both constructors set it to E_INIT.
	 */
	protected EPayResultStatus eResult;
	
	/**
	 * @param payIndex
	 * @param payIntroduce
	 * @param payValue
	 * @param spParam
	 */
	public PayOrderInform(final String payIndex, final String payIntroduce, 
			final double payValue, final Intent spParam) {
		super();
		
		this.mPayIndex = payIndex;
		this.mPayIntroduce = payIntroduce;
		this.mPayValue = payValue;
		
		this.spParamContainer = spParam;
		this.eResult = EPayResultStatus.E_INIT;
	}
		
	/**
	 * @param payIndex
	 * @param payIntroduce
	 * @param payValue
	 * @param spParam
	 * @param screenType
	 */
	public PayOrderInform(final String payIndex, final String payIntroduce, 
			final double payValue, final Intent spParam,
			final EScreenType screenType) {
		// Same as the four-argument constructor, except that it also stores screenType exactly as
		// passed.
		super();
		
		this.mPayIndex = payIndex;
		this.mPayIntroduce = payIntroduce;
		this.mPayValue = payValue;
		
		this.spParamContainer = spParam;
		this.eResult = EPayResultStatus.E_INIT;
		
		this.e_screen_type = screenType;
	}
	
	/**
	 * Reads the extra whose name equals the enum constant's name. For example, key
	 * SGT_GOODS_NAME_STR reads the extra "SGT_GOODS_NAME_STR". Returns null when there is no
	 * container or no such extra.
	 */
	protected final String getStringValue(final ESpParamKey key){
		
		String val = null;
		
		if(null != spParamContainer)
			val = spParamContainer.getStringExtra(key.name());
		
		return val;
	}
	
	protected final double getDoubleValue(final ESpParamKey key){
		
		double val = 0;
		
		if(null != spParamContainer)
			val = spParamContainer.getDoubleExtra(key.name(), 0);
		
		return val;
	}

	/**
	 * Returns 0 both when the container is null and when the extra is absent, so a caller cannot
	 * tell a missing value from an explicit 0.
	 */
	protected final int getIntValue(final ESpParamKey key){
		
		int val = 0;
		
		if(null != spParamContainer)
			val = spParamContainer.getIntExtra(key.name(), 0);
		
		return val;
	}
	
	/**
	 * Depends only on the constructor fields, not on Intent extras or the manifest.
	 */
	protected boolean isDyEnable() {
		return !StringUtil.empty(mPayIndex)
				&& !StringUtil.empty(mPayIntroduce) && mPayValue > 0;
	}
	
	protected boolean isSgtEnable() {
		
		final String goodsName = getStringValue(ESpParamKey.SGT_GOODS_NAME_STR);
		final String introduce = getStringValue(ESpParamKey.SGT_INTRODUCE_STR);
		
		return !StringUtil.empty(goodsName) && !StringUtil.empty(introduce) && mPayValue > 0;
	}
	
	/**
	 * The app id and channel come from manifest meta-data under the WIIPAY_* names, and the pay
	 * code comes from the order's Intent. All three must be non-empty.
	 */
	protected boolean isWpayEnable(final Context context) {
		
		final String appCode = ManifestUtil.getMetadata(context, ESpParamKey.WIIPAY_APP_ID.name(), "");
		final String channelCode = ManifestUtil.getMetadata(context, ESpParamKey.WIIPAY_CHANNEL_CODE.name(), "");
		final String paycode = getStringValue(ESpParamKey.WPAY_PAY_CODE_STR);
		
		return ! StringUtil.empty(appCode) && ! StringUtil.empty(channelCode) && !StringUtil.empty(paycode);
	}

	/**
	 * A missing APPJOY_FEE_TYPE_INT extra reads as 0, which passes the 0 to 4 range check. So only
	 * an out-of-range value such as 5 disables Appjoy through the fee type.
	 */
	protected boolean isAppjoyEnable(final Context context) {
		
		final String appKey = ManifestUtil.getMetadata(context, ESpParamKey.APPJOY_APPKEY_NULL.name(), "");
		final String channel = ManifestUtil.getMetadata(context, ESpParamKey.APPJOY_CHANNEL_NULL.name(), "");
		final String secretKey = ManifestUtil.getMetadata(context, ESpParamKey.APPJOY_SECRET_KEY_NULL.name(), "");
		final String productName = getStringValue(ESpParamKey.APPJOY_PRODUCT_NAME_STR);
		
		final int value = getIntValue(ESpParamKey.APPJOY_FEE_TYPE_INT);
		
		/* 计费方式只能取 0~4 */
		return ! StringUtil.empty(appKey) && ! StringUtil.empty(channel) 
				&& (0 == value || 1 == value
				|| 2 == value || 3 == value
				|| 4 == value)
				&& ! StringUtil.empty(secretKey) 
				&& ! StringUtil.empty(productName);
	}

	/**
	 * Static and manifest-only, so the result is the same for every order in the same app.
	 */
	protected static boolean isQPayEnable(final Context context){
		final String appID = ManifestUtil.getMetadata(context, ESpParamKey.QPAY_APPID_NULL.name(), "");
		final String appKey = ManifestUtil.getMetadata(context, ESpParamKey.QPAY_APPKEY_NULL.name(), "");
		return !StringUtil.empty(appID) && !StringUtil.empty(appKey);
	}
	
	protected static boolean isHongfanqieEnable(final Context context){
		final String appID = ManifestUtil.getMetadata(context, ESpParamKey.HONGFANQIE_APPID_NULL.name(), "");
		final String appKey = ManifestUtil.getMetadata(context, ESpParamKey.HAONGFANQIE_APPKEY_NULL.name(), "");
		// Logs the app id itself, but only whether the app key is empty or set.
		LogUtil.i(TAG, "haitag isHongfanqieEnable appID " + appID + ", appkey " + (StringUtil.empty(appKey) ? "empty" : "set"));
		return !StringUtil.empty(appID) && !StringUtil.empty(appKey);
	}

	/**
	 * 统计当前可用的计费sdk个数
	 * @param context
	 * @return
	 */
	protected final int getPaySdkCount(final Context context){
		// Each check runs independently and Dy is not counted, so the result is between 0 and 5.
		// For example, QPay keys in the manifest plus Sgt extras with an amount above 0 give 2.
		int count = 0x00;
		if(isSgtEnable()){
			count ++;
		}
		if(isWpayEnable(context)){
			count ++;
		}
		if(isAppjoyEnable(context)){
			count ++;
		}
		if(isQPayEnable(context)){
			count ++;
		}
		if(isHongfanqieEnable(context)){
			count ++;
		}

		return count;
	}
	
	/**
	 * 生成渠道版本名，格式：dy_产品名_游戏名_sp名_渠道_版本
	 * @param productName
	 * @param gameName
	 * @param spName
	 * @param channel
	 * @param version
	 * @return
	 */
	public static final String getChannelVersionName(final String productName, 
			final String gameName, final String spName, final String channel
			, final String version){
		
		// For example, ("a","b","c","d","1") gives "dy_a_b_c_d_1". A null argument is concatenated
		// as the text "null".
		return "dy_" + productName + "_" + gameName + "_" + spName + "_" + channel + "_" + version;
	}

}
