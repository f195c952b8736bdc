package df.util.enjoyad.pay;

/**
 * 计费结果回调，计费界面关闭时调用
 */
public interface IEnjoyitPayResultCallBack {

	public static enum EPayResult {
		E_SUCCESS, E_FAIL, E_CANCEL,
		;
	}

	/**
	 * @param result
	 * @param payIndex 计费点
	 */
	public void resultCallBack(EPayResult result, String payIndex);
}
