package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import java.util.ArrayList;

/** A game's pay callback that keeps, in order, what it was told. */
class RecordingPayCallback extends ArrayList<String> implements IPayCallback {
	public void onSuccess(String payName) {
		add("success " + payName);
	}

	public void onFail(EPayStatus status, String payName) {
		add("fail " + payName);
	}

	public void onCancel(String payName) {
		add("cancel " + payName);
	}

	public void onFinish(EPayStatus status, String payName) {
		add("finish " + status);
	}
}
