/*
 * Turns a JSON response holding a "results" array into a list of Schedule models, copying id,
 * title, body and date as strings under the keys below. It reads the same keys as the event
 * parser, minus cover and place.
 */
package com.norvozo.utils;

import com.norvozo.model.Schedule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserSchedule {
	private static final String TAG_RESULTS = "results";
	// object
	private static final String TAG_ID = "id";
	private static final String TAG_DATE = "data";
	private static final String TAG_TITLE = "titolo";
	private static final String TAG_BODY = "contenuto";

	public ArrayList<Schedule> parseScheduleJson(JSONObject mJson) {
		JSONObject currentSchedule;
		ArrayList<Schedule> scheduleList;
		Schedule mSchedule;
		try {
			// A missing "results" array or a non-object element throws, and the method then logs
			// it and returns null.
			JSONArray scheduleArray = mJson.getJSONArray(TAG_RESULTS);
			scheduleList = new ArrayList<Schedule>();
			for (int i = 0; i < scheduleArray.length(); i++) {
				currentSchedule = scheduleArray.getJSONObject(i);
				mSchedule = new Schedule();
				mSchedule.setId(currentSchedule.optString(TAG_ID));
				mSchedule.setTitle(currentSchedule.optString(TAG_TITLE));
				mSchedule.setBody(currentSchedule.optString(TAG_BODY));
				mSchedule.setDate(currentSchedule.optString(TAG_DATE));
				scheduleList.add(mSchedule);
			}
			return scheduleList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
