/*
 * Sets and reads a system audio stream's volume as a fraction of its maximum, with EVolumType
 * choosing the stream; music is the only stream defined.
 */
package df.util.enjoyad.base;

import android.content.Context;
import android.media.AudioManager;

/**
 * 菜单公共功能：系统音量
 */
public class EnjoyitBaseMenu {

	/**
	 * 音量类型
	 */
	public static enum EVolumType {
		e_volum_music(AudioManager.STREAM_MUSIC),
		;
		private final int mStream;

		private EVolumType(int stream) {
			mStream = stream;
		}
	}

	/**
	 * 设置系统音量
	 * @param ctx
	 * @param type
	 * @param percent 0 ~ 1，占最大音量的比例
	 */
	public static final void setSystemVolumPercent(final Context ctx, final EVolumType type, final float percent) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(type.mStream);
		// The fraction is scaled to the stream's integer steps and rounded, so 0.5 of a maximum of
		// 15 gives 8; flags 0 means no volume panel is shown.
		am.setStreamVolume(type.mStream, Math.round(max * percent), 0);
	}

	/**
	 * @return 系统音量占最大音量的比例，0 ~ 1
	 */
	public static final float getSystemVolumPercent(final Context ctx, final EVolumType type) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(type.mStream);
		// Returns 0 when the maximum is 0, which avoids dividing by zero.
		return max > 0 ? (float) am.getStreamVolume(type.mStream) / max : 0.0f;
	}
}
