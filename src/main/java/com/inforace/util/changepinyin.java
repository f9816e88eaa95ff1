/*
 * Converts Chinese text to pinyin, one character at a time, using pinyin4j. Output is lowercase,
 * without tones, and writes ü as v. For example, "中a1" becomes "zhonga1". An empty string gives
 * "", and a null argument fails at toCharArray.
 */
package com.inforace.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class changepinyin {

	/**
	 * 全拼：每个汉字取第一个读音，小写、不带声调，ü写作v；其他字符原样保留
	 */
	public static String getFull(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			try {
				// For a character without a Chinese reading, pinyin4j returns null rather than
				// throwing, so that case falls through to the else branch below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// Polyphonic characters keep only their first listed reading; the other readings
				// are dropped without notice.
				sb.append(pinyins[0]);
			} else {
				// Non-Chinese characters, and characters whose lookup failed, are copied
				// unchanged, so the output length can differ from the input length.
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
