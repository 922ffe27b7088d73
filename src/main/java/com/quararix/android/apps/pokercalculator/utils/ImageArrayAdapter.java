/*
 * Feeds a spinner one ImageView per position, built from the drawable resource ID at that index of
 * the array passed in. The closed view and the drop-down rows both come from one helper, which
 * ignores convertView and builds a new view on every call.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quararix.android.apps.pokercalculator.R;

/**
 * Shows image instead of text in spinner
 * 
 */
public class ImageArrayAdapter extends ArrayAdapter<Integer> {

	private Integer[] images;

	/**
	 * Ctor
	 * 
	 * @param context
	 * @param images
	 */
	public ImageArrayAdapter(Context context, Integer[] images) {
		// Because both view methods are overridden, the layout given to the superclass is never
		// used to draw items.
		super(context, R.layout.spinner_item, images);
		this.images = images;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getImageForPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getImageForPosition(position);
	}

	/**
	 * Creates image view for the spinner
	 * 
	 * @param position
	 * @return
	 */
	private View getImageForPosition(int position) {
		ImageView imageView = new ImageView(getContext());
		// Position must lie within the bounds of images, the same array handed to the superclass.
		imageView.setImageResource(images[position]);
		imageView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return imageView;
	}

}
