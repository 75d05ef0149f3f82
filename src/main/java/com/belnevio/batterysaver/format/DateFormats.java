/*
 * Shared default-locale formatters: one for month, day and weekday, one for 24-hour hours and
 * minutes.
 */
package com.belnevio.batterysaver.format;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
	public static SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd, E", Locale.getDefault());
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
