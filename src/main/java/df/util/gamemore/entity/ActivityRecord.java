/*
 * Holds one enter/exit statistics record whose fields mirror the activity_record columns, and is
 * passed between the Dao and other Entity users as a plain bean.
 */
package df.util.gamemore.entity;

/**
 * 进入、退出统计记录，时间为 yyyyMMddHHmmss 形式的 long，退出时间 0 表示尚未退出
 */
public class ActivityRecord extends Entity {

	/**
	 * Row id assigned by the database on save; find, updateExitTime and delete use it to address
	 * the row.
	 */
	private long   activityRecordId ;
	private long   enterTime ;
	/**
	 * The times compare as plain numbers, so 20121028230000 sorts after 20121028225959.
	 */
	private long   exitTime ;
	private String phoneInfoImsi ;
	private String phoneInfoImei ;
	private String phoneProductPacketName ;
	/** "true" 已保存在本地数据库，"false" 尚未保存 */
	private String local ;

	public long getActivityRecordId() {
		return activityRecordId;
	}

	public void setActivityRecordId(long activityRecordId) {
		this.activityRecordId = activityRecordId;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public long getExitTime() {
		return exitTime;
	}

	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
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

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}
}
