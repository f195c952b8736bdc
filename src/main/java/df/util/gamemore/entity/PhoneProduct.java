/*
 * Holds the device and product registration details kept in the phone_product row, as a bean with
 * one getter and setter per field.
 */
package df.util.gamemore.entity;

/**
 * 手机和产品的注册信息，激活时间为 yyyyMMddHHmmss 形式的 long
 */
public class PhoneProduct extends Entity {

	/**
	 * IMSI identifies the subscriber's SIM card and IMEI identifies the handset.
	 */
	private String phoneInfoImsi ;
	private String phoneInfoImei ;
	private String operatorName ;
	/**
	 * Stored in the phone_model column, although the getter and setter keep this field's own name.
	 */
	private String phoneInfoMode ;
	private String phoneInfoSystem ;
	private String phoneNumber ;
	private String phoneProductName ;
	private String phoneProductVersion ;
	private String phoneProductPacketName ;
	private String phoneProductReleaseChannel ;
	/**
	 * A number such as 20121028230000, and 0 when never set.
	 */
	private long   phoneProductActivatedTime ;
	/** "true" 已注册到服务器，"false" 尚未注册 */
	private String commit ;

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

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getPhoneInfoMode() {
		return phoneInfoMode;
	}

	public void setPhoneInfoMode(String phoneInfoMode) {
		this.phoneInfoMode = phoneInfoMode;
	}

	public String getPhoneInfoSystem() {
		return phoneInfoSystem;
	}

	public void setPhoneInfoSystem(String phoneInfoSystem) {
		this.phoneInfoSystem = phoneInfoSystem;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneProductName() {
		return phoneProductName;
	}

	public void setPhoneProductName(String phoneProductName) {
		this.phoneProductName = phoneProductName;
	}

	public String getPhoneProductVersion() {
		return phoneProductVersion;
	}

	public void setPhoneProductVersion(String phoneProductVersion) {
		this.phoneProductVersion = phoneProductVersion;
	}

	public String getPhoneProductPacketName() {
		return phoneProductPacketName;
	}

	public void setPhoneProductPacketName(String phoneProductPacketName) {
		this.phoneProductPacketName = phoneProductPacketName;
	}

	public String getPhoneProductReleaseChannel() {
		return phoneProductReleaseChannel;
	}

	public void setPhoneProductReleaseChannel(String phoneProductReleaseChannel) {
		this.phoneProductReleaseChannel = phoneProductReleaseChannel;
	}

	public long getPhoneProductActivatedTime() {
		return phoneProductActivatedTime;
	}

	public void setPhoneProductActivatedTime(long phoneProductActivatedTime) {
		this.phoneProductActivatedTime = phoneProductActivatedTime;
	}

	public String getCommit() {
		return commit;
	}

	public void setCommit(String commit) {
		this.commit = commit;
	}
}
