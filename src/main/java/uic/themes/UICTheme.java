package uic.themes;

import java.awt.Color;

/**
 * Settings and colour helpers shared by the uic look and feel parts.
 */
public class UICTheme {
	/**
	 * @return Whether the uic components paint with antialiasing; always on.
	 */
	public static boolean getAntialiasEnabled() {
		return true;
	}

	/**
	 * Moves red, green and blue of the colour by the same amount, kept within 0..255:
	 * a positive amount lightens, a negative one darkens.
	 */
	public static Color getPartialColor(Color color, int amount) {
		return new Color(limit(color.getRed() + amount), limit(color.getGreen() + amount),
				limit(color.getBlue() + amount), color.getAlpha());
	}

	private static int limit(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
