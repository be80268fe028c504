package com.dalnorix.mobile.wheel;

public final class R {
    public static final class drawable {
	public static final int wheel_bg = 0x7f070325;
	public static final int wheel_val = 0x7f070326;
    }
    public static final class string {
	public static final int app_name = 0x7f0c0028;
    }
}
