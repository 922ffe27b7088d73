/*
 * Builds and starts Android intents for opening a URL, opening an app's store page, and composing
 * an email through a chooser. rateApp asks the package manager whether any activity can handle the
 * store intent, and shows a long toast with the given text when none can.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Utils for different intents
 * 
 */
public class IntentUtils {

	private IntentUtils() {
		// nothing
	}

	public static final String GOOGLE_PLAY_URI_PREFIX = "market://details?id=";
	public static final String AMAZON_STORE_URI_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";
	public static final String SAMSUNGAPPS_URI_PREFIX = "samsungapps://ProductDetail/";

	public static void openWebSite(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	public static void rateApp(Context context, String packageName,
			String storeUriPrefix, String noMarketAppText) {
		boolean marketFound = false;
		Intent intent = new Intent();

		intent.setData(Uri.parse(storeUriPrefix + packageName));
		// The Samsung prefix gets no action, only data and task flags; from API 12 on, it can also
		// reach packages in the stopped state. Every other prefix uses ACTION_VIEW.
		if (storeUriPrefix.equals(SAMSUNGAPPS_URI_PREFIX)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
		} else {
			intent.setAction(Intent.ACTION_VIEW);
		}

		// Checking for a handler first keeps startActivity from being called with an intent
		// nothing can resolve.
		if (!context.getPackageManager()
				.queryIntentActivities(intent, 0).isEmpty()) {
			marketFound = true;
		}

		if (marketFound) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, noMarketAppText, Toast.LENGTH_LONG).show();
		}

	}

	public static void sendEmail(Context context, String email,
			String subject, String sendTo) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String[] recipients = new String[] { email, "", };
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType("plain/text");
		context.startActivity(Intent.createChooser(intent, sendTo));
	}
}
