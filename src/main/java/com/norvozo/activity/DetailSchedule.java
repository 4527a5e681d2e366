/*
 * Shows one schedule entry passed in as a four-string list, and can set a reminder for it.
 * onCreate unpacks id, title, HTML body and date from the "Schedule" extra by position, formats
 * the date into the header, sets up the WebView and loads the body into it. The alarm menu item
 * hands the stored date and title to setAlarm, which schedules a broadcast to AlarmReceiver one
 * day before the date, keyed by the schedule id. onStart and onStop report the screen's visibility
 * to the analytics tracker.
 */
package com.norvozo.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvozo.R;
import com.norvozo.utils.AlarmReceiver;
import com.norvozo.utils.UtilsTime;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Display the content of a single Schedule
 * 
 */
public class DetailSchedule extends ActionBarActivity {

	private ActionBar mActionBar;
	/**
	 * Raw list from the intent extra; positions 0 to 3 hold id, title, body and date.
	 */
	private ArrayList<String> data = null;

	/**
	 * setAlarm uses its hash as the PendingIntent request code.
	 */
	private String scheduleID = null;
	private String scheduleTitle = null;
	private String scheduleBody = null;
	private String scheduleDate = null;
	
	private TextView date;
	private TextView title;

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_schedule);
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle("NorvoZo");
		

		// Without extras all four fields stay null; the display code and the alarm item check the
		// ones they use before using them.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			data = extras.getStringArrayList("Schedule");
			scheduleID = data.get(0);
			scheduleTitle = data.get(1);
			scheduleBody = data.get(2);
			scheduleDate = data.get(3);
		}

		title = (TextView) findViewById(R.id.txt_detail_schedule_title);
		date = (TextView) findViewById(R.id.txt_detail_schedule_time);
		mWebView = (WebView) findViewById(R.id.webview_detail_schedule);
		setupWebView();
		
		Typeface fontMuseo = Typeface.createFromAsset(getAssets(),"Museo300-Regular.otf");

		// The literal text "null" counts as missing, the same as a null or empty value.
		if (scheduleDate != null && scheduleDate.length() > 0 && !scheduleDate.equals("null")) {
			GregorianCalendar gc = UtilsTime.getCalFromDatetime(scheduleDate);
			StringBuilder sb = new StringBuilder();
			// Calendar.MONTH is zero-based, and that index is what getMonthVerbose receives.
			sb.append(String.valueOf(gc.get(Calendar.DAY_OF_MONTH)) + " " + UtilsTime.getMonthVerbose(gc.get(Calendar.MONTH)) + " " + String.valueOf(gc.get(Calendar.YEAR)) + " alle " );
			// The hour is unpadded except at midnight: 9:05 shows as "9:05", 0:05 as "00:05",
			// 14:07 as "14:07".
			if (gc.get(Calendar.HOUR_OF_DAY) == 0){
				sb.append("00");
			}else{
				sb.append(String.valueOf(gc.get(Calendar.HOUR_OF_DAY)));
			}
			sb.append(":");
			// Minutes are always shown with two digits
			if (gc.get(Calendar.MINUTE) < 10){
				sb.append("0" + String.valueOf(gc.get(Calendar.MINUTE)));
			}else{
				sb.append(String.valueOf(gc.get(Calendar.MINUTE)));
			}
			date.setText(sb.toString());
			date.setTypeface(fontMuseo);
		}
		if (scheduleTitle != null && scheduleTitle.length() > 0 && !scheduleTitle.equals("null")) {
			title.setText(scheduleTitle);
		}
		if (scheduleBody != null && scheduleBody.length() > 0 && !scheduleBody.equals("null")) {
			// With a null base URL the HTML string is rendered as given.
			mWebView.loadDataWithBaseURL(null, scheduleBody, "text/html", "UTF-8", null);			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_schedule, menu);		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// true marks the item as handled; only the default branch asks the superclass.
		boolean stop = true;		
		
		switch (item.getItemId()) {
			
			case android.R.id.home:
								
				this.onBackPressed();
				finish();
				
				break;
				
			case R.id.action_alarm:				
				
				// Only an entry with a usable date and a non-empty title gets an alarm; otherwise
				// the item does nothing.
				if (scheduleDate != null 
				 && scheduleDate.length() > 0 && !scheduleDate.equals("null") && scheduleTitle != null && scheduleTitle.length() > 0){

					setAlarm(scheduleDate, scheduleTitle);
				}
				
				break;
				
			default:
				stop = super.onOptionsItemSelected(item);
		}
		return stop;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {
		// Configures the WebView once, before onCreate loads the body: no vertical scrollbar,
		// JavaScript and file access on, normal layout and a default WebChromeClient.
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(false);
		// JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	private void setAlarm(String date, String title){

		// Parses the date with the same helper used for display.
		GregorianCalendar gc = UtilsTime.getCalFromDatetime(date);
		
		// Explicit intent to AlarmReceiver; the title travels as the "content" extra.
		Intent alarmIntent = new Intent(DetailSchedule.this, AlarmReceiver.class);		
		alarmIntent.putExtra("content", title);
		// One pending intent per deadline, so each keeps its own title and alarm
		PendingIntent pendingIntent = PendingIntent.getBroadcast(DetailSchedule.this, scheduleID.hashCode(), alarmIntent, 0);		
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		//Set the alarm to start the day before
		gc.add(Calendar.DAY_OF_MONTH, -1);
		// add carries across months, so an entry on 1 March at 10:00 alarms on the last day of
		// February at 10:00; RTC_WAKEUP uses wall-clock time, a trigger already past fires at
		// once, and setting again with an equal PendingIntent replaces the earlier alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, gc.getTimeInMillis(), pendingIntent);		

		Toast.makeText(DetailSchedule.this, "Promemoria attivato!", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // activityStart here and activityStop in onStop bracket each visible period of the screen.
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}	

}
