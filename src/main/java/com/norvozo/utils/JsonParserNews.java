/*
 * Turns a JSON response holding a "results" array of news objects into a list of News models. Date
 * parts, time, author, cover and url are copied as strings. The category objects of each item are
 * flattened into one comma-separated string.
 */
package com.norvozo.utils;

import com.norvozo.model.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserNews {
	private static final String TAG_RESULTS = "results";
	// object
	private static final String TAG_ID = "id";
	private static final String TAG_TITLE = "title";
	private static final String TAG_PREVIEW = "preview";
	private static final String TAG_BODY = "body";
	private static final String TAG_DAY = "day";
	private static final String TAG_MONTH = "month";
	private static final String TAG_YEAR = "year";
	private static final String TAG_TIME = "time";
	private static final String TAG_AUTHOR = "author";
	private static final String TAG_CATEGORIES = "categories";
	private static final String TAG_CATEGORY_NAME = "name";
	private static final String TAG_COVER = "cover";
	private static final String TAG_URL = "url";

	public ArrayList<News> parseNewsJson(JSONObject mJson) {
		JSONObject currentNews;
		ArrayList<News> newsList;
		News mNews;
		JSONArray currentCategories;
		StringBuilder categoriesStr;
		try {
			JSONArray newsArray = mJson.getJSONArray(TAG_RESULTS);
			newsList = new ArrayList<News>();
			for (int i = 0; i < newsArray.length(); i++) {
				currentNews = newsArray.getJSONObject(i);
				mNews = new News();
				mNews.setId(currentNews.optString(TAG_ID));
				mNews.setTitle(currentNews.optString(TAG_TITLE));
				mNews.setPreview(currentNews.optString(TAG_PREVIEW));
				mNews.setBody(currentNews.optString(TAG_BODY));
				mNews.setDay(currentNews.optString(TAG_DAY));
				mNews.setMonth(currentNews.optString(TAG_MONTH));
				mNews.setYear(currentNews.optString(TAG_YEAR));
				mNews.setTime(currentNews.optString(TAG_TIME));
				mNews.setCover(currentNews.optString(TAG_COVER));
				mNews.setAuthor(currentNews.optString(TAG_AUTHOR));
				// getJSONArray is strict here: one item without a "categories" array throws, and
				// the whole parse returns null, not just that item.
				currentCategories = currentNews.getJSONArray(TAG_CATEGORIES);
				categoriesStr = new StringBuilder();
				// Names are joined with ", " and no trailing separator. For example,
				// [{"name":"Sport"},{"name":"Campus"}] gives "Sport, Campus", and an empty array
				// gives "".
				for (int j = 0; j < currentCategories.length(); j++) {
					// Each category entry must be an object, or getJSONObject throws and the whole
					// parse fails as above.
					categoriesStr.append(currentCategories.getJSONObject(j).optString(TAG_CATEGORY_NAME));
					if (j < currentCategories.length() - 1) {
						categoriesStr.append(", ");
					}
				}
				mNews.setCategory(categoriesStr.toString());
				mNews.setUrl(currentNews.optString(TAG_URL));
				newsList.add(mNews);
			}
			return newsList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
