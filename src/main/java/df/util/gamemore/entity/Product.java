/*
 * Carries only the product package name, which is the key used for the more-games lookup.
 */
package df.util.gamemore.entity;

/**
 * 产品配置查询：以产品包名向服务器查询是否有更多游戏
 */
public class Product extends Entity {

	private String phoneProductPacketName ;

	public String getPhoneProductPacketName() {
		return phoneProductPacketName;
	}

	public void setPhoneProductPacketName(String phoneProductPacketName) {
		this.phoneProductPacketName = phoneProductPacketName;
	}
}
