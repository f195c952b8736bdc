package df.util.type;

/**
 * 字符串工具，均可传入 null
 */
public class StringUtil {

	/**
	 * @return true 如果为 null 或长度为 0
	 */
	public static final boolean empty(final String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return true 如果两者都为 null 或内容相同
	 */
	public static final boolean equals(final String s1, final String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}
}
