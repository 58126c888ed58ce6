package com.renvozo.mobile.meituautodyne;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
