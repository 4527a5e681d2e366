/*
 * Shows news items downloaded from a web service as a list and opens a detail screen for the
 * tapped item. DownloadNewsTask fetches and parses the JSON off the main thread, showing a
 * progress view meanwhile. It then sets a ListAdapterNews, or on failure hides the list and shows
 * the empty message instead. Image loading pauses while the list scrolls or flings.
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
import com.norvozo.model.News;
import com.norvozo.utils.HttpGetRequest;
import com.norvozo.utils.JsonParserNews;
import com.norvozo.utils.ListAdapterNews;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentNews extends ListFragment {
	
	/**
	 * Passed to PauseOnScrollListener; with both set to true, the image loader pauses during
	 * ordinary scrolls as well as flings.
	 */
	boolean pauseOnScroll = true;
    boolean pauseOnFling = true;
    
    private LinearLayout progress;
    private TextView empty;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes such as rotation.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        setHasOptionsMenu(true);
		// The caller must pass "menu_item_number" in the arguments; it indexes the menu title
		// array for the screen title.
		int i = getArguments().getInt("menu_item_number");
        String title = getResources().getStringArray(R.array.array_menu_titles)[i];
        getActivity().setTitle("NorvoZo - " + title);
        
        progress = (LinearLayout) rootView.findViewById(R.id.progress_home);
        
        empty = (TextView) rootView.findViewById(R.id.empty_news_list);
        
        return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The news is downloaded again each time onActivityCreated runs.
		new DownloadNewsTask().execute();
		
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		getListView().setOnScrollListener(listener);
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		News mNews = (News) getListView().getItemAtPosition(position);
		
		// Fields go into the extra in this fixed order, so the detail activity must read them by
		// the same positions; for example, index 1 is the title and index 10 the URL.
		ArrayList <String> newsExtra = new ArrayList<String>();
		newsExtra.add(mNews.getId());
		newsExtra.add(mNews.getTitle());
		newsExtra.add(mNews.getBody());
		newsExtra.add(mNews.getDay());
		newsExtra.add(mNews.getMonth());
		newsExtra.add(mNews.getYear());
		newsExtra.add(mNews.getTime());
		newsExtra.add(mNews.getCover());
		newsExtra.add(mNews.getAuthor());
		newsExtra.add(mNews.getCategory());
		newsExtra.add(mNews.getUrl());
		
		Intent newsIntent = new Intent(getActivity() , DetailNews.class);
		newsIntent.putStringArrayListExtra("News", newsExtra);
		newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(newsIntent);
	}
	
	private class DownloadNewsTask extends AsyncTask<String, Void, ArrayList<News>> {

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<News> doInBackground(String... params) {
			HttpGetRequest get = new HttpGetRequest();
			JSONObject mJson = get.getJson("http://www.portal.example/api/v1/news.json");
			ArrayList<News> list = null;
			if (mJson != null) {
				JsonParserNews parser = new JsonParserNews();
				list = parser.parseNewsJson(mJson);
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<News> result) {
			progress.setVisibility(View.GONE);
			super.onPostExecute(result);
			
			if (result != null) {
				// If the fragment has been detached when the download ends, the result is dropped.
				if (getActivity() != null) {
					ListAdapterNews adapter = new ListAdapterNews(getActivity() , result);
					setListAdapter(adapter);
				}
			} else {
				// Only while resumed, the adapter is cleared and the list hidden so that the
				// empty-list message takes its place.
				if (isResumed()) {
					setListAdapter(null);
					getListView().setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
