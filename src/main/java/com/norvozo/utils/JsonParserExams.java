/*
 * Turns a JSON response holding a "results" array of exam objects into a list of Exam models. Text
 * fields are mapped with optString, numeric ones with optInt, and the activity type is mapped onto
 * the Exam.AF enum.
 */
package com.norvozo.utils;

import com.norvozo.model.Exam;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserExams {
	public static final String TAG_RESULTS = "results";
	// exam
	public static final String TAG_ID = "id";
	public static final String TAG_NAME = "name";
	public static final String TAG_CFU = "cfu";
	public static final String TAG_SSD = "ssd";
	public static final String TAG_AF = "af";
	public static final String TAG_SEMESTER = "semester";
	public static final String TAG_YEAR = "year";
	public static final String TAG_PROF = "prof";
	public static final String TAG_EMAIL = "email";

	public ArrayList<Exam> parseExamsJson(JSONObject mJson) {
		JSONObject currentExam = null;
		ArrayList<Exam> examsList;
		Exam mExam;
		try {
			// A missing "results" array makes the method log the exception and return null.
			JSONArray examsArray = mJson.getJSONArray(TAG_RESULTS);
			examsList = new ArrayList<Exam>();
			for (int i = 0; i < examsArray.length(); i++) {
				currentExam = examsArray.optJSONObject(i);
				mExam = new Exam();
				// optInt yields 0 when id, cfu, semester or year is absent or not numeric.
				mExam.setId(currentExam.optInt(TAG_ID));
				mExam.setName(currentExam.optString(TAG_NAME));
				mExam.setCfu(currentExam.optInt(TAG_CFU));
				mExam.setSsd(currentExam.optString(TAG_SSD));
				try {
					// valueOf needs the exact constant name, case included. An absent key (which
					// gives "") and an unknown code both throw IllegalArgumentException, so either
					// one becomes Exam.AF.UN.
					mExam.setAf(Exam.AF.valueOf(currentExam.optString(TAG_AF)));
				} catch (NullPointerException | IllegalArgumentException e) {
					// missing or unknown activity type
					mExam.setAf(Exam.AF.UN);
				}
				mExam.setSemester(currentExam.optInt(TAG_SEMESTER));
				mExam.setYear(currentExam.optInt(TAG_YEAR));
				mExam.setProf(currentExam.optString(TAG_PROF));
				mExam.setEmail(currentExam.optString(TAG_EMAIL));
				examsList.add(mExam);
			}
			return examsList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
