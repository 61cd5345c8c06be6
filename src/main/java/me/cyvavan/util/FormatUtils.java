package me.cyvavan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Format string,date,number,etc.
 */
public final class FormatUtils {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String now() {
		return dateFormat.format(Calendar.getInstance().getTime());
	}

	/**
	 * Format video duration like 00:00:00
	 */
	public static String formatDuration(int duration) {
		String hours = "";
		// Hours are left out under one hour, e.g. 3725 gives "01:02:05" and 125 gives "02:05".
		int tempH = duration / (60 * 60);
		if (tempH > 0 && tempH < 10) {
			hours = "0" + tempH + ":";
		} else {
			hours = tempH >= 10 ? (tempH + ":") : "";
		}

		String minutes = "";
		int tempM = duration / 60 % 60;
		minutes = tempM < 10 ? ("0" + tempM + ":") : (tempM + ":");

		int tempS = duration % 60;
		String seconds = tempS < 10 ? ("0" + tempS) : tempS + "";

		return hours + minutes + seconds;
	}

	/**
	 * Format human readable file size, XX.XGB,XXX.XMB,XXX.XKB,XXXB
	 * 
	 * @param len
	 *            file length in bytes
	 * @return file size
	 */
	public static String formatSize(long len) {
		String fs = "";
		// Uses binary units with one decimal, e.g. 1536 gives "1.5KB". The decimal separator
		// follows the default locale.
		if (len < 1024) {
			fs = len + "B";
		} else if (len < 1024 * 1024) {
			fs = String.format("%.1f", len / 1024.0) + "KB";
		} else if (len < 1024 * 1024 * 1024) {
			fs = String.format("%.1f", len / (1024.0 * 1024)) + "MB";
		} else {
			fs = String.format("%.1f", len / (1024.0 * 1024 * 1024)) + "GB";
		}
		return fs;
	}

	/**
	 * Get chinese pinyin first letter of each character, other characters are
	 * kept as they are.
	 */
	public static String toPinyinInitials(String text) {
		// A null argument throws. For characters with several readings, only the first reading's
		// initial is used.
		StringBuffer sb = new StringBuffer(text.length());
		char[] cs = text.toCharArray();
		String[] allPinyin;
		for(int i = 0; i < cs.length; i++) {
			allPinyin = PinyinHelper.toHanyuPinyinStringArray(cs[i]);
			// Entries whose first reading is "none0" are kept unchanged, like non-Chinese
			// characters.
			if (allPinyin != null && !"none0".equals(allPinyin[0]))
				sb.append(allPinyin[0].charAt(0));
			else
				// not a chinese character
				sb.append(cs[i]);
		}

		// Kept characters are lowercased too, so the result is always lowercase.
		return sb.toString().toLowerCase();
	}
	
	
	/**
	 * Check if a string is null or only contains spaces
	 */
	public static boolean isBlank(String s) {
		// Only the space character counts, so tabs or newlines make the string non-blank.
		return null == s || s.equals("")|| s.replaceAll(" ", "").equals("");
	}
}
