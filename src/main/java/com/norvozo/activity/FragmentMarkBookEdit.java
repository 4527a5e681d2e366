/*
 * Lets the user pick a degree course through three chained spinners (faculty, course type,
 * course), then stores that course in shared preferences and replaces the stored exam list with
 * the one downloaded for it. On start, DownloadFaculties fetches and parses the faculty list off
 * the main thread and fills the faculty spinner. Each listener then builds the next spinner from
 * the shared fields mFaculty and mDegreeCourseList. Choosing a real course sets menuState, which
 * shows the save action. Tapping it runs confirmCourse, whose DownloadExams task rewrites the exam
 * table and then swaps in the mark book fragment.
 */
package com.norvozo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvozo.R;
import com.norvozo.db.ExamDAO;
import com.norvozo.model.DegreeCourse;
import com.norvozo.model.Exam;
import com.norvozo.model.Faculty;
import com.norvozo.utils.CustomAnimation;
import com.norvozo.utils.HttpGetRequest;
import com.norvozo.utils.JsonParserExams;
import com.norvozo.utils.JsonParserFaculties;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentMarkBookEdit extends Fragment {
	
	private Spinner facultySpinner;
	private Spinner courseSpinner;
	private Spinner typeSpinner;
	
	/**
	 * Faculty chosen in the faculty spinner; TypeListener reads its course lists, so it must be
	 * set before the type spinner gets its listener.
	 */
	private Faculty mFaculty;
	private ArrayList<Faculty> mFacultiesList;
	
	/**
	 * Course chosen in the course spinner; it stays null until one is picked, which is why the
	 * save action checks it before calling confirmCourse.
	 */
	private DegreeCourse mDegreeCourse = null;
	/**
	 * The list currently shown in the course spinner, kept so CourseListener can map a spinner
	 * position back to a course.
	 */
	private ArrayList<DegreeCourse> mDegreeCourseList;
	
	/**
	 * Shared by both download tasks: DownloadFaculties shows one while loading, confirmCourse
	 * creates another, and DownloadExams dismisses it when done.
	 */
	private ProgressDialog pd;
	
	/**
	 * Drives the visibility of the save action in onCreateOptionsMenu; the listeners change it and
	 * call supportInvalidateOptionsMenu so the menu is rebuilt with the new state.
	 */
	private boolean menuState = false;
	
	private TextView typeTxt;
	private TextView courseTxt;
	
	/**
	 * Name of the preferences file that confirmCourse writes the chosen course into.
	 */
	public static final String PREF_NAME = "course";
	public static final int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	public FragmentMarkBookEdit () {}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it the chosen faculty and course, across
        // configuration changes such as rotation.
        setRetainInstance(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_markbook_edit, container, false);
		// The caller must pass "menu_item_number" in the arguments; it indexes the menu title
		// array to build the screen title.
		int i = getArguments().getInt("menu_item_number");
		String title = getResources().getStringArray(R.array.array_menu_titles)[i];
		getActivity().setTitle("NorvoZo - " + title);
		
		facultySpinner = (Spinner) rootView.findViewById(R.id.markbook_faculty);
		typeSpinner = (Spinner) rootView.findViewById(R.id.markbook_course_type);
		courseSpinner = (Spinner) rootView.findViewById(R.id.markbook_degree_course);
		
		typeTxt = (TextView) rootView.findViewById(R.id.txt_markbook_course_type);
		courseTxt = (TextView) rootView.findViewById(R.id.txt_markbook_degree_course);
				
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		new DownloadFaculties().execute();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.menu_markbook_edit, menu);
		
		MenuItem item = menu.findItem(R.id.action_save_deegre);
		// The save item stays hidden until CourseListener has seen a non-empty course chosen.
		if (menuState) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.action_save_deegre:
			// The tap is ignored while no course is chosen, since confirmCourse reads
			// mDegreeCourse's fields directly.
			if (mDegreeCourse != null) {
				confirmCourse();
			}
			
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Saves each field of the chosen course as a string under a fixed key, turning the two credit
	 * counts into strings with String.valueOf, then downloads that course's exams by its id. The
	 * progress dialog shown here stays up until DownloadExams finishes.
	 */
	public void confirmCourse() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Completamento in corso...");
		pd.setCancelable(false);
		pd.show();
		
		SharedPreferences sp = getActivity().getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		SharedPreferences.Editor ed = sp.edit();
		
		ed.putString("faculty_name", mDegreeCourse.getFaculty_name());
		ed.putString("name", mDegreeCourse.getName());
		ed.putString("degree_class", mDegreeCourse.getDegree_class());
		ed.putString("dm", mDegreeCourse.getDm());
		ed.putString("president", mDegreeCourse.getPresident());
		ed.putString("email", mDegreeCourse.getEmail());
		ed.putString("place", mDegreeCourse.getPlace());
		ed.putString("cfu_final", String.valueOf(mDegreeCourse.getThesis_cfu()));
		ed.putString("cfu_total", String.valueOf(mDegreeCourse.getTotal_cfu()));
		ed.putString("web", mDegreeCourse.getWebpage());
		
		// commit writes synchronously, so the course is stored before the exam download starts.
		ed.commit();
		
		String c_id = String.valueOf(mDegreeCourse.getId());
		
		new DownloadExams().execute(c_id);
	}
	
	private class DownloadExams extends AsyncTask<String, Void, ArrayList<Exam>>{
		
		/**
		 * Opened in onPreExecute on the main thread and closed at the end of onPostExecute on both
		 * the success and the failure path.
		 */
		ExamDAO mDao;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mDao = new ExamDAO(getActivity());
			mDao.open();
			
		}

		@Override
		protected ArrayList<Exam> doInBackground(String... params) {
			HttpGetRequest get = new HttpGetRequest();
			JSONObject mJson = get.getJson("http://www.portal.example/api/v1/esami.json?course_id="+params[0]);
			ArrayList<Exam> list = null;
			// A null result from getJson means the request failed; the list then stays null, and
			// onPostExecute treats that as no connection.
			if (mJson != null) {
				JsonParserExams parser = new JsonParserExams();
				list = parser.parseExamsJson(mJson);
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Exam> result) {
			super.onPostExecute(result);
			
			if (result != null) {
				if (getActivity() != null) {
					// Existing exams are cleared first, so the table ends up holding only the new
					// course's exams; an empty but non-null list still clears it and adds nothing.
					mDao.delAllExams();
					for (int n=0 ; n < result.size() ; n++) {
						mDao.addExam(result.get(n));
					}
				}
			} else {
				// The toast is shown only while the fragment is resumed, so nothing is shown once
				// the user has left this screen.
				if (isResumed()) {
					Toast.makeText(getActivity(), "Connessione assente! Riprovare quando connessi a internet.", Toast.LENGTH_LONG).show();
				}
			}
			
			mDao.close();
			
			// Switch to the mark book once the download has ended, unless this screen has been
			// left; the app may be in the background by now, so the state saved before is let go
			pd.dismiss();
			if (getActivity() != null) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment fragmentMarkBook = new FragmentMarkBook();
				Bundle argsMarkBook = new Bundle();
				// Passed under the same key this fragment reads for its own title.
				argsMarkBook.putInt("menu_item_number", 3);
				fragmentMarkBook.setArguments(argsMarkBook);
				ft.replace(R.id.content_frame, fragmentMarkBook);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	private class DownloadFaculties extends AsyncTask <String, Void, ArrayList<Faculty>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Aggiornamento...");
			pd.setCancelable(false);
			pd.show();
			
			// All three spinners are locked while loading. Afterwards only the faculty spinner is
			// re-enabled here; the other two are enabled by the listener of the spinner before
			// them.
			facultySpinner.setEnabled(false);
			typeSpinner.setEnabled(false);
			courseSpinner.setEnabled(false);
		}

		@Override
		protected ArrayList<Faculty> doInBackground(String... params) {
			HttpGetRequest get = new HttpGetRequest();
			JSONObject mJson = get.getJson("http://www.portal.example/api/v1/corsi.json");
			ArrayList<Faculty> list = null;
			if (mJson != null) {
				Log.i("courses", mJson.toString());
				JsonParserFaculties parser = new JsonParserFaculties();
				list = parser.parseFacultiesJson(mJson);
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Faculty> result) {
			super.onPostExecute(result);
			
			// The dialog is dismissed whatever the result, so a failed download does not leave the
			// screen blocked.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			
			if (result != null) {
				// If the fragment is detached by the time the download ends, the result is
				// dropped.
				if (getActivity() != null) {
					
					// Kept so FacultyListener can map a spinner position back to a Faculty.
					mFacultiesList = result;
					
					ArrayList<String> fList = new ArrayList<String>();
					for (int i=0 ; i < result.size() ; i++) {
						fList.add(result.get(i).getName());
					}
					// Empty first entry means "nothing selected"
					fList.add(0, "");
					
					ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(getActivity() , android.R.layout.simple_spinner_item, fList);
					fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					
					facultySpinner.setEnabled(true);
					facultySpinner.setAdapter(fAdapter);
					facultySpinner.setOnItemSelectedListener(new FacultyListener());
					
				}
			} else {
				if (isResumed()) {
					Toast.makeText(getActivity(), "Impossibile ottenere la lista aggiornata delle Facoltà e dei relativi Corsi di Laurea!\nAssicurati di essere connesso a internet e riprova.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Builds the type spinner's entries for the chosen faculty. Any change of faculty also hides
	 * the course spinner and the save action.
	 */
	private class FacultyListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String fChoice = parent.getItemAtPosition(position).toString();
			if (fChoice!= null && fChoice.length() > 0) {
				// Spinner position is offset by the empty first entry
				Faculty fac = mFacultiesList.get(position-1);
				mFaculty = fac;
				
				ArrayList<String> tList = new ArrayList<String>();
				// Entries are placed so that position encodes the type (1 Triennale, 2 Magistrale,
				// 3 Ciclo Unico), and TypeListener's switch relies on this. A missing type keeps
				// its slot as an empty string so later positions don't shift. For example, a
				// faculty with only ciclo-unico courses gives ["", "", "", "Magistrale a Ciclo
				// Unico"], and choosing that entry reports position 3.
				tList.add(0, "");
				
				if (fac.getTriennali() != null && fac.getTriennali().size() > 0) {
					tList.add(1, "Triennale");
				} else {
					tList.add(1, "");
				}
				
				if (fac.getMagistrali() != null && fac.getMagistrali().size() > 0) {
					tList.add(2, "Magistrale");
				} else {
					tList.add(2, "");
				}
				
				// No placeholder is needed here, because this is the last slot.
				if (fac.getCiclo_unico() != null && fac.getCiclo_unico().size() > 0) {
					tList.add(3, "Magistrale a Ciclo Unico");
				}
				
				ArrayAdapter<String> tAdapter = new ArrayAdapter<String>(getActivity() , android.R.layout.simple_spinner_item, tList);
				tAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				CustomAnimation ca = new CustomAnimation();
				typeTxt.startAnimation(ca.getAnimation());
				typeTxt.setVisibility(View.VISIBLE);
				typeSpinner.startAnimation(ca.getAnimation());
				typeSpinner.setVisibility(View.VISIBLE);
				typeSpinner.setEnabled(true);
				typeSpinner.setAdapter(tAdapter);
				typeSpinner.setOnItemSelectedListener(new TypeListener());
				
			} else {
				typeSpinner.setEnabled(false);
				typeTxt.setVisibility(View.GONE);
				typeSpinner.setVisibility(View.GONE);
			}
			
			// This runs on both branches: a new faculty choice always hides the course spinner and
			// the save action, since any earlier course was picked from another faculty's lists.
			courseTxt.setVisibility(View.GONE);
			courseSpinner.setVisibility(View.GONE);
			courseSpinner.setEnabled(false);
			
			menuState = false;
			getActivity().supportInvalidateOptionsMenu();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	private class TypeListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String tChoice = parent.getItemAtPosition(position).toString();
			// The empty first entry and the empty placeholders both fall to the else branch, which
			// hides the course spinner instead of building it.
			if (tChoice!= null && tChoice.length() > 0) {
				
				ArrayList <DegreeCourse> degList = new ArrayList<DegreeCourse>();
				
				// Positions follow the fixed layout built by FacultyListener, so position alone
				// tells which of the faculty's lists to use.
				switch (position) {
				
				case 1:
					mDegreeCourseList = mFaculty.getTriennali();
					degList = mFaculty.getTriennali();
					break;
					
				case 2:
					mDegreeCourseList = mFaculty.getMagistrali();
					degList = mFaculty.getMagistrali();
					break;
					
				case 3:
					mDegreeCourseList = mFaculty.getCiclo_unico();
					degList = mFaculty.getCiclo_unico();
					break;
				}
				
				// Names are listed in mDegreeCourseList order, then an empty entry is put first,
				// so spinner position p maps to list index p-1.
				ArrayList<String> dList = new ArrayList<String>();
				
				for (int k=0 ; k < degList.size() ; k++) {
					dList.add(degList.get(k).getName());
				}
				
				dList.add(0, "");
				
				ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(getActivity() , android.R.layout.simple_spinner_item, dList);
				dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				CustomAnimation ca = new CustomAnimation();
				courseTxt.startAnimation(ca.getAnimation());
				courseTxt.setVisibility(View.VISIBLE);
				courseSpinner.startAnimation(ca.getAnimation());
				courseSpinner.setVisibility(View.VISIBLE);
				courseSpinner.setEnabled(true);
				courseSpinner.setAdapter(dAdapter);
				courseSpinner.setOnItemSelectedListener(new CourseListener());
				
				// A new type means no course is chosen yet, so the save action is hidden.
				menuState = false;
				getActivity().supportInvalidateOptionsMenu();
			} else {
				courseSpinner.setEnabled(false);
				courseTxt.setVisibility(View.GONE);
				courseSpinner.setVisibility(View.GONE);
				
				menuState = false;
				getActivity().supportInvalidateOptionsMenu();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	private class CourseListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String cChoice = parent.getItemAtPosition(position).toString();
			if (cChoice!= null && cChoice.length() > 0) {
				// Position 0 is the empty entry and is filtered out above, so position-1 is never
				// negative. For example, choosing the second course reports position 2 and picks
				// index 1.
				mDegreeCourse = mDegreeCourseList.get(position-1);
				menuState = true;
			} else {
				menuState = false;
			}
			getActivity().supportInvalidateOptionsMenu();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
}
