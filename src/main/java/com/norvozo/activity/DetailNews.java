/*
 * Shows one news item passed as a list of strings in the "News" extra. It displays the title, a
 * date line and the HTML body in a WebView. When the cover value looks remote, it also shows a
 * cover image loaded with ImageLoader. With a cover, the action bar starts transparent and a
 * scroll listener fades its orange background in as the cover scrolls away. Without one, the
 * banner is hidden, the bar gets an unfaded background and the title is padded below it. A share
 * action sends the news url and is attached once the menu is inflated. Values that are null, empty
 * or the text "null" are left out.
 */
package com.norvozo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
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

public class DetailNews extends ActionBarActivity {
	
	// news data passed by the calling activity
	private ArrayList<String> data = null;
	
	/**
	 * These hold positions of the extra list: 0 id, 1 title, 2 body, 3 day, 4 month, 5 year, 6
	 * time, 7 cover, 8 author, 9 category, 10 url.
	 */
	private String newsID = null;
	private String newsTitle = null;
	private String newsBody = null;
	private String newsDay = null;
	private String newsMonth = null;
	private String newsYear = null;
	private String newsTime = null;
	private String newsCover = null;
	private String newsAuthor = null;
	private String newsCategory = null;
	private String newsUrl = null;
	
	// layout variables
	private TextView time;
	private TextView title;
	private WebView mWebView;
	private ActionBar mActionBar;
	private ImageView cover;
	private FrameLayout bannerParent;
	private Drawable mActionBarBackgroundDrawable;
	private NotifyingScrollView mNotifyingScrollView;
	
	// resource for the news share button
	private ShareActionProvider mShareActionProvider;
	
