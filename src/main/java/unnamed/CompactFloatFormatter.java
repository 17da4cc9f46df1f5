/*
 * Formats a float with one decimal place and a T, B, M or K suffix, chosen by the largest
 * threshold the value reaches; anything under 1000, negatives included, prints as a rounded whole
 * number.
 */
package unnamed;

import java.util.Locale;

/**
 * 将数值格式化为带 K、M、B、T 后缀的紧凑字符串。
 */
public final class CompactFloatFormatter implements ValueFormatter {
	private static final long TRILLION = 1000000000000L;

	private static final int MILLION = 1000000;

	private static final int BILLION = 1000000000;

	private static final int THOUSAND = 1_000;

	@NonNull
	@Override
	public String format(float value) {

		// Locale.US keeps a dot as the decimal separator; 1500 gives "1.5K".
		if (value >= TRILLION)
			return String.format(Locale.US, "%.1fT", value / TRILLION);
		if (value >= BILLION)
			return String.format(Locale.US, "%.1fB", value / BILLION);
		if (value >= MILLION)
			return String.format(Locale.US, "%.1fM", value / MILLION);
		if (value >= THOUSAND)
			return String.format(Locale.US, "%.1fK", value / THOUSAND);
		return String.format(Locale.US, "%.0f", value);
	}
}
