package df.util;

/**
 * 公共工具
 */
public class Util {

	/**
	 * 日志标签：类的简单名
	 * @param clazz
	 * @return
	 */
	public static final String toTAG(final Class<?> clazz) {
		return clazz.getSimpleName();
	}
}
