/*
 * Reports whether the device's manufacturer equals one fixed name, compared without regard to
 * case.
 */
package com.mivorio.dev623844.app670730;

import android.os.Build;

public final class DeviceCheck {
	private DeviceCheck() {
	}

	/**
	 * Amazon's Fire devices do not let apps set the wallpaper.
	 */
	public static boolean isDeviceRestricted() {
		// The constant is the receiver, so a null MANUFACTURER gives false rather than an
		// exception.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
