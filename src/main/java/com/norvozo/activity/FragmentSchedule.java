/*
 * Shows the deadlines as a list. Once the activity exists, an AsyncTask fetches a JSON object over
 * HTTP on a background thread and JsonParserSchedule turns it into Schedule records. Back on the
 * main thread the records go into a ListAdapterSchedule; a null result hides the list and shows
 * the empty view instead. Tapping a row packs that deadline's four fields into a string list and
 * starts DetailSchedule with it. The progress and empty views are fetched in onCreateView, which
 * runs before onActivityCreated starts the task that uses them.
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
import com.norvozo.model.Schedule;
import com.norvozo.utils.HttpGetRequest;
import com.norvozo.utils.JsonParserSchedule;
import com.norvozo.utils.ListAdapterSchedule;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Display the list of Schedules (deadlines)
 * 
 */
public class FragmentSchedule extends ListFragment {

	private TextView empty;
	private LinearLayout progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment object survives configuration changes. onCreateView still runs again on the
		// new activity and fetches its views anew.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_schedule, container,
				false);
		// getArguments() is null when the fragment is built without arguments, so this fragment
		// expects to be created through MainActivity.selectItem. The number indexes the same array
		// as the drawer.
		int i = getArguments().getInt("menu_item_number");
		String menuItem = getResources().getStringArray(R.array.array_menu_titles)[i];
		getActivity().setTitle("NorvoZo - " + menuItem);

		progress = (LinearLayout) rootView.findViewById(R.id.progress_schedule);
		empty = (TextView) rootView.findViewById(R.id.empty_schedule);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onActivityCreated runs again for a retained fragment after each re-creation, so each
		// re-creation starts a new download.
		new DownloadScheduleTask().execute();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The rows come from the adapter set in onPostExecute, so each item is a Schedule.
		Schedule mSchedule = (Schedule) getListView().getItemAtPosition(position);
		// Pass the fields of the deadline to the detail, in the order DetailSchedule reads them
		ArrayList<String> objectDetail = new ArrayList<String>();
		objectDetail.add(mSchedule.getId());
		objectDetail.add(mSchedule.getTitle());
		objectDetail.add(mSchedule.getBody());
		objectDetail.add(mSchedule.getDate());

		Intent scheduleIntent = new Intent(getActivity(), DetailSchedule.class);
		scheduleIntent.putStringArrayListExtra("Schedule", objectDetail);
		scheduleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		getActivity().startActivity(scheduleIntent);
	}

	/**
	 * Downloads the data and updates the UI.
	 */
	private class DownloadScheduleTask extends
			AsyncTask<String, Void, ArrayList<Schedule>> {

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Schedule> doInBackground(String... params) {
			HttpGetRequest mRequest = new HttpGetRequest();
			// Stays null when getJson fails; onPostExecute takes null as a failed download.
			ArrayList<Schedule> mArray = null;

			JSONObject mJson = mRequest
					.getJson("http://www.portal.example/api/v1/scadenze.json");
			if (mJson != null) {
				JsonParserSchedule parser = new JsonParserSchedule();
				mArray = parser.parseScheduleJson(mJson);
			}
			return mArray;
		}

		@Override
		protected void onPostExecute(ArrayList<Schedule> result) {
			// The spinner is hidden on both success and failure.
			progress.setVisibility(View.GONE);
			super.onPostExecute(result);

			if (result != null) {
				// getActivity() is null once the fragment is detached, for example after another
				// drawer item replaced it during the download; the result is then dropped.
				if (getActivity() != null) {
					ListAdapterSchedule adapter = new ListAdapterSchedule(
							getActivity(), result);
					setListAdapter(adapter);
				}
			} else {
				// getListView needs the fragment's view, so the empty state is shown only while
				// resumed; otherwise a failure leaves the screen as it was.
				if (isResumed()) {
					setListAdapter(null);
					getListView().setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
