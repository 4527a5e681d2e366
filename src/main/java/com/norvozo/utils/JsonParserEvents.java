/*
 * Turns a JSON response holding a "results" array of event objects into a list of Event models,
 * copying id, title, body, date, cover and place as strings read under the keys declared below.
 */
package com.norvozo.utils;

import com.norvozo.model.Event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserEvents {
	private static final String TAG_RESULTS = "results";
	// object
	private static final String TAG_ID = "id";
	private static final String TAG_DATE = "data";
	private static final String TAG_COVER = "copertina";
	private static final String TAG_TITLE = "titolo";
	private static final String TAG_BODY = "contenuto";
	private static final String TAG_PLACE = "luogo";

	public ArrayList<Event> parseEventsJson(JSONObject mJson) {
		JSONObject currentEvent;
		ArrayList<Event> eventsList;
		Event mEvent;
		try {
			// If "results" is missing or not an array, or an element is not an object, a
			// JSONException is thrown; the method then logs it and returns null instead of a
			// partial or empty list.
			JSONArray eventsArray = mJson.getJSONArray(TAG_RESULTS);
			eventsList = new ArrayList<Event>();
			for (int i = 0; i < eventsArray.length(); i++) {
				currentEvent = eventsArray.getJSONObject(i);
				mEvent = new Event();
				// optString returns an empty string for an absent key, so missing fields leave the
				// event with "" rather than stopping the parse.
				mEvent.setId(currentEvent.optString(TAG_ID));
				mEvent.setTitle(currentEvent.optString(TAG_TITLE));
				mEvent.setBody(currentEvent.optString(TAG_BODY));
				mEvent.setDate(currentEvent.optString(TAG_DATE));
				mEvent.setCover(currentEvent.optString(TAG_COVER));
				mEvent.setPlace(currentEvent.optString(TAG_PLACE));
				eventsList.add(mEvent);
			}
			return eventsList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
