/*
 * Turns a JSON response into a list of Faculty models, each carrying up to three lists of
 * DegreeCourse models. "results" is an object whose members are keyed by number as strings. Each
 * faculty in it holds arrays under "1", "2" and "3", which fill the triennali, magistrali and
 * ciclo unico lists through the same field-by-field copy. A JSONException anywhere discards all
 * work and yields null.
 */
package com.norvozo.utils;

import com.norvozo.model.DegreeCourse;
import com.norvozo.model.Faculty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserFaculties {
	private static final String TAG_RESULTS = "results";
	/**
	 * Keys of the three course arrays inside one faculty object. They are looked up by name, so
	 * "1" here is unrelated to the faculty's own numeric key in "results".
	 */
	private static final String TAG_TRIENNALI = "1";
	private static final String TAG_MAGISTRALI = "2";
	private static final String TAG_CICLO_UNICO = "3";
	// object
	private static final String TAG_ID = "id";
	private static final String TAG_FACULTY_NAME = "faculty_name";
	private static final String TAG_NAME = "name";
	private static final String TAG_DEGREE_CLASS = "class";
	private static final String TAG_DM = "dm";
	private static final String TAG_PLACE = "place";
	private static final String TAG_PRESIDENT = "president";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_TOTAL_CFU = "total_cfu";
	private static final String TAG_THESIS_CFU = "thesis_cfu";

	public ArrayList<Faculty> parseFacultiesJson(JSONObject mJson) {
		JSONObject currentFaculty;
		JSONArray currentArray;
		JSONObject currentDegreeCourse;
		ArrayList<Faculty> facultiesList;
		ArrayList<DegreeCourse> degreeCoursesList;
		Faculty mFaculty;
		DegreeCourse mDegreeCourse;
		try {
			// Unlike the other parsers, "results" is read as an object, so an array under that key
			// throws and the method ends in null.
			JSONObject facultiesObj = mJson.getJSONObject(TAG_RESULTS);
			facultiesList = new ArrayList<Faculty>();
			// Only keys "1" up to the member count are tried, and has() skips gaps. With members
			// "1", "2" and "5", the loop checks 1, 2 and 3, reads two faculties and never reaches
			// "5". The list keeps this numeric order.
			for (int i = 1; i <= facultiesObj.length(); i++) {
				if (facultiesObj.has(String.valueOf(i))) {
					currentFaculty = facultiesObj.getJSONObject(String.valueOf(i));
					mFaculty = new Faculty();
					// The id arrives as text. An absent or non-numeric value makes Integer.valueOf
					// throw NumberFormatException, which the JSONException handler below does not
					// catch, so it reaches the caller.
					mFaculty.setId(Integer.valueOf(currentFaculty.optString(TAG_ID)));
					mFaculty.setName(currentFaculty.optString(TAG_NAME));
					//////// TRIENNALI ////////
					currentArray = currentFaculty.optJSONArray(TAG_TRIENNALI);
					if (currentArray != null) {
						degreeCoursesList = new ArrayList<DegreeCourse>();
						for (int j = 0; j < currentArray.length(); j++) {
							currentDegreeCourse = currentArray.optJSONObject(j);
							mDegreeCourse = new DegreeCourse();
							// Numeric fields go through optInt and default to 0; text fields go
							// through optString and default to "".
							mDegreeCourse.setId(currentDegreeCourse.optInt(TAG_ID));
							mDegreeCourse.setFaculty_name(currentDegreeCourse.optString(TAG_FACULTY_NAME));
							mDegreeCourse.setName(currentDegreeCourse.optString(TAG_NAME));
							mDegreeCourse.setDegree_class(currentDegreeCourse.optString(TAG_DEGREE_CLASS));
							mDegreeCourse.setDm(currentDegreeCourse.optString(TAG_DM));
							mDegreeCourse.setEmail(currentDegreeCourse.optString(TAG_EMAIL));
							mDegreeCourse.setPresident(currentDegreeCourse.optString(TAG_PRESIDENT));
							mDegreeCourse.setPlace(currentDegreeCourse.optString(TAG_PLACE));
							mDegreeCourse.setThesis_cfu(currentDegreeCourse.optInt(TAG_THESIS_CFU));
							mDegreeCourse.setTotal_cfu(currentDegreeCourse.optInt(TAG_TOTAL_CFU));
							degreeCoursesList.add(mDegreeCourse);
						}
						mFaculty.setTriennali(degreeCoursesList);
					}
					//////// MAGISTRALI ////////
					currentArray = currentFaculty.optJSONArray(TAG_MAGISTRALI);
					if (currentArray != null) {
						degreeCoursesList = new ArrayList<DegreeCourse>();
						for (int j = 0; j < currentArray.length(); j++) {
							currentDegreeCourse = currentArray.optJSONObject(j);
							mDegreeCourse = new DegreeCourse();
							mDegreeCourse.setId(currentDegreeCourse.optInt(TAG_ID));
							mDegreeCourse.setFaculty_name(currentDegreeCourse.optString(TAG_FACULTY_NAME));
							mDegreeCourse.setName(currentDegreeCourse.optString(TAG_NAME));
							mDegreeCourse.setDegree_class(currentDegreeCourse.optString(TAG_DEGREE_CLASS));
							mDegreeCourse.setDm(currentDegreeCourse.optString(TAG_DM));
							mDegreeCourse.setEmail(currentDegreeCourse.optString(TAG_EMAIL));
							mDegreeCourse.setPresident(currentDegreeCourse.optString(TAG_PRESIDENT));
							mDegreeCourse.setPlace(currentDegreeCourse.optString(TAG_PLACE));
							mDegreeCourse.setThesis_cfu(currentDegreeCourse.optInt(TAG_THESIS_CFU));
							mDegreeCourse.setTotal_cfu(currentDegreeCourse.optInt(TAG_TOTAL_CFU));
							degreeCoursesList.add(mDegreeCourse);
						}
						mFaculty.setMagistrali(degreeCoursesList);
					}
					//////// CICLO UNICO ////////
					currentArray = currentFaculty.optJSONArray(TAG_CICLO_UNICO);
					if (currentArray != null) {
						degreeCoursesList = new ArrayList<DegreeCourse>();
						for (int j = 0; j < currentArray.length(); j++) {
							currentDegreeCourse = currentArray.optJSONObject(j);
							mDegreeCourse = new DegreeCourse();
							mDegreeCourse.setId(currentDegreeCourse.optInt(TAG_ID));
							mDegreeCourse.setFaculty_name(currentDegreeCourse.optString(TAG_FACULTY_NAME));
							mDegreeCourse.setName(currentDegreeCourse.optString(TAG_NAME));
							mDegreeCourse.setDegree_class(currentDegreeCourse.optString(TAG_DEGREE_CLASS));
							mDegreeCourse.setDm(currentDegreeCourse.optString(TAG_DM));
							mDegreeCourse.setEmail(currentDegreeCourse.optString(TAG_EMAIL));
							mDegreeCourse.setPresident(currentDegreeCourse.optString(TAG_PRESIDENT));
							mDegreeCourse.setPlace(currentDegreeCourse.optString(TAG_PLACE));
							mDegreeCourse.setThesis_cfu(currentDegreeCourse.optInt(TAG_THESIS_CFU));
							mDegreeCourse.setTotal_cfu(currentDegreeCourse.optInt(TAG_TOTAL_CFU));
							degreeCoursesList.add(mDegreeCourse);
						}
						mFaculty.setCiclo_unico(degreeCoursesList);
					}
					// A faculty is added even when none of its three arrays is present.
					facultiesList.add(mFaculty);
				}
			}
			return facultiesList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
