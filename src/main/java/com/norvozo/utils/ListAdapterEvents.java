/*
 * Adapter for the event list. Each row shows the day and short month taken from the event date,
 * the title, and a body preview of at most 150 characters. When the event has a usable image URL,
 * the row also shows a cover loaded through Universal Image Loader. A shared listener fades in
 * each image only the first time its URL is displayed.
 */
package com.norvozo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvozo.R;
import com.norvozo.model.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class ListAdapterEvents extends ArrayAdapter<Event> {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	Typeface fontMuseo;

	private static class Holder {
		TextView title;
		TextView body;
		TextView day;
		TextView month;
		ImageView cover;
	}

	public ListAdapterEvents(Context context, ArrayList<Event> eventsList) {
		super(context, R.layout.item_news, eventsList);
		fontMuseo = Typeface.createFromAsset(context.getAssets(), "Museo300-Regular.otf");
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder mHolder;
		// View-holder pattern: findViewById runs only when a row is first inflated, and recycled
		// rows get their views back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_event, parent, false);
			mHolder = new Holder();
			mHolder.title = (TextView) convertView.findViewById(R.id.txt_event_title);
			mHolder.body = (TextView) convertView.findViewById(R.id.txt_event_body);
			mHolder.day = (TextView) convertView.findViewById(R.id.txt_event_day);
			mHolder.month = (TextView) convertView.findViewById(R.id.txt_event_month);
			mHolder.cover = (ImageView) convertView.findViewById(R.id.img_event_cover);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		Event mEvent = getItem(position);

		////////// DATETIME
		GregorianCalendar gc = UtilsTime.getCalFromDatetime(mEvent.getDate());
		// When gc is null the day and month views are emptied.
		if (gc != null) {
			// Calendar.MONTH is zero-based, so January reaches getMonthVerboseShort as 0.
			mHolder.day.setText(String.valueOf(gc.get(Calendar.DAY_OF_MONTH))); // get the day number
			mHolder.day.setTypeface(fontMuseo);
			mHolder.month.setText(UtilsTime.getMonthVerboseShort(gc.get(Calendar.MONTH))); // get month name
			mHolder.month.setTypeface(fontMuseo);
		} else {
			mHolder.day.setText("");
			mHolder.month.setText("");
		}

		////////// TITLE
		if (mEvent.getTitle() != null && mEvent.getTitle().length() > 0 && !mEvent.getTitle().equals("null")) {
			mHolder.title.setText(mEvent.getTitle());
			mHolder.title.setTypeface(fontMuseo);
		}

		////////// BODY
		if (mEvent.getBody() != null && mEvent.getBody().length() > 0 && !mEvent.getBody().equals("null")) {
			// Caps the preview at 150 characters: a 400-character body shows its first 150, while
			// a 90-character one shows all 90.
			int maxLen = 150;
			if (mEvent.getBody().length() < 150) {
				maxLen = mEvent.getBody().length();
			}
			String preview = mEvent.getBody().substring(0, maxLen);
			mHolder.body.setText(preview);
			mHolder.body.setTypeface(fontMuseo);
		}

		////////// COVER
		String cc;
		if (mEvent.getCover() != null) {
			cc = mEvent.getCover();
			// The image is shown only for non-empty text that contains "http" and is neither
			// "null" nor the site's default placeholder image. Anything else hides the view with
			// GONE, so it takes no space.
			if (cc.length() > 0 && !cc.equals("null") && !cc.equals("http://campusnews.example/wp-includes/images/media/default.png") && cc.contains("http")) {
				mHolder.cover.setVisibility(ImageView.VISIBLE);
				ImageLoader.getInstance().displayImage(cc, mHolder.cover, animateFirstListener);
			} else {
				//cover not URL
				mHolder.cover.setVisibility(ImageView.GONE);
			}
		} else {
			//cover null
			mHolder.cover.setVisibility(ImageView.GONE);
		}
		return convertView;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the record of shown URLs is shared by every adapter instance for the life of
		 * the process. The synchronized wrapper guards each contains and add call.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped, so its URL is not recorded and a later successful display
			// still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, when two rows use the same URL, the first completed load fades in
				// over 500 ms and the second appears at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
