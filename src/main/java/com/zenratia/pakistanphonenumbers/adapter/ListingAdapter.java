/*
 * Turns each Listing into one list row and reuses a recycled view when one is offered. It fills in
 * the title, address and first phone, clears the icon, and then starts ImageLoader on the
 * listing's icon URL.
 */
package com.zenratia.pakistanphonenumbers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratia.pakistanphonenumbers.R;
import com.zenratia.pakistanphonenumbers.helper.ImageLoader;
import com.zenratia.pakistanphonenumbers.model.Listing;

import java.util.ArrayList;

/**
 * A row per number: its title, address, first phone and icon.
 */
public class ListingAdapter extends ArrayAdapter<Listing> {

	int layoutResourceId;

	public ListingAdapter(Context context, int layoutResourceId, ArrayList<Listing> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated with attachToRoot false, because the list itself adds the row that getView
			// returns.
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}

		Listing listing = getItem(position);
		((TextView) row.findViewById(R.id.listing_title)).setText(listing.getTitle());
		((TextView) row.findViewById(R.id.listing_address)).setText(listing.getAddress());
		((TextView) row.findViewById(R.id.listing_phone1)).setText(listing.getPhone1());

		ImageView icon = (ImageView) row.findViewById(R.id.listing_icon);
		// Unlike CategoryAdapter's default icon, clearing to no drawable leaves the row blank
		// until the download arrives. A recycled row therefore never shows the previous listing's
		// icon. If the download fails, the icon stays empty.
		icon.setImageDrawable(null);
		ImageLoader.load(icon, listing.getIcon());

		return row;
	}
}
