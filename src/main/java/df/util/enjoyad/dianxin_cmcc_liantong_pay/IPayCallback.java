/*
 * Receives the outcome of a named billing run: success, failure or cancel, with onFinish carrying
 * the final status.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

/**
 * 计费回调，计费界面关闭时调用
 */
public interface IPayCallback {

	public void onSuccess(String payName);

	public void onFail(EPayStatus status, String payName);

	public void onCancel(String payName);

	/**
	 * 最后调用
	 */
	public void onFinish(EPayStatus status, String payName);
}
