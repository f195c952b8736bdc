/*
 * Lists the states a billing attempt can be in or end with, as reported to IPayCallback.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

/**
 * 计费状态
 */
public enum EPayStatus {
	E_INIT, E_PAYING, E_SUCCESS, E_FAIL, E_CANCEL, E_PARAME_ERROR, E_HAVE_PAID,
	;
}
