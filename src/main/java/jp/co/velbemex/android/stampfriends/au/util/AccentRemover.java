package jp.co.velbemex.android.stampfriends.au.util;

import java.text.Normalizer;

/**
 * Turns Latin letters with accents into plain ones, so contacts sort under A to Z.
 */
public class AccentRemover {

	/**
	 * Drops the accent marks that Unicode decomposition splits off: "É" gives "E", "ễ" gives "e".
	 * Other scripts are left whole: "ガ" stays "ガ".
	 */
	public static String removeAccent(String s) {
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		return Normalizer.normalize(decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", ""),
				Normalizer.Form.NFC);
	}

	/**
	 * Replaces the letters whose stroke is not a separate mark, which removeAccent cannot split
	 * off: "đ" gives "d" and "Đ" gives "D".
	 */
	public static String remove2Accent(String s) {
		return s.replace('đ', 'd').replace('Đ', 'D');
	}
}
