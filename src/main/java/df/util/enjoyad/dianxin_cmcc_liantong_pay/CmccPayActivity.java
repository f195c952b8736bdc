/*
 * Runs one in-app purchase through the GameInterface billing SDK inside a transparent full-screen
 * activity, and also wraps the SDK's start-up, exit prompt and music flag, plus helpers that swap
 * the system music volume between game and outside values. Callers go through checkPayCmcc, which
 * checks the arguments, refuses while a purchase is running or once it is recorded as paid, stores
 * the purchase in static fields and starts this activity. onCreate then calls payFunction, whose
 * billing callback records the outcome in mPayStatus and finishes the activity. onDestroy reports
 * that outcome to the caller's IPayCallback and resets the status to E_INIT, which lets the next
 * checkPayCmcc through.
 */
package df.util.enjoyad.dianxin_cmcc_liantong_pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.emagsoftware.gamebilling.api.GameInterface.BillingCallback;

import df.util.Util;
import df.util.android.ApplicationUtil;
import df.util.android.LogUtil;
import df.util.android.PreferenceUtil;
import df.util.android.ResourceUtil;
import df.util.enjoyad.base.EnjoyitBaseMenu;
import df.util.type.StringUtil;

public class CmccPayActivity extends Activity { 
	
	public static final String TAG = Util.toTAG(CmccPayActivity.class);
		
	private static final boolean IS_TEST = false; 
	/**
	 * Preference file for paid flags; the volume helpers write to a file of the same name.
	 */
	private static final String KEY_PAY_FILE = "dy.game.inform710";
	private Button mPayBtn = null;
		
	/**
	 * Static purchase state is filled by checkPayCmcc and read by the activity instance it starts,
	 * so both sides see one purchase at a time.
	 */
	private static String mPayName = null;
	private static String mPayCode = null;
	private static IPayCallback mPayResultCallBack = null;
	/**
	 * E_INIT means idle; checkPayCmcc sets E_PAYING, the billing callback sets the result, and
	 * onDestroy puts it back to E_INIT.
	 */
	private static EPayStatus mPayStatus = EPayStatus.E_INIT;
	private static boolean mRepeatPay = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//全屏识别
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//屏幕锁死
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//全屏
		LayoutParams parames = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		parames.addRule(RelativeLayout.CENTER_IN_PARENT);
		parames.setMargins(0, 0, 0, 0);
		
		//支付按钮
		mPayBtn = new Button(this);
		mPayBtn.setTextSize(30.0f);
		mPayBtn.setBackgroundColor(Color.TRANSPARENT);
		
