/*
 * Maps the device locale to integer language codes and applies a chosen code to the app's
 * Resources. getLocalLanguage turns the default Locale into one of the LANGUAGE_ constants.
 * changeAppLanguage takes such a constant and writes the matching Locale into the resource
 * configuration, using the system default for 0 or any unknown value. isZhLocale(int) takes the
 * same constants and treats both Chinese variants as Chinese.
 */
package com.renvozo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocalizeUtil {
	/**
	 * Codes 0 to 5. getLocalLanguage never returns 0; only changeAppLanguage gives it a meaning.
	 */
	public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
	public static final int LANGUAGE_SIMPLIFIED_CHINESE = 1;
	public static final int LANGUAGE_TRADITIONAL_CHINESE = 2;
	public static final int LANGUAGE_ENGLISH = 3;
	public static final int LANGUAGE_KOREAN = 4;
	public static final int LANGUAGE_JAPANESE = 5;

	/** 语言类型：中文 */
	public static final String LANGUAGE_ZH = "zh";

    /** 国家类型：中国大陆 */
    public static final String COUNTRY_CN = "cn";

	/**
	 * 获取当前语言是否是中文
	 * @return 是返回true，否则false
	 */
	public static boolean isZhLocale () {
		return LANGUAGE_ZH.equals(Locale.getDefault().getLanguage());
	}

    /**
     * 获取当前语言是否是中文(zh)，国家是否是中国大陆(cn)
     * @return 是返回true，否则false
     */
    public static boolean isZhCNLocale () {
        Locale local = Locale.getDefault();
        String language = local.getLanguage();
        // The country is lowercased so "CN" matches the constant "cn".
        String country = local.getCountry().toLowerCase();
        return LANGUAGE_ZH.equals(language) && COUNTRY_CN.equals(country);
    }

	/**
	 * 根据语言判定是否是中文
	 *
	 * @param lang 语言标识，取值于{@link #getLocalLanguage()}
	 * @return 是返回true，否则false
	 */
	public static boolean isZhLocale (int lang) {
		return LANGUAGE_SIMPLIFIED_CHINESE == lang || LANGUAGE_TRADITIONAL_CHINESE == lang;
	}

	/**
	 * 获取当前系统的语言
	 * @return 当前语言标识
	 */
	public static int getLocalLanguage() {
		Locale locale = Locale.getDefault();
		int lang = LANGUAGE_ENGLISH;
		// The tests run in order and the first match wins. zh_TW gives traditional Chinese, ko_KR
		// gives Korean, en_KR gives English because the English test comes first, and fr_FR falls
		// to English.
		if (null != locale && null != locale.getCountry()) {
			String country = locale.getCountry().toUpperCase(locale);
			String language = locale.getLanguage().toUpperCase(locale);
			if ("CN".equals(country) && "ZH".equals(language)) {
				lang = LANGUAGE_SIMPLIFIED_CHINESE;
			} else if (("TW".equals(country) || "HK".equals(country)) && "ZH".equals(language)) {
				lang = LANGUAGE_TRADITIONAL_CHINESE;
			} else if ("EN".equals(country) || "EN".equals(language)) {
				lang = LANGUAGE_ENGLISH;
			} else if ("KR".equals(country) || "KO".equals(language)) {
				lang = LANGUAGE_KOREAN;
			} else if ("JP".equals(country) || "JA".equals(language)) {
				lang = LANGUAGE_JAPANESE;
			} else {
				// 默认为英文版
				lang = LANGUAGE_ENGLISH;
			}
		}
		return lang;
	}

	/**
	 * 切换App语言设定
	 */
	public static void changeAppLanguage (Context context, int lang) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		switch (lang) {
		case LANGUAGE_FOLLOW_SYSTEM:
			config.locale = Locale.getDefault();
			break;
		case LANGUAGE_TRADITIONAL_CHINESE:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case LANGUAGE_SIMPLIFIED_CHINESE:
			// Locale.CHINA is zh_CN, the simplified Chinese locale.
			config.locale = Locale.CHINA;
			break;
		case LANGUAGE_ENGLISH:
			config.locale = Locale.ENGLISH;
			break;
		case LANGUAGE_KOREAN:
			config.locale = Locale.KOREAN;
			break;
		case LANGUAGE_JAPANESE:
			config.locale = Locale.JAPANESE;
			break;
		default:
			config.locale = Locale.getDefault();
			break;
		}
		// Only this Resources configuration changes. Locale.getDefault is left alone, so
		// getLocalLanguage and isZhLocale() still report the system language afterwards.
		resources.updateConfiguration(config, dm);		


	}

}
