package df.util.type;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 当前时间，如 2012年10月28日23:00:00 为 20121028230000
	 */
	public static final long toLongOfyyyyMMddHHmmss() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
	}

	/**
	 * 按格式解析时间文字
	 * @param text 如 "20121028230000"
	 * @param pattern 如 "yyyyMMddHHmmss"
	 * @return 解析不了时为 null
	 */
	public static final Calendar toCalendar(final String text, final String pattern) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat(pattern).parse(text));
			return cal;
		} catch (ParseException e) {
			return null;
		}
	}
}
