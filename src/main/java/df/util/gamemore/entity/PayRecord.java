/*
 * Holds one payment statistics record whose fields match the pay_record columns one for one, with
 * only getters and setters.
 */
package df.util.gamemore.entity;

/**
 * 支付统计记录，请求时间为 yyyyMMddHHmmss 形式的 long
 */
public class PayRecord extends Entity {

	/**
	 * Set by PayRecordDaoImpl on save or findAll, and 0 until then.
	 */
	private long   payRecordId ;
	/**
	 * Kept as a double to match the REAL column it is stored in.
	 */
	private double payValue ;
	private String payDesc ;
	/**
	 * Result, channel and type are free text, stored unchanged in TEXT columns.
	 */
	private String payResult ;
	private String payChannel ;
	private String payType ;
	private String phoneInfoImsi ;
	private String phoneInfoImei ;
	private String phoneProductPacketName ;
	/**
	 * A number such as 20121028230000, compared and stored as an INTEGER.
	 */
	private long   payRequestTime ;
	/** "true" 已保存在本地数据库，"false" 尚未保存 */
	private String local ;

	public long getPayRecordId() {
		return payRecordId;
	}

	public void setPayRecordId(long payRecordId) {
		this.payRecordId = payRecordId;
	}

	public double getPayValue() {
		return payValue;
	}

	public void setPayValue(double payValue) {
		this.payValue = payValue;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	public String getPayResult() {
		return payResult;
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPhoneInfoImsi() {
		return phoneInfoImsi;
	}

	public void setPhoneInfoImsi(String phoneInfoImsi) {
		this.phoneInfoImsi = phoneInfoImsi;
	}

	public String getPhoneInfoImei() {
		return phoneInfoImei;
	}

	public void setPhoneInfoImei(String phoneInfoImei) {
		this.phoneInfoImei = phoneInfoImei;
	}

	public String getPhoneProductPacketName() {
		return phoneProductPacketName;
	}

	public void setPhoneProductPacketName(String phoneProductPacketName) {
		this.phoneProductPacketName = phoneProductPacketName;
	}

	public long getPayRequestTime() {
		return payRequestTime;
	}

	public void setPayRequestTime(long payRequestTime) {
		this.payRequestTime = payRequestTime;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}
}
