/*
 * Adapter for the navigation drawer list: each string becomes a row whose icon, weight, colour and
 * background depend on whether its position equals the selected one. selectItem records the choice
 * and asks the list to redraw, and getView then restyles every visible row against it.
 */
package com.norvozo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvozo.R;

public class ListAdapterDrawer extends ArrayAdapter<String> {
	Typeface fontSans;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is drawn as selected until selectItem is called.
	 */
	private int selectedItem;

	private static class DrawerItemHolder {
		TextView itemTitle;
	}

	public ListAdapterDrawer(Context context, String[] objects) {
		super(context, R.layout.item_drawer, objects);
		this.mContext = context;
		fontSans = Typeface.createFromAsset(mContext.getAssets(), "SourceSansPro-Light.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItemHolder drawerHolder;

		// Rows are recycled: a new view is inflated and its TextView cached in the tag once, and
		// reused views take the holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_drawer, parent, false);
			drawerHolder = new DrawerItemHolder();
			drawerHolder.itemTitle = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(drawerHolder);
		} else {
			drawerHolder = (DrawerItemHolder) convertView.getTag();
		}

		drawerHolder.itemTitle.setText(this.getItem(position));

		//////// TYPEFACE
		drawerHolder.itemTitle.setTypeface(position == selectedItem ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

		//////// COLOR
		drawerHolder.itemTitle.setTextColor(position == selectedItem ? mContext.getResources().getColor(
				R.color.font_drawer_selected) : mContext.getResources().getColor(R.color.grey_600));

		//////// BACKGROUND
		drawerHolder.itemTitle.setBackgroundResource(position == selectedItem ? R.color.drawer_selected_item2
				: android.R.color.transparent);

		//////// ICONS
		drawerHolder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(
				this.getDrawable(position, position == selectedItem), 0, 0, 0);
		// The gap between icon and text is given in pixels, so it does not scale with screen
		// density.
		drawerHolder.itemTitle.setCompoundDrawablePadding(24);
		return convertView;
	}

	public void selectItem(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	/**
	 * Positions 0 to 4 each map to a pair of icons, black when selected and grey otherwise; any
	 * other position returns -1.
	 */
	private int getDrawable(int position, boolean isSelected) {
		switch (position) {
		case 0:
			return isSelected ? R.drawable.ic_bookmark_outline_black_18dp
					: R.drawable.ic_bookmark_outline_grey600_18dp;
		case 1:
			return isSelected ? R.drawable.ic_event_black_18dp : R.drawable.ic_event_grey600_18dp;
		case 2:
			return isSelected ? R.drawable.ic_person_black_18dp : R.drawable.ic_person_grey600_18dp;
		case 3:
			return isSelected ? R.drawable.ic_school_black_18dp : R.drawable.ic_school_grey600_18dp;
		case 4:
			return isSelected ? R.drawable.ic_assignment_black_18dp : R.drawable.ic_assignment_grey600_18dp;
		default:
			return -1;
		}
	}
}
