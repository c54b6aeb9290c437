package com.fenvevan.cms.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter that shows each catalog entry by its string resource; a position is the index
 * into the array it was made from.
 */
public class BoCmsCatalogAdapter extends ArrayAdapter<BoCmsCatalog> {

	/**
	 * Drop-down rows get the platform's drop-down layout; without this call the open list would
	 * reuse the closed item's layout.
	 */
	public BoCmsCatalogAdapter(Context context, BoCmsCatalog[] catalog) {
		super(context, android.R.layout.simple_spinner_item, catalog);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return label(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(position, super.getDropDownView(position, convertView, parent));
	}

	/**
	 * Both the closed spinner and its open list pass through here, so a position always shows the
	 * same text in both.
	 */
	private View label(int position, View view) {
		((TextView) view).setText(getItem(position).value);
		return view;
	}
}