		//背景布局
		RelativeLayout mLay = new RelativeLayout(this);
		mLay.setBackgroundColor(Color.TRANSPARENT);
		mLay.addView(mPayBtn, parames);
		setContentView(mLay);
		// Billing starts as soon as the empty transparent layout is set, so the SDK's own screens
		// show over it.
		payFunction(this);
	}	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each result is reported once through its own callback and always followed by onFinish; a
		// status still E_PAYING (the activity closed before any billing callback) is only logged,
		// yet onFinish still receives it.
		if (EPayStatus.E_SUCCESS == mPayStatus) {
			mPayResultCallBack.onSuccess(mPayName);
		} else if (EPayStatus.E_FAIL == mPayStatus) {
			mPayResultCallBack.onFail(mPayStatus, mPayName);
		} else if (EPayStatus.E_CANCEL == mPayStatus){
			mPayResultCallBack.onCancel(mPayName);
		} else {
			Log.e(TAG, "onDestroy mPayName " + mPayName);
		}
		mPayResultCallBack.onFinish(mPayStatus, mPayName);
		// Resetting to idle here is what unblocks later checkPayCmcc calls, which return E_PAYING
		// while the status is anything else.
		mPayStatus = EPayStatus.E_INIT;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back and both volume keys are reported as handled, so they neither close the billing
		// screen nor change the volume; other keys go to the default handling.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Must run before doBilling or getActivateFlag are used; it always returns true.
	 */
	public static boolean init(final Activity act) {
		GameInterface.initializeApp(act);
		return true;		
	}
	
	/**
	 * On confirm the caller's exitOkFunc runs first, then the whole app is closed; on cancel only
	 * exitCancel runs. Either runnable may be null and is then skipped.
	 */
	public static boolean exit(final Activity act, final Runnable exitOkFunc, final Runnable exitCancel) {
		GameInterface.GameExitCallback exitFunc = new GameInterface.GameExitCallback() {  
			public void onConfirmExit() {
				if (exitOkFunc != null) {
					exitOkFunc.run();
				}
				ApplicationUtil.exitApp(act);
			}  
			public void onCancelExit() {
				if (exitCancel != null) {
					exitCancel.run();
				}
			}  
		};  
		GameInterface.exit(act, exitFunc);
		return true;
	}
	
	public static boolean isMusicEnabled() {
		return GameInterface.isMusicEnabled();
	}
	
	/**
	 * Saves the current system music volume as the outside value, then stores and applies a game
	 * volume of 0.7 when music is enabled or 0 when it is not.
	 */
	public static void volumeInitial(Context ctx, boolean music_enable) {
		//volume
		final String KEY_PAY_FILE = "dy.game.inform710";
		final String KEY_OUT_VOLUME_VALUE = "key.out.volume.value";
		final String KEY_GAME_VOLUME_VALUE = "key.game.volume.value";
		final float init_volum_value = 0.7f;
		PreferenceUtil.saveRecord(ctx, KEY_PAY_FILE, KEY_OUT_VOLUME_VALUE, EnjoyitBaseMenu.getSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music));
		float game_volum_value = 0.0f;
		if (music_enable) {
			game_volum_value = init_volum_value;
		}		
		PreferenceUtil.saveRecord(ctx, KEY_PAY_FILE, KEY_GAME_VOLUME_VALUE, game_volum_value);
		EnjoyitBaseMenu.setSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music, game_volum_value);
	}
	
	/**
	 * On entering the game, the current system volume is saved as the outside value and the stored
	 * game volume is applied; with nothing stored yet the game volume reads as 0.
	 */
	public static void volumeGameIn(Context ctx) {
		//volume
		final String KEY_PAY_FILE = "dy.game.inform710";
		final String KEY_OUT_VOLUME_VALUE = "key.out.volume.value";
		final String KEY_GAME_VOLUME_VALUE = "key.game.volume.value";
		final float out_volum_value = EnjoyitBaseMenu.getSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music);
		PreferenceUtil.saveRecord(ctx, KEY_PAY_FILE, KEY_OUT_VOLUME_VALUE, out_volum_value);
		float game_volum_value = PreferenceUtil.readRecord(ctx, KEY_PAY_FILE, KEY_GAME_VOLUME_VALUE, 0.0f);
		EnjoyitBaseMenu.setSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music, game_volum_value);
	}
	
	/**
	 * Mirror of volumeGameIn: the current system volume is saved as the game value and the saved
	 * outside value is restored, or 0 if none was saved.
	 */
	public static void volumeGameOut(Context ctx) {
		//volume
		final String KEY_PAY_FILE = "dy.game.inform710";
		final String KEY_OUT_VOLUME_VALUE = "key.out.volume.value";
		final String KEY_GAME_VOLUME_VALUE = "key.game.volume.value";
		float now_game_value = EnjoyitBaseMenu.getSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music);
		PreferenceUtil.saveRecord(ctx, KEY_PAY_FILE, KEY_GAME_VOLUME_VALUE, now_game_value);
		float volum_value = PreferenceUtil.readRecord(ctx, KEY_PAY_FILE, KEY_OUT_VOLUME_VALUE, 0.0f);
		EnjoyitBaseMenu.setSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music, volum_value);

	}

	/**
	 * Layout and view ids are looked up by resource name at run time; any exception while building
	 * the dialog is logged and no dialog is shown.
	 */
	public static void settingMusicDialog(final Context ctx) {
		try {
			LayoutInflater factory = LayoutInflater.from(ctx);
			int dialog_layout_id = ResourceUtil.getLayoutResourceIdFromName(ctx, "enjoyit_setting_dlg");
			int music_ok_id = ResourceUtil.getIdResourceIdFromName(ctx, "enjoyit_music_ok_btn");
			final View dlgEntryView = factory.inflate(dialog_layout_id, null);			
			Button okBtn = (Button)dlgEntryView.findViewById(music_ok_id);
			final Dialog dlg = new Dialog(ctx, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			dlg.setContentView(dlgEntryView);
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dlg.dismiss();
				}
			});
			int music_msg_id = ResourceUtil.getIdResourceIdFromName(ctx, "enjoyit_music_msg_txt");
			int music_bar_id = ResourceUtil.getIdResourceIdFromName(ctx, "enjoyit_music_seek");
			TextView musicMsgTxt = (TextView)dlgEntryView.findViewById(music_msg_id);
			SeekBar musicBar = (SeekBar)dlgEntryView.findViewById(music_bar_id);
			float volumPercent = EnjoyitBaseMenu.getSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music);			
			// The slider starts at the current volume scaled to its range, for example max 100 and
			// volume 0.45 give progress 45.
			musicBar.setProgress((int)(musicBar.getMax() * volumPercent));	
			musicBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					// Every slider move applies at once as a fraction of the maximum, for example
					// progress 30 of 100 sets volume 0.3; there is no undo when OK closes the
					// dialog.
					float volum_percent = (float)progress / (float)(seekBar.getMax());
					EnjoyitBaseMenu.setSystemVolumPercent(ctx, EnjoyitBaseMenu.EVolumType.e_volum_music, volum_percent);					
				}
			});
			
			musicMsgTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
			dlg.show();
		} catch (Exception e) {
			Log.e(TAG, "settingMusicDialog e = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The result arrives only through the callback; each branch sets mPayStatus before finish()
	 * because onDestroy reads it to choose the callback to the caller.
	 */
	private void payFunction(final Context ctx) {
		BillingCallback billingCallback = new BillingCallback() {
			public void onBillingSuccess(String eventIndex) {
				LogUtil.i(TAG, " onBillingSuccess ");
				//save
				PreferenceUtil.saveRecord(ctx, KEY_PAY_FILE, mPayName, true);
				mPayStatus = EPayStatus.E_SUCCESS;
				finish();
			}
			public void onBillingFail(String eventIndex) {
				LogUtil.i(TAG, " onBillingFail");
				mPayStatus = EPayStatus.E_FAIL;
				finish();
			}
			public void onUserOperCancel(String eventIndex) {
				LogUtil.i(TAG, " onUserOperCancel");
				mPayStatus = EPayStatus.E_CANCEL;
				finish();
			}
		};
		GameInterface.doBilling(ctx, true, mRepeatPay, mPayCode, billingCallback);
	}
	
	/**
	 * Returns E_PARAME_ERROR for a null activity or callback or an empty code, E_PAYING while
	 * another purchase is open, E_HAVE_PAID for an already paid non-repeat item, or otherwise
	 * E_PAYING after starting the pay activity.
	 */
	public static EPayStatus checkPayCmcc(final Activity act, final String payCode, final boolean repeat, final IPayCallback callBack) {
		EPayStatus retStatus;
		if ((act == null) || (StringUtil.empty(payCode)) || (callBack == null)) {
			Log.e(TAG, "checkPayCmcc have paid");
			retStatus = EPayStatus.E_PARAME_ERROR;
		} else if (EPayStatus.E_INIT != mPayStatus) {
			Log.e(TAG, "checkPayCmcc 有计费未完成");
			retStatus = EPayStatus.E_PAYING;
		} else {
			final String KEY_CMCC_PAY_FILE = "dy.game.inform710";
			String keyPayCode = null;
			// A repeatable purchase gets a key of the form payCode_millis, so every attempt has
			// its own new key and its success flag never blocks the next attempt.
			if (repeat) {
				long currentTime = System.currentTimeMillis();
				keyPayCode = payCode + "_" + currentTime;
			} else {
				keyPayCode = payCode;
			}
			boolean paidFlag = PreferenceUtil.readRecord(act, KEY_CMCC_PAY_FILE, keyPayCode, false);
			boolean cmccPaidFlag = GameInterface.getActivateFlag(payCode);
			// For repeat purchases neither flag matters; for one-time purchases either the SDK's
			// activation flag or the local record is enough to report E_HAVE_PAID.
			if (((!repeat) && (cmccPaidFlag)) || ((!repeat) && (paidFlag)) ) {
				Log.e(TAG, "checkPayCmcc 已经支付过");
				retStatus = EPayStatus.E_HAVE_PAID;
			} else {
				mPayCode = payCode;
				mRepeatPay = repeat;
				mPayName = keyPayCode;
				mPayResultCallBack = callBack;
				mPayStatus = EPayStatus.E_PAYING;
				// All static fields are set before the activity starts, since onCreate reads them
				// at once through payFunction.
				act.startActivity(new Intent(act, CmccPayActivity.class));
				retStatus = mPayStatus;
			}
		}
		return retStatus;
	}
}
