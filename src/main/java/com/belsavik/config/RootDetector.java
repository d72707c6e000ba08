package com.belsavik.config;

import android.content.Context;
import android.os.Build;

import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;

public class RootDetector
{
	private static RootDetector instance;
	private boolean allowRootedDevices;

	public RootDetector(boolean allowRootedDevices)
	{
		this.allowRootedDevices = allowRootedDevices;
	}

	/**
	 * The resource flag is read only on the first call, and later calls ignore the context.
	 * Boolean.valueOf is false for anything but "true" in any case, so rooted devices are refused
	 * by default.
	 */
	public static RootDetector getInstance(Context context)
	{
		if (instance == null)
		{
			String value = context.getString(R.string.ShouldAllowRootedDevices);
			boolean allowRootedDevices = Boolean.valueOf(value);
			instance = new RootDetector(allowRootedDevices);
		}

		return instance;
	}
	
	private boolean isRootedDevice()
	{
		// Check if the device is tagged test as that is a strong indicator of a rooted device.
		String buildTags = Build.TAGS;
		if (buildTags != null && buildTags.contains("test-keys"))
		{
			return true;
		}

		// Check if the Superuser application is installed.
		try
		{
			File file = new File("/system/app/Superuser.apk");
			if (file.exists())
			{
				return true;
			}
		}
		catch (Throwable t)
		{

		}

		// Check if the su command can be run.
		try
		{
			// Starting any process counts as rooted. If su cannot be launched, exec throws and the
			// check falls through.
			Process exec = Runtime.getRuntime().exec("su");
			if (exec != null)
			{
				return true;
			}
		}
		catch (Throwable t)
		{

		}

		return false;
	}

	public boolean isAllowedToRun()
	{
		// The root checks only run when rooted devices are not allowed.
		if(getAllowRootedDevices() || !isRootedDevice())
			return true;
		else
			return false;
	}

	public boolean getAllowRootedDevices()
	{
		return allowRootedDevices;
	}
}
