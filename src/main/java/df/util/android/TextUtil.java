/*
 * Breaks text into lines for a box measured in character cells. toTextLine does the splitting and
 * dropping, and toTextString joins its result with newlines.
 */
package df.util.android;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字排版：把文字按区域宽高和字的宽高分行
 */
public class TextUtil {

	/**
	 * 分行。每行放 width / charWidth 个字，最多 height / charHeight 行，放不下的字舍去；换行符另起一行
	 * @param text
	 * @param width 区域宽
	 * @param height 区域高
	 * @param charWidth 字宽
	 * @param charHeight 字高
	 * @return 各行文字
	 */
	public static final List<String> toTextLine(final String text, final int width, final int height,
			final int charWidth, final int charHeight) {
		List<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		// Both counts are at least 1, so zero or negative sizes still give one character per line
		// and one line. For example, width 100 and charWidth 30 give 3 characters per line.
		final int perLine = Math.max(1, width / Math.max(1, charWidth));
		final int maxLines = Math.max(1, height / Math.max(1, charHeight));
		StringBuilder line = new StringBuilder();
		// Reading stops once maxLines lines exist, so the rest of the text is dropped.
		for (int i = 0; i < text.length() && lines.size() < maxLines; i++) {
			char c = text.charAt(i);
			// A newline ends the current line even when it is empty. With 3 per line, "ab\n\ncd"
			// gives "ab", "" and "cd".
			if (c == '\n') {
				lines.add(line.toString());
				line.setLength(0);
				continue;
			}
			line.append(c);
			if (line.length() == perLine) {
				lines.add(line.toString());
				line.setLength(0);
			}
		}
		// The last partial line is kept only if there is still room for it.
		if (line.length() > 0 && lines.size() < maxLines) {
			lines.add(line.toString());
		}
		return lines;
	}

	/**
	 * 同 toTextLine，各行以换行符连接
	 */
	public static final String toTextString(final String text, final int width, final int height,
			final int charWidth, final int charHeight) {
		StringBuilder sb = new StringBuilder();
		for (String line : toTextLine(text, width, height, charWidth, charHeight)) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(line);
		}
		return sb.toString();
	}
}
