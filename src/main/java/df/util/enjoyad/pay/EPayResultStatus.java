package df.util.enjoyad.pay;

/**
 * 计费结果状态。QPayListener 以 ordinal 传给 handler
 */
public enum EPayResultStatus {
	E_INIT, E_PAYING, E_SUCCESS, E_FAIL, E_CANCEL, E_FREQUENTLY,
	;
}
