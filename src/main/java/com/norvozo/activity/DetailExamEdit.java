/*
 * Edits one stored exam. onCreate reads an id from the "Exam" extra, loads that exam through
 * ExamDAO and fills the text fields, spinners, checkbox and date button. The done action runs
 * updateExam, which builds a new Exam from the widgets, saves it with editExam and finishes with
 * RESULT_OK. Each spinner is mapped through a string array from resources, and position 0 means no
 * value. The nested date picker reaches the activity only through the static date and takenDate
 * fields, which onCreate resets. Text read at load time is kept as a fallback, so emptying a text
 * field keeps the stored text.
 */
package com.norvozo.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvozo.R;
import com.norvozo.db.ExamDAO;
import com.norvozo.model.Exam;
import com.norvozo.utils.UtilsTime;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DetailExamEdit extends ActionBarActivity {
	
	// <I> Function variables
	
	private ExamDAO mDao;
	/**
	 * Id of the exam being edited. 0 means none was passed, and loading and saving both run only
	 * when it is above 0.
	 */
	private int examID = 0;
	
	// <II> Layout variables

	private ActionBar mActionBar;
	
	private EditText name;
	/**
	 * Static so the static DatePickerFragment can write the chosen date on it without a reference
	 * to the activity.
	 */
	private static Button date;
	private Spinner mark;
	private CheckBox idoneity;
	private Spinner cfu;
	private EditText ssd;
	private Spinner af;
	private Spinner semester;
	private Spinner year;
	private EditText prof;
	private EditText email;
	
	// <III> Variables for Spinners
	
	private List<String> marksList;
	/**
	 * Position i of each spinner is treated as element i of its list. onCreate selects by indexOf
	 * on the string form of the stored value, and updateExam reads list.get at the selected
	 * position.
	 */
	private List<String> cfusList;
	private List<String> afsList;
	private List<String> semestersList;
	private List<String> yearsList;
	
	// <IV> Variables for update information
	
	private static long takenDate = 0;
	/**
	 * Stored date in milliseconds, kept when no new date is picked. takenDate is the picked one:
	 * it stays 0 until the picker sets it, and it is static because the picker fragment writes it.
	 */
	private long longDate = 0;
	/**
	 * These keep the stored text values. updateExam uses each one when its field is left empty,
	 * and each stays null when the stored value was null or empty.
	 */
	private String strName;
	private String strSsd;
	private String strProf;
	private String strEmail;
	/**
	 * Stored laude, which this screen does not edit and saves again unchanged.
	 */
	private boolean boolLaude;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_exam);
		
		// a date picked while editing a previous exam must not carry over
		takenDate = 0;
		
		getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mActionBar = getSupportActionBar();
    	mActionBar.setDisplayHomeAsUpEnabled(true);
    	mActionBar.setDisplayShowHomeEnabled(false);
    	mActionBar.setHomeButtonEnabled(true);
    	mActionBar.setDisplayShowTitleEnabled(true);
		
        Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		// getInt gives 0 when the key is absent, which the rest of the class treats as no
    		// exam.
    		examID = extras.getInt("Exam");
    	}
    	
        name = (EditText) findViewById(R.id.edit_exam_name);
        date = (Button) findViewById(R.id.edit_exam_date);
        mark = (Spinner) findViewById(R.id.edit_exam_mark);
        idoneity = (CheckBox) findViewById(R.id.edit_exam_idoneity);
        cfu = (Spinner) findViewById(R.id.edit_exam_cfu);
        ssd = (EditText) findViewById(R.id.edit_exam_ssd);
        af = (Spinner) findViewById(R.id.edit_exam_af);
        semester = (Spinner) findViewById(R.id.edit_exam_semester);
        year = (Spinner) findViewById(R.id.edit_exam_year);
        prof = (EditText) findViewById(R.id.edit_exam_prof);
        email = (EditText) findViewById(R.id.edit_exam_email);
        
        marksList = Arrays.asList(getResources().getStringArray(R.array.exam_mark_values));
        cfusList = Arrays.asList(getResources().getStringArray(R.array.exam_cfu_values));
        afsList = Arrays.asList(getResources().getStringArray(R.array.exam_af_values));
        semestersList = Arrays.asList(getResources().getStringArray(R.array.exam_semester_values));
        yearsList = Arrays.asList(getResources().getStringArray(R.array.exam_year_values));
        
        // This throwaway EditText only lends its background, so the date Button looks like the
        // text fields. setBackgroundDrawable is used below API 16 because setBackground only
        // exists from Jelly Bean.
        EditText et = new EditText(this);
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
	    {
	        date.setBackgroundDrawable(et.getBackground());
	    }
	    else
	    {
	        date.setBackground(et.getBackground());
	    }
        
        if (examID > 0) {
        	mDao = new ExamDAO(this);
    		mDao.open();
    		// The DAO is closed right after the query, and only the first exam in the returned
    		// list is used.
    		ArrayList<Exam> exams = mDao.getExamsById(examID);
    		mDao.close();
    		if (!exams.isEmpty() && exams.get(0) != null) {
    			if (exams.get(0).getName() != null && exams.get(0).getName().length() > 0) {
    				name.setText(exams.get(0).getName());
    				strName = exams.get(0).getName();
    				mActionBar.setTitle(exams.get(0).getName());
    			}
    			if (exams.get(0).getDate() > 0) {
    				GregorianCalendar cal = new GregorianCalendar();
    				cal.setTimeInMillis(exams.get(0).getDate());
    				// Shows day, month name and year. getMonthVerbose receives the 0-based
    				// Calendar month, so a month index of 2 gives the name for index 2.
    				date.setText(new StringBuilder().append(cal.get(GregorianCalendar.DAY_OF_MONTH)).append(" ")
							.append(UtilsTime.getMonthVerbose(cal.get(GregorianCalendar.MONTH))).append(" ")
							.append(cal.get(GregorianCalendar.YEAR)).toString());
    				longDate = exams.get(0).getDate();
    			}
    			boolLaude = exams.get(0).isLaude();
    			// Selects by the mark's string form. For example, mark 28 selects the index of
    			// "28" in marksList, while 0 or less selects position 0.
    			if (exams.get(0).getMark() > 0) {
    				mark.setSelection(marksList.indexOf(String.valueOf(exams.get(0).getMark())));
    			}
    			else {
    				mark.setSelection(0);
    			}
    			// A checked idoneity box disables the mark spinner. The listener attached below
    			// keeps that link as the box changes, and it is attached only when an exam was
    			// loaded.
    			if (exams.get(0).isIdoneity()) {
    				idoneity.setChecked(true);
    				mark.setEnabled(false);
    			} else {
    				idoneity.setChecked(false);
    				mark.setEnabled(true);
    			}
    			idoneity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                        	mark.setEnabled(false);
                        }
                        else {
                        	mark.setEnabled(true);
                        }
                    }
                });
    			if (exams.get(0).getCfu() > 0) {
    				cfu.setSelection(cfusList.indexOf(String.valueOf(exams.get(0).getCfu())));
    			}
    			else {
    				cfu.setSelection(0);
    			}
    			if (exams.get(0).getSsd() != null && exams.get(0).getSsd().length() > 0) {
    				ssd.setText(exams.get(0).getSsd());
    				strSsd = exams.get(0).getSsd();
    			}
    			// Null or UN selects position 0. Any other value selects the list entry equal to
    			// the enum's name, which updateExam turns back into the enum with valueOf.
    			if (exams.get(0).getAf() != null && !exams.get(0).getAf().equals(Exam.AF.UN)) {
    				af.setSelection(afsList.indexOf(exams.get(0).getAf().name()));
    			}
    			else {
    				af.setSelection(0);
    			}
    			if (exams.get(0).getSemester() > 0) {
    				semester.setSelection(semestersList.indexOf(String.valueOf(exams.get(0).getSemester())));
    			}
    			else {
    				semester.setSelection(0);
    			}
    			if (exams.get(0).getYear() > 0) {
    				year.setSelection(yearsList.indexOf(String.valueOf(exams.get(0).getYear())));
    			}
    			else {
    				year.setSelection(0);
    			}
    			if (exams.get(0).getProf() != null && exams.get(0).getProf().length() > 0) {
    				prof.setText(exams.get(0).getProf());
    				strProf = exams.get(0).getProf();
    			}
    			if (exams.get(0).getEmail() != null && exams.get(0).getEmail().length() > 0) {
    				email.setText(exams.get(0).getEmail());
    				strEmail = exams.get(0).getEmail();
    			}
    		} else {
    			// The error toast leaves the screen open with empty widgets. Done still calls
    			// updateExam, because examID is above 0.
    			Toast.makeText(this, "Errore", Toast.LENGTH_SHORT).show();
    		}
        } else {
        	// With no id, done does nothing, because both it and updateExam check examID.
        	Toast.makeText(this, "Errore", Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_exam_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	boolean ret = true;
    	
        switch(item.getItemId()) {
        	// Home goes back and finishes without saving.
        	case android.R.id.home:
        		onBackPressed();
            	finish();
        	break;
        	
        	case R.id.action_edit_exam_done:
        		// Without an exam id, the done item neither saves nor closes the screen.
        		if (examID > 0) {
        			updateExam();
        		}
        	break;
        	
            default:
                ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }
	
	/**
	 * Reports start and stop to the analytics tracker, paired across onStart and onStop.
	 */
	@Override public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Static nested, so the framework can recreate the fragment without an outer instance. For
	 * that reason its result goes into the activity's static fields.
	 */
	public static class DatePickerFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	// Use the current date as the default date in the picker
	final Calendar c = Calendar.getInstance();
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	
	// Create a new instance of DatePickerDialog and return it
	return new DatePickerDialog(getActivity(), this, year, month, day);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The picker's month is already 0-based, as getMonthVerbose expects, so no offset is
		// applied.
		date.setText(new StringBuilder().append(day).append(" ")
									.append(UtilsTime.getMonthVerbose(month)).append(" ")
									.append(year).toString());
		// Calendar.getInstance carries the current time of day, and set changes only year, month
		// and day. takenDate is therefore the picked day at the clock time of picking.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		takenDate = cal.getTimeInMillis();
	}
	}
	
	/**
	 * Shows a new picker under the tag "datePicker". The View parameter is the one a click handler
	 * receives.
	 */
	public void showDatePickerDialog(View v) {
	    DialogFragment newFragment = new DatePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	private void updateExam() {
	if (examID > 0) {
		// Builds a fresh Exam rather than changing the loaded one, so each field comes from the
		// widgets or from the fallbacks below.
		Exam newExam = new Exam();
		newExam.setId(examID);
		
		// An empty field falls back to the stored name, which may itself be null.
		if (name.getText().toString().length() > 0) {
			newExam.setName(name.getText().toString());
		} else {
			newExam.setName(strName);
		}
		
		// Laude is not edited here: the stored value is kept.
		newExam.setLaude(boolLaude);
		
		// mimic behaviour of idoneity and mark fields
		if (idoneity.isChecked()) {
			newExam.setIdoneity(idoneity.isChecked());
			newExam.setMark(0);
		}
		else {
			newExam.setIdoneity(false);
			// With the box unchecked and position 0 selected, setMark is not called.
			if (mark.getSelectedItemPosition() > 0) {
				newExam.setMark(Integer.parseInt(marksList.get(mark.getSelectedItemPosition())));
			}
		}
		
		// The picked date takes precedence over the stored one whenever the picker was used on
		// this screen.
		if (takenDate > 0) {
			newExam.setDate(takenDate);
		} else {
			newExam.setDate(longDate);
		}
		
		// For example, position 3 saves Integer.parseInt(cfusList.get(3)), and position 0 saves 0.
		if (cfu.getSelectedItemPosition() > 0) {
			newExam.setCfu(Integer.parseInt(cfusList.get(cfu.getSelectedItemPosition())));
		} else {
			newExam.setCfu(0);
		}
		
		if (ssd.getText().toString().length() > 0) {
			newExam.setSsd(ssd.getText().toString());
		} else {
			newExam.setSsd(strSsd);
		}
		
		if (af.getSelectedItemPosition() > 0) {
			// valueOf needs the selected list entry to be an exact enum constant name. Position 0
			// saves UN.
			newExam.setAf(Exam.AF.valueOf(afsList.get(af.getSelectedItemPosition())));
		}  else {
			newExam.setAf(Exam.AF.UN);
		}
		
		// Semester and year are set only for positions above 0, so position 0 leaves them unset on
		// the new Exam.
		if (semester.getSelectedItemPosition() > 0) {
			newExam.setSemester(Integer.parseInt(semestersList.get(semester.getSelectedItemPosition())));
		}
		
		if (year.getSelectedItemPosition() > 0) {
			newExam.setYear(Integer.parseInt(yearsList.get(year.getSelectedItemPosition())));
		}
			
		if (prof.getText().toString().length() > 0) {
			newExam.setProf(prof.getText().toString());
		} else {
			newExam.setProf(strProf);
		}
		
		if (email.getText().toString().length() > 0) {
			newExam.setEmail(email.getText().toString());
		} else {
			newExam.setEmail(strEmail);
		}
		
		mDao = new ExamDAO(this);
		mDao.open();
		mDao.editExam(newExam);
		mDao.close();
		
		// Tells the caller the exam was written before the screen closes.
		setResult(RESULT_OK);
		finish();
	}
	else {
		Toast.makeText(this, "Errore", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
	}	
}
