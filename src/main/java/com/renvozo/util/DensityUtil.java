package com.renvozo.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备像素密度工具类
 * 
 */
public class DensityUtil {
	private static final String KEY_DENSITY_SCALE = "key_density_scale";
	/**
	 * Cached dpi, overwritten by every getDmDensity call. A value set through setDmDensityDpi
	 * lasts only until the next such call.
	 */
	private static float dmDensityDpi = 0.0f;

	/**
	 * 根据Context获取dmDensity
	 * 
	 * @param context
	 *            上下文
	 * @return dmDensity
	 */
	public static float getDmDensity(Context context) {
		DisplayMetrics dm;
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		dmDensityDpi = dm.densityDpi;
		// 160 dpi is the baseline, so 480 dpi gives 3.0; the float getter keeps the division
		// fractional.
		return getDmDensityDpi() / 160;
	}
	
	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		DensityUtil.dmDensityDpi = dmDensityDpi;
	}


	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context ctx, float dpValue) {
		// Adding 0.5 before truncation rounds: 3dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (getDmDensity(ctx) * dpValue + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param pDpValue
	 *            dp单位
	 * @return float类型的px(px单位可非整数)
	 */
	public static float dip2fpx(Context ctx, float pDpValue) {
		return getDmDensity(ctx) * pDpValue;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(Context ctx, float pxValue) {
		// Instance method, unlike the other helpers, so it needs a DensityUtil object.
		return (int) (pxValue / getDmDensity(ctx) + 0.5f);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" dmDensityDpi:").append(dmDensityDpi);
		return sb.toString();
	}
}
