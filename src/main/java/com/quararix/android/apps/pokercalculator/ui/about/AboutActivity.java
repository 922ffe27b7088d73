/*
 * Shows an About screen with the app version and four buttons, all routed to one click handler.
 * onCreate sets the layout and listeners and fills in the version text. onClick picks the action
 * by view id and passes it to IntentUtils to rate the app, send an email, or open one of two web
 * pages.
 */
package com.quararix.android.apps.pokercalculator.ui.about;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.utils.IntentUtils;

public class AboutActivity extends Activity implements View.OnClickListener {
	private static final String PACKAGE = "com.quararix.android.apps.pokercalculator";
	private static final String POKER_SITE = "http://www.cardgames.example/";
	private final String PRIVACY_POLICY_URL = "http://www.company.example/privacy-policy";

	@Override
	public void onClick(View view) {
		// Rating picks the store from boolean resources checked in the order Google Play, Samsung,
		// Amazon; only the first true one is used, and if none is true the click does nothing.
		switch (view.getId()) {
			case R.id.rate_button:
			{
				if (getResources().getBoolean(R.bool.is_google_play)) {
					IntentUtils.rateApp(this, PACKAGE, IntentUtils.GOOGLE_PLAY_URI_PREFIX, getString(R.string.no_market_string));
				} else if (getResources().getBoolean(R.bool.is_samsung_play)) {
					IntentUtils.rateApp(this, PACKAGE, IntentUtils.SAMSUNGAPPS_URI_PREFIX, getString(R.string.no_market_string));
				} else if (getResources().getBoolean(R.bool.is_amazon)) {
					IntentUtils.rateApp(this, PACKAGE, IntentUtils.AMAZON_STORE_URI_PREFIX, getString(R.string.no_market_string));
				}
				break;
			}
			case R.id.contact_button:
			{
				IntentUtils.sendEmail(this,
						getString(R.string.receiver_email), getString(R.string.email_subject),
						getString(R.string.chooser_text));
				break;
			}
			case R.id.visit_button:
			{
				IntentUtils.openWebSite(this, POKER_SITE);
				break;
			}
			// Last case in the switch, so leaving out break falls through to nothing.
			case R.id.privacy_policy:
			{
				IntentUtils.openWebSite(this, PRIVACY_POLICY_URL);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_about);

		findViewById(R.id.contact_button).setOnClickListener(this);
		findViewById(R.id.rate_button).setOnClickListener(this);
		findViewById(R.id.visit_button).setOnClickListener(this);
		findViewById(R.id.privacy_policy).setOnClickListener(this);

		String version;
		TextView versionView = (TextView) findViewById(R.id.version);
		// If the package lookup fails, the lines string is shown in place of the version name, so
		// the formatted text always gets a value.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = getString(R.string.lines);
		}
		versionView.setText(String.format(getString(R.string.version), version));
	}

}
