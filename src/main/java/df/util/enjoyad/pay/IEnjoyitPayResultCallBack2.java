package df.util.enjoyad.pay;

/**
 * 计费结果回调（联机计费）：每次计费结果及计费界面关闭时调用
 */
public interface IEnjoyitPayResultCallBack2 {

	/**
	 * 一次计费有结果时
	 */
	public void onPayResultCallback(EPayResultStatus status, String payIndex);

	/**
	 * 计费界面关闭时
	 */
	public void onPayFinish(EPayResultStatus status, String payIndex);
}
