/*
 * Lists events fetched from a remote JSON feed and opens a detail screen for the tapped one. Once
 * the activity exists, a background task fetches and parses the feed while a progress view shows,
 * then sorts the events by date and installs an adapter, or shows the empty view when nothing came
 * back. A tap copies the event's fields into a string list and starts DetailEvent with it. Image
 * loading pauses while the list scrolls or flings.
 */
package com.norvozo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvozo.R;
import com.norvozo.model.Event;
import com.norvozo.utils.HttpGetRequest;
import com.norvozo.utils.JsonParserEvents;
import com.norvozo.utils.ListAdapterEvents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Display the list of Events
 * 
 */
public class FragmentEvents extends ListFragment {

	private TextView empty;
	private LinearLayout progress;

	/**
	 * Passed to PauseOnScrollListener to pause image loading during scrolls and flings.
	 */
	boolean pauseOnScroll = true;
	boolean pauseOnFling = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across configuration changes, so the instance and its fields survive recreation of
		// the activity.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated properly.
		View rootView = inflater.inflate(R.layout.fragment_events, container,
				false);
		setHasOptionsMenu(true);
		// The caller must supply "menu_item_number"; it indexes array_menu_titles to build the
		// title.
		int i = getArguments().getInt("menu_item_number");
		String menuItem = getResources().getStringArray(R.array.array_menu_titles)[i];
		getActivity().setTitle("NorvoZo - " + menuItem);

		progress = (LinearLayout) rootView.findViewById(R.id.progress_events);
		empty = (TextView) rootView.findViewById(R.id.empty_events);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A download starts each time onActivityCreated runs.
		new DownloadEventsTask().execute();

		// Pause ImageLoader to avoid lags while scrolling
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		getListView().setOnScrollListener(listener);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Event mEvent = (Event) getListView().getItemAtPosition(position);
		// Pass the fields of the event to the detail
		ArrayList<String> objectDetail = new ArrayList<String>();
		// The list is positional: id, title, body, date, cover, place, url; the first four match
		// the order DetailSchedule reads its "Schedule" list in.
		objectDetail.add(mEvent.getId());
		objectDetail.add(mEvent.getTitle());
		objectDetail.add(mEvent.getBody());
		objectDetail.add(mEvent.getDate());
		objectDetail.add(mEvent.getCover());
		objectDetail.add(mEvent.getPlace());
		objectDetail.add(mEvent.getUrl());

		Intent eventsIntent = new Intent(getActivity(), DetailEvent.class);
		eventsIntent.putStringArrayListExtra("Event", objectDetail);
		eventsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		getActivity().startActivity(eventsIntent);
	}

	/**
	 * Downloads the data and updates the UI.
	 */
	private class DownloadEventsTask extends
			AsyncTask<String, Void, ArrayList<Event>> {

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Event> doInBackground(String... params) {

			HttpGetRequest mRequest = new HttpGetRequest();
			ArrayList<Event> mArray = null;

			// Runs off the UI thread; returns null when the request yields no JSON, otherwise
			// whatever the parser returns.
			JSONObject mJson = mRequest
					.getJson("http://www.portal.example/api/v1/eventi.json");
			if (mJson != null) {
				JsonParserEvents parser = new JsonParserEvents();
				mArray = parser.parseEventsJson(mJson);
			}
			return mArray;
		}

		@Override
		protected void onPostExecute(ArrayList<Event> result) {
			progress.setVisibility(View.GONE);
			super.onPostExecute(result);

			if (result != null) {
				// The fragment may be detached when the download finishes; getActivity is then
				// null and the result is dropped.
				if (getActivity() != null) {
					// Sorts the list by date
					Collections.sort(result, new Comparator<Event>() {
						@Override
						public int compare(Event e1, Event e2) {
							// An event with no date compares equal to any other; dated events are
							// ordered by their dates' compareTo.
							if (e1.getDate() != null && e2.getDate() != null)
								return e1.getDate().compareTo(e2.getDate());
							return 0;
						}
					});
					ListAdapterEvents adapter = new ListAdapterEvents(
							getActivity(), result);
					setListAdapter(adapter);
				}
			} else {
				// Only while resumed, since getListView needs the view; the list is hidden and the
				// empty text shown.
				if (isResumed()) {
					setListAdapter(null);
					getListView().setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