	/**
	 * Attached only below API 17. Each invalidation of the drawable, such as one caused by
	 * setAlpha, sets it again as the action bar background, so alpha changes reach the bar. The
	 * scheduling methods do nothing.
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
	        // headerHeight is how far the content scrolls before the cover has passed under the
	        // bar. For a 400 px cover and a 100 px bar it is 300. A scroll of 150 then gives ratio
	        // 0.5 and alpha 127, 300 or more gives 255, and negative values give 0.
	        final int headerHeight = findViewById(R.id.img_detail_news_cover).getHeight() - getSupportActionBar().getHeight();
	        final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
	        final int newAlpha = (int) (ratio * 255);
	        mActionBarBackgroundDrawable.setAlpha(newAlpha);
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_news);
		
        mActionBar = getSupportActionBar();
        
        // Starts fully transparent, and only the scroll listener raises its alpha.
        mActionBarBackgroundDrawable = new ColorDrawable(getResources().getColor(R.color.orange_500));
        mActionBarBackgroundDrawable.setAlpha(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        }
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
        
        mNotifyingScrollView = (NotifyingScrollView) findViewById(R.id.news_notif_scrollview);
        mNotifyingScrollView.setOnScrollChangedListener(mOnScrollChangedListener);
        
		mActionBar.setDisplayHomeAsUpEnabled(true);
    	mActionBar.setDisplayShowHomeEnabled(false);
    	mActionBar.setHomeButtonEnabled(true);
    	mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle("NorvoZo");
    	
    	// retrieve the news data from the calling activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			data = extras.getStringArrayList("News");
			// Positions 0 to 10 are read directly, so the list must hold at least 11 entries.
			newsID = data.get(0);
			newsTitle = data.get(1);
			newsBody = data.get(2);
			newsDay = data.get(3);
			newsMonth = data.get(4);
			newsYear = data.get(5);
			newsTime = data.get(6);
			newsCover = data.get(7);
			newsAuthor = data.get(8);
			newsCategory = data.get(9);
			newsUrl = data.get(10);
		}
		
		// mShareActionProvider is still null here, so this call changes nothing.
		// onCreateOptionsMenu calls it again once the provider exists.
		setShareIntent();

		// call views from layout
		time = (TextView) findViewById(R.id.txt_detail_news_time);
		title = (TextView) findViewById(R.id.txt_detail_news_title);
		mWebView = (WebView) findViewById(R.id.webview_detail_news);
		cover = (ImageView) findViewById(R.id.img_detail_news_cover);
		bannerParent = (FrameLayout) findViewById(R.id.banner_parent);
		
		// set webview view
		setupWebView();
		
		// set typeface
		Typeface fontMuseo = Typeface.createFromAsset(getAssets(), "Museo300-Regular.otf");
		
		// load cover image if not empty
		boolean remote = false;
		// The cover counts as remote only when it is non-empty, not the text "null", contains
		// "http" and is not one fixed default-image address.
		if (newsCover != null && newsCover.length() > 0 && !newsCover.equals("null") && newsCover.contains("http") && !newsCover.equals("http://news.example/wp-includes/images/media/default.png")) {
			remote = true;
		}
		if (remote) {
        	cover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(newsCover, cover);
		}
		else {
			bannerParent.setVisibility(View.GONE);
			// Replaces the transparent drawable with a new one that is not set to alpha 0, so the
			// bar shows a solid color. The pre-17 callback is attached again because this is a new
			// object.
			mActionBarBackgroundDrawable = new ColorDrawable(getResources().getColor(R.color.orange_500));
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
	        }
	        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
			// Reads the theme's action bar height and uses it as top padding, so the title starts
			// below the bar.
			final TypedArray styledAttributes = getTheme().obtainStyledAttributes(
			        new int[] { R.attr.actionBarSize });
			int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
			styledAttributes.recycle();
			title.setPadding(0, mActionBarSize, 0, 0);
			// With no cover to fade past, the scroll listener is removed and the bar keeps its
			// solid color.
			mNotifyingScrollView.setOnScrollChangedListener(null);
		}
		
		// if not null, load and set the other components (for the news)
		if (newsDay != null &&
			newsMonth != null &&
			newsYear != null &&
			newsTime != null &&
			newsDay.length() > 0 &&
			newsMonth.length() > 0 &&
			newsYear.length() > 0 &&
			newsTime.length() > 0 &&
			!newsDay.equals("null") &&
			!newsMonth.equals("null") &&
			!newsYear.equals("null") &&
			!newsTime.equals("null")) {
			// The month string is 1-based, so "3" becomes index 2 for getMonthVerbose. The line
			// reads day, month name, year, then "alle" and the time.
			time.setText(new StringBuilder().append(newsDay).append(" ")
											.append(UtilsTime.getMonthVerbose(Integer.parseInt(newsMonth)-1)).append(" ")
											.append(newsYear).append(" alle ").append(newsTime).toString());
			time.setTypeface(fontMuseo);
		}
		if (newsTitle != null && newsTitle.length() > 0 && !newsTitle.equals("null")) {
			title.setText(newsTitle);
			title.setTypeface(fontMuseo);
		}
		if (newsBody != null && newsBody.length() > 0 && !newsBody.equals("null")) {
			// The body is rendered as UTF-8 HTML with no base URL.
			mWebView.loadDataWithBaseURL(null, newsBody, "text/html", "UTF-8", null);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_news, menu);
		
		// Locate MenuItem with ShareActionProvider
	    MenuItem itemShare = menu.findItem(R.id.action_share);
	    mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(itemShare);
	    // The provider exists only once the menu is inflated, so the share intents are attached
	    // here.
	    mShareActionProvider.setShareIntent(getDefaultIntent());
	    // The default intent is set first. setShareIntent then replaces it with the url plus a
	    // suffix line whenever the url is non-null and not "null", so the default's fixed text is
	    // shared only without a usable url.
	    setShareIntent();
	    
		return super.onCreateOptionsMenu(menu);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

	    	boolean ret = true;
	    	
	        switch(item.getItemId()) {
	        	// Home goes back and finishes the activity.
	        	case android.R.id.home:
	            	onBackPressed();
	            	finish();
	            break;

	            default:
	                ret = super.onOptionsItemSelected(item);
	            break;
	        }
	        return ret;
	    }
	 
	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	// Creates a basic share intent with the news link, or a static text if there is none
	private Intent getDefaultIntent() {
	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    // Only null or the text "null" falls back to the static text. An empty url is still shared.
	    if (newsUrl != null && !newsUrl.equals("null")) {
	    	shareIntent.putExtra(Intent.EXTRA_TEXT, newsUrl);
	    }
	    else {
	    	shareIntent.putExtra(Intent.EXTRA_TEXT, "STUDENTI - Il sindacato studentesco!");
	    }
	    return shareIntent;
	}
	
	// Call to update the share intent
	private void setShareIntent() {
	    // Needs both the provider and a url. An empty url still passes and is shared with only the
	    // suffix line.
	    if (mShareActionProvider != null && newsUrl != null && !newsUrl.equals("null")) {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_TEXT, newsUrl + "\nCondiviso via STUDENTI - Il sindacato studentesco!");
	        mShareActionProvider.setShareIntent(intent);
	    }
	}
	 
	 /**
	  * Reports start and stop to the analytics tracker, paired across onStart and onStop.
	  */
	 @Override public void onStart() {
	        super.onStart();
	        EasyTracker.getInstance(this).activityStart(this);
	  }
	 @Override public void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this);
	  }
}
