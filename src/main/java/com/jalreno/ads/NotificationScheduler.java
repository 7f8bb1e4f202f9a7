/*
 * Schedules notification broadcasts through AlarmManager and records their settings in
 * AdPreferences. scheduleNotification checks the hour and minute, and setUpNotification then
 * computes the trigger time, replaces any alarm with the same request code and saves hour, minute,
 * delay, interval, icon, id and the enabled flag. An existing alarm is kept only when reset is off
 * and the interval is at least eight hours. The title and text setters store length-limited
 * strings.
 */
package com.jalreno.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class NotificationScheduler
{
	/**
	 * Intervals are in milliseconds, e.g. 8 hours is 1000 × 60 × 60 × 8 = 28,800,000. The products
	 * are computed as int and then widened to long, and the largest, one week (604,800,000), still
	 * fits in an int.
	 */
	public static long INTERVAL_1_WEEK = 1000 * 60 * 60 * 24 * 7;
	public static long INTERVAL_3_DAYS = 1000 * 60 * 60 * 24 * 3;
	public static long INTERVAL_2_DAYS = 1000 * 60 * 60 * 24 * 2;
	public static long INTERVAL_1_DAY = 1000 * 60 * 60 * 24;
	public static long INTERVAL_12_HOURS = 1000 * 60 * 60 * 12;
	public static long INTERVAL_8_HOURS = 1000 * 60 * 60 * 8;
	public static long INTERVAL_ONCE = 0;

	/**
	 * The enabled flag is cleared even when no alarm is found. PendingIntent matching ignores
	 * extras, so the request code and the Notification target alone find the scheduled alarm.
	 */
	static void cancelNotification(Context context, int notificationId)
	{
		AdPreferences.setNotificationEnabled(context, false);
		if(!isNotificationScheduled(context, notificationId))
			AdUtils.log(Log.WARN, "Notification not found");
		else
		{
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notificationId, new Intent(context, Notification.class), PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(alarmIntent);
			// Cancelling the PendingIntent as well makes isNotificationScheduled report false
			// afterwards.
			alarmIntent.cancel();
			Log.i("AdJalreno SDK", "Notification has been cancelled");
		}
	}

	/**
	 * INTERVAL_ONCE (0) is never long enough, so a one-shot notification is set up again even when
	 * reset is off.
	 */
	static boolean isIntervalLongEnough(long interval)
	{
		return interval >= INTERVAL_8_HOURS;
	}

	static boolean isNotificationScheduled(Context context, int notificationId)
	{
		// FLAG_NO_CREATE yields null, rather than a new PendingIntent, when none matches.
		PendingIntent scheduledAlarm = PendingIntent.getBroadcast(context, notificationId, new Intent(context, Notification.class), PendingIntent.FLAG_NO_CREATE);
		return scheduledAlarm != null;
	}

	private void setUpNotification(Context context, boolean isDebug, int iconId, int hourOfDay, int minute, int daysFromNow, long reminderInterval, int notificationId, boolean resetIfExists, boolean isAlarm)
	{
		// Example: with reset off, an alarm pending and an interval of one day, only a debug line
		// is logged; with an interval of 0 or with reset on, the alarm is replaced.
		if(!resetIfExists && isNotificationScheduled(context, notificationId) && isIntervalLongEnough(reminderInterval))
			AdUtils.log(Log.DEBUG, "Notification is already set up. Set the 'reset' parameter to true to reschedule the notification");
		else
		{
			Intent intent = new Intent(context, Notification.class);
			intent.putExtra("notification-id", 725);
			intent.putExtra("notification-icon", iconId);
			intent.putExtra("notification-debug", isDebug);

			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// Alarm mode takes today at hour:minute, adds daysFromNow days and moves one more day
			// on if the time has passed, e.g. at 14:00 with hour 9 and 0 days it fires tomorrow at
			// 9:00. Otherwise the interval is added to today's hour:minute rather than to now, so
			// hour 9 with one day also gives tomorrow at 9:00.
			if(isAlarm)
			{
				if(daysFromNow > 0)
					calendar.add(Calendar.DATE, daysFromNow);

				if(calendar.getTimeInMillis() < System.currentTimeMillis())
					calendar.add(Calendar.DATE, 1);
			}
			else
				calendar.setTimeInMillis(calendar.getTimeInMillis() + reminderInterval);

			AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first removes any earlier alarm for this PendingIntent before the new
			// time is set.
			manager.cancel(alarmIntent);
			// From API 23, setAndAllowWhileIdle lets the alarm fire during Doze; older releases
			// use set.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
			else
				manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

			AdPreferences.setNotificationHour(context, hourOfDay);
			AdPreferences.setNotificationMin(context, minute);
			AdPreferences.setNotificationDelay(context, daysFromNow);
			AdPreferences.setNotificationInterval(context, reminderInterval);
			AdPreferences.setNotificationIcon(context, iconId);
			AdPreferences.setNotificationId(context, notificationId);
			AdPreferences.setNotificationEnabled(context, true);
			Log.i("AdJalreno SDK", (isAlarm ? "Notification" : "Next notification") + " has been set up successfully. Approximate notification start date & time: " + AdUtils.formatTimestamp(calendar.getTimeInMillis()));
		}
	}

	public static String getContentText(Context context)
	{
		return AdPreferences.getNotificationContentText(context);
	}

	public static String getTitle(Context context)
	{
		return AdPreferences.getNotificationContentTitle(context);
	}

	public static void setContentText(Context context, String contentText)
	{
		// Text over 50 characters is cut to its first 50, and the title limit is 25; a null
		// argument throws NullPointerException.
		String text = (contentText.length() > 50) ? contentText.substring(0, 50) : contentText;
		AdPreferences.setNotificationContentText(context, text);
	}

	public static void setTitle(Context context, String title)
	{
		String text = (title.length() > 25) ? title.substring(0, 25) : title;
		AdPreferences.setNotificationContentTitle(context, text);
	}

	void scheduleNotification(Context context, boolean isDebug, int iconId, int hour, int minute, int daysFromNow, long reminderInterval, int notificationId, boolean resetIfExists, boolean isAlarm)
	{
		// Only hour and minute are range-checked; daysFromNow and the interval pass through as
		// given, and a daysFromNow of zero or less adds no days.
		if(hour < 0 || hour > 23)
			throw new RuntimeException("The value of hourOfDay must be between 0 and 23");

		if(minute < 0 || minute > 59)
			throw new RuntimeException("The value of minutes must be between 0 and 59");

		setUpNotification(context, isDebug, iconId, hour, minute, daysFromNow, reminderInterval, notificationId, resetIfExists, isAlarm);
	}
}
