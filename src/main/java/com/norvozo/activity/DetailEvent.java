package com.norvozo.activity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvozo.R;
import com.norvozo.utils.NotifyingScrollView;
import com.norvozo.utils.UtilsTime;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Shows one event passed in as the "Event" string list; entries are read by position, and the
 * literal text "null" counts as absent.
 */
public class DetailEvent extends ActionBarActivity {
	private ArrayList<String> data = null;
	private FrameLayout bannerParent;
	private ImageView cover;
	private TextView title, time, place;
	private WebView mWebView;
	// Event fields
	private String eventID = null, eventTitle = null, eventBody = null, eventDate = null, eventPlace = null, eventCover = null, eventUrl = null;
	// ACTION BAR ANIM
	private ActionBar mActionBar;
	private Drawable mActionBarBackgroundDrawable;
	private NotifyingScrollView mNotifyingScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_event);

		// Animated actionbar setup
		mActionBar = getSupportActionBar();
		// initiallly TRANSPARENT
		mActionBarBackgroundDrawable = new ColorDrawable(getResources().getColor(R.color.orange_500));
		// Starts fully transparent over the cover image; the scroll listener raises the alpha as
		// the cover scrolls away.
		mActionBarBackgroundDrawable.setAlpha(0);
		// On these versions the callback re-sets the background on each invalidate, so alpha
		// changes are actually redrawn.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);

		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		mNotifyingScrollView = (NotifyingScrollView) findViewById(R.id.event_notif_scrollview);
		mNotifyingScrollView.setOnScrollChangedListener(mOnScrollChangedListener);
		// Show the Up button in the action bar.
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle("NorvoZo");
		
		final Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The list must be present and hold at least seven entries in this order: id, title,
			// body, date, cover, place, url.
			data = extras.getStringArrayList("Event");
			eventID = data.get(0);
			eventTitle = data.get(1);
			eventBody = data.get(2);
			eventDate = data.get(3);
			eventCover = data.get(4);
			eventPlace = data.get(5);
			eventUrl = data.get(6);
		}
		title = (TextView) findViewById(R.id.txt_detail_event_title);
		time = (TextView) findViewById(R.id.txt_detail_event_time);
		place = (TextView) findViewById(R.id.txt_detail_event_place);
		mWebView = (WebView) findViewById(R.id.webview_detail_event);
		cover = (ImageView) findViewById(R.id.img_detail_event_cover);
		bannerParent = (FrameLayout) findViewById(R.id.banner_parent_event);
		// Must run after mWebView is looked up, since it configures that view.
		setupWebView();
		
		final Typeface fontMuseo = Typeface.createFromAsset(getAssets(), "Museo300-Regular.otf");
		
		// A cover is shown only for a non-empty http URL that is not the site's default
		// placeholder image.
		if (eventCover != null && eventCover.length() > 0 && !eventCover.equals("null") && eventCover.contains("http") && !eventCover.equals("http://events.example/wp-includes/images/media/default.png")) {
			cover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(eventCover, cover);
		} else {
			// With no cover there is nothing to fade over, so the bar gets a new fully opaque
			// background and the fade listener is removed.
			bannerParent.setVisibility(View.GONE);
			
			mActionBarBackgroundDrawable = new ColorDrawable(getResources().getColor(R.color.orange_500));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
				mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
			mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
			
			TypedArray styledAttributes = this.getTheme().obtainStyledAttributes(new int[] { R.attr.actionBarSize });
			int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
			styledAttributes.recycle();
			
			// Pushes the title below the action bar, which otherwise overlaps it once the cover is
			// hidden.
			title.setPadding(0, mActionBarSize, 0, 0);
			mNotifyingScrollView.setOnScrollChangedListener(null);
		}
		
		if (eventTitle != null && eventTitle.length() > 0 && !eventTitle.equals("null")) {
			title.setText(eventTitle);
			title.setTypeface(fontMuseo);
		}
		if (eventDate != null && eventDate.length() > 0 && !eventDate.equals("null")) {
			GregorianCalendar gc = UtilsTime.getCalFromDatetime(eventDate);
			StringBuilder sb = new StringBuilder();
			sb.append(String.valueOf(gc.get(Calendar.DAY_OF_MONTH))).append(" ").append(UtilsTime.getMonthVerbose(gc.get(Calendar.MONTH))).append(" ").append(String.valueOf(gc.get(Calendar.YEAR))).append(" alle ");
			// Hour 0 is written "00" but other hours are unpadded, so 9:05 shows as "9:05" and
			// midnight as "00:05".
			if(gc.get(Calendar.HOUR_OF_DAY) == 0){
				sb.append("00");
			}else sb.append(String.valueOf(gc.get(Calendar.HOUR_OF_DAY)));
			sb.append(":");
			// minutes always shown with two digits
			if(gc.get(Calendar.MINUTE) < 10){
				sb.append("0");
			}
			sb.append(String.valueOf(gc.get(Calendar.MINUTE)));
			time.setText(sb.toString());
			time.setTypeface(fontMuseo);
		}
		if (eventPlace != null && eventPlace.length() > 0 && !eventPlace.equals("null")) {
			place.setText(eventPlace);
			place.setTypeface(fontMuseo);
		}
		if (eventBody != null && eventBody.length() > 0 && !eventBody.equals("null")) {
			// A null base URL loads the body HTML with no origin of its own.
			mWebView.loadDataWithBaseURL(null, eventBody, "text/html", "UTF-8", null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		// These file-URL settings exist only from API 16.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

	}
	/**
	 * EXTRA METHODS AND PROCEDURES
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};
	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		@Override
	@SuppressLint("NewApi")
		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
			// Fade span is the cover height minus the bar height. With a 600 px cover and a 100 px
			// bar the span is 500, so t = 250 gives ratio 0.5 and alpha 127. Alpha stays 255 past
			// the span.
			final int headerHeight = findViewById(R.id.img_detail_event_cover).getHeight() - getSupportActionBar().getHeight();
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
			final int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
		}
	};
	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with this activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
