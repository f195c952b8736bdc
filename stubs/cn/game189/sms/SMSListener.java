/*
 * Stand-in for the listener of the China Telecom game SMS billing SDK (cn.game189.sms.SMSListener),
 * which no registry serves; DianxinPayActivity implements it.
 */
package cn.game189.sms;

public interface SMSListener {
	void smsOK(String payCode);

	void smsFail(String payCode, int error);

	void smsCancel(String payCode, int error);
}
