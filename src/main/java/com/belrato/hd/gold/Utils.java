package com.belrato.hd.gold;

public class Utils {
	/**
	 * Whether the text is a decimal int.
	 */
	public static boolean isParsable(String input) {
		try {
			Integer.parseInt(input);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
