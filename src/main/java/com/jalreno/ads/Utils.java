/*
 * Static helpers used across the SDK: bitmap recolouring and flipping, colour formatting and
 * validation, installed-app queries, and device checks for density, orientation, network and
 * tablets, plus opening store or other links. Each method works only from its arguments and the
 * given Context and keeps no state.
 */
package com.jalreno.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Utils
{
	/**
	 * Returns a recoloured mutable copy and recycles the source, so callers must not use
	 * sourceBitmap afterwards. LightingColorFilter multiplies each channel by baseColor's and adds
	 * rgbToAdd's, e.g. a base of 0xFF0000 with 0 added keeps only red.
	 */
	public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int baseColor, int rgbToAdd)
	{
		Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

		Paint paint = new Paint();
		paint.setColorFilter(new LightingColorFilter(baseColor, rgbToAdd));

		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, paint);

		sourceBitmap.recycle();

		return resultBitmap;
	}

	public static String colorToHex(int color)
	{
		// The alpha byte is masked off, e.g. 0xFF3366CC gives #3366CC, always as six upper-case
		// digits.
		return String.format("#%06X", 0xFFFFFF & color);
	}

	public static Bitmap flipImage(Bitmap original, boolean vertical, boolean horizontal)
	{
		Matrix matrix = new Matrix();
		// A scale of -1 mirrors an axis: horizontal flips left to right and vertical flips top to
		// bottom.
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
	}

	public static String getApplicationName(Context context)
	{
		PackageManager pm = context.getPackageManager();
		ApplicationInfo packageInfo = null;
		try
		{
			packageInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch(final PackageManager.NameNotFoundException ignored)
		{
		}
		// An unknown package gives an empty string instead of an exception.
		return (String)((packageInfo != null) ? pm.getApplicationLabel(packageInfo) : "");
	}

	public static int getForegroundColorBasedOnBrightness(int brightness)
	{
		// An AdUtils.colorLuminance result under 0.5 gives white, otherwise black.
		return AdUtils.colorLuminance(brightness) < 0.5 ? Color.WHITE : Color.BLACK;
	}

	// Lists launchable, non-system apps
	public static List getInstalledPackageList(Context context, boolean excludeSelf)
	{
		List packageList = new ArrayList();
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
		for(final ApplicationInfo packageInfo : packages)
		{
			// An app is kept when it is not this app (or excludeSelf is false), has a launch
			// intent, and has neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP; the masked flags
			// are never negative, so <= 0 means neither is set.
			if((!packageInfo.packageName.equals(context.getPackageName()) || !excludeSelf) && context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null && (packageInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) <= 0)
				packageList.add(packageInfo.packageName);
		}
		return packageList;
	}

	public static String getScreenDensityAbbr(Context context)
	{
		String density;
		// In-between densities go to the next bucket up, e.g. TV (213) is HDPI, 280 is XHDPI and
		// 420 is XXHDPI; an unlisted value such as 300 falls to the default and reports XXXHDPI.
		switch(context.getResources().getDisplayMetrics().densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				density = "LDPI";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				density = "MDPI";
				break;
			case DisplayMetrics.DENSITY_TV:
			case DisplayMetrics.DENSITY_HIGH:
				density = "HDPI";
				break;
			case DisplayMetrics.DENSITY_280:
			case DisplayMetrics.DENSITY_XHIGH:
				density = "XHDPI";
				break;
			case DisplayMetrics.DENSITY_360:
			case DisplayMetrics.DENSITY_400:
			case DisplayMetrics.DENSITY_420:
			case DisplayMetrics.DENSITY_XXHIGH:
				density = "XXHDPI";
				break;
			case DisplayMetrics.DENSITY_560:
			case DisplayMetrics.DENSITY_XXXHIGH:
			default:
				density = "XXXHDPI";
				break;
		}
		return density;
	}

	public static boolean isLandscapeOrientation(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo networkInfo = AdUtils.getActiveNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isTablet(Context context)
	{
		// Either test is enough: a device with no phone radio counts as a tablet whatever its
		// screen size, and a large or bigger screen counts even with a radio.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isWifiAvailable(Context context)
	{
		NetworkInfo networkInfo = AdUtils.getActiveNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void startMarket(Context context, String url, boolean newTask)
	{
		// Null or empty URLs and URLs without a scheme are ignored silently.
		if(url != null && !url.isEmpty())
		{
			String scheme = Uri.parse(url).getScheme();
			if(scheme != null)
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// NEW_TASK is required when context is not an activity.
					if(newTask)
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				catch(ActivityNotFoundException e)
				{
					// No market app installed: fall back to the web store page
					if(scheme.equals("market"))
					{
						// The market details prefix is removed, leaving the package id for the web
						// page; other schemes only log the exception message.
						String webUrl = "https://play.google.com/store/apps/details?id=".concat(String.valueOf(url.replace("market://details?id=", "")));
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
						if(newTask)
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					else
						AdUtils.log(Log.ERROR, e.getMessage());
				}
			}
		}
	}

	public static boolean validateHexColor(String hexColor)
	{
		// The whole string must be # plus exactly six hex digits in either case, so #FFF and
		// #FF000000 both fail.
		Pattern pattern = Pattern.compile("^#([A-Fa-f0-9]{6})$");
		return pattern.matcher(hexColor).matches();
	}
}
