/*
 * Turns each Category into one cell of the home grid and reuses a recycled view when one is
 * offered. For every position it sets the title, puts back the default green icon and then asks
 * ImageLoader to replace that icon with the category's downloaded green icon.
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
import com.zenratia.pakistanphonenumbers.model.Category;

import java.util.ArrayList;

/**
 * A grid cell per category: its title, and its green icon, the default one until it arrives.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

	/**
	 * The layout inflated for each new cell; it must contain category_title and category_icon.
	 */
	int layoutResourceId;

	public CategoryAdapter(Context context, int layoutResourceId, ArrayList<Category> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}

		Category category = getItem(position);
		((TextView) row.findViewById(R.id.category_title)).setText(category.getTitle());

		ImageView icon = (ImageView) row.findViewById(R.id.category_icon);
		// The reset matters because a recycled cell may still show the previous category's icon.
		// ImageLoader's tag check then stops a late download of that old icon from landing here.
		icon.setImageResource(R.drawable.default_icon_green);
		ImageLoader.load(icon, category.getGreenIcon());

		return row;
	}
}
