/*
 * Mirrors a set of Activity methods with the same signatures, so code can be written against this
 * interface instead of a concrete Activity; an Activity subclass declaring it gets every method
 * through inheritance.
 */
package com.quararix.android.apps.pokercalculator.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public interface IActivity {
	Application getApplication();

	Context getApplicationContext();

	LayoutInflater getLayoutInflater();

	Resources getResources();

	String getString(int res);

	WindowManager getWindowManager();

	void registerForContextMenu(View view);

	void startActivityForResult(Intent intent, int requestCode);
}
