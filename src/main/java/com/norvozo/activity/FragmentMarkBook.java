/*
 * Shows the exams saved in the local database with a career summary above them, and lets the user
 * add or open an exam. updateUI reads course settings from the "course" shared preferences and all
 * exams from ExamDAO, computes completed credits, weighted average and a base on 110 through
 * getCareer, then sorts and lists the exams or shows an empty view. Adding an exam inserts a
 * placeholder row, refreshes the list and opens DetailExamEdit for it; tapping one opens
 * DetailExam. Both the compile menu item and a tap on the empty view swap in FragmentMarkBookEdit.
 */
package com.norvozo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvozo.R;
import com.norvozo.db.ExamDAO;
import com.norvozo.model.Exam;
import com.norvozo.utils.ListAdapterExams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Display the list of Saved Exams offline
 * 
 */
public class FragmentMarkBook extends ListFragment {

	/** Request code used when starting the exam activities */
	private static final int REQUEST_CODE_EXAMS = 96;

	private TextView empty;	
	private TextView faculty;
	private TextView type;
	private TextView cfu;
	private TextView average;
	private TextView base;

	private View header;
	private Typeface fontMuseo;

	/**
	 * Each access creates and opens a fresh ExamDAO and closes it right after, so no open DAO is
	 * held between calls.
	 */
	private ExamDAO mDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The last two arguments ensure LayoutParams are inflated properly.
		View rootView = inflater.inflate(R.layout.fragment_markbook, container, false);
		setHasOptionsMenu(true);
		int i = getArguments().getInt("menu_item_number");
		String menuItem = getResources().getStringArray(R.array.array_menu_titles)[i];
		getActivity().setTitle("NorvoZo - " + menuItem);

		// Inflated without a parent; onActivityCreated attaches it as the list header.
		header = inflater.inflate(R.layout.fragment_markbook_header, null);
		faculty = (TextView) header.findViewById(R.id.txt_markbook_head_faculty);
		type = (TextView) header.findViewById(R.id.txt_markbook_head_type);
		cfu = (TextView) header.findViewById(R.id.txt_markbook_head_cfu);
		average = (TextView) header.findViewById(R.id.txt_markbook_head_average);
		base = (TextView) header.findViewById(R.id.txt_markbook_head_base);
		
		empty = (TextView) rootView.findViewById(R.id.empty_markbook);
		fontMuseo = Typeface.createFromAsset(getActivity().getAssets(),"Museo300-Regular.otf");

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Added before updateUI sets an adapter, which older ListView versions require; false
		// makes the header unselectable, so taps on it do nothing.
		getListView().addHeaderView(header,null,false);
		updateUI();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		getActivity().getMenuInflater().inflate(R.menu.menu_markbook, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean stop = true;

		switch (item.getItemId()) {

		case R.id.action_add_exam:
			
			
			//Obtain a random id for a new Exam
			int newId = new Random().nextInt(12000) + 11600;			
			//Create a new entry
			Exam newExam = new Exam();
			// newId comes from nextInt(12000) + 11600, so it lies between 11600 and 23599; mark 0
			// keeps the placeholder out of the average in getCareer.
			newExam.setId(newId);
			newExam.setName("Nuovo esame");
			newExam.setAf(Exam.AF.UN);
			newExam.setMark(0);
			
			mDao = new ExamDAO(getActivity());
			mDao.open();					
			mDao.addExam(newExam);
			mDao.close();
			
			// Refreshing before leaving lets the placeholder already show in the list on return.
			updateUI();
			
			Intent newExamIntent = new Intent(getActivity(), DetailExamEdit.class);
			newExamIntent.putExtra("Exam",newId);
			// Started through the activity, so the result for REQUEST_CODE_EXAMS reaches the
			// activity's onActivityResult rather than this fragment's.
			getActivity().startActivityForResult(newExamIntent, REQUEST_CODE_EXAMS);			
			
			break;

		case R.id.action_compile:

			FragmentManager fm = getActivity().getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();

			Fragment fragmentMarkBookEdit = new FragmentMarkBookEdit();
			Bundle argsMarkBookEdit = new Bundle();
			// Menu position 3 gives the edit fragment its title from array_menu_titles.
			argsMarkBookEdit.putInt("menu_item_number", 3);
			fragmentMarkBookEdit.setArguments(argsMarkBookEdit);
			ft.replace(R.id.content_frame, fragmentMarkBookEdit);
			ft.commit();

			break;

		default:

			stop = super.onOptionsItemSelected(item);
		}

		return stop;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    
	    // getItemAtPosition goes through the header-aware adapter, so positions after the header
	    // map to exams.
	    Exam mExam = (Exam)getListView().getItemAtPosition(position);
	    // Pass the id of the exam to the detail	    
	    Intent examIntent = new Intent(getActivity(), DetailExam.class);
	    examIntent.putExtra("Exam",mExam.getId());
	    getActivity().startActivityForResult(examIntent, REQUEST_CODE_EXAMS);
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	@Override
	public void onPause() {
		super.onPause();		
	}

	/**
	 * Rebuilds header and list from storage; does nothing unless the fragment is attached.
	 */
	void updateUI() {

		if(getActivity() != null && getListView() != null){

			//Recover history data of this career
			SharedPreferences sp = getActivity().getSharedPreferences("course", Context.MODE_PRIVATE);

			//Set global information by user selection
			faculty.setText(sp.getString("faculty_name", ""));
			type.setText(sp.getString("name", ""));		        
			type.setTypeface(fontMuseo);

			//Open db, read all exams and close
			mDao = new ExamDAO(getActivity());
			mDao.open();			
			ArrayList<Exam> exams = mDao.getAllExams();
			mDao.close();

			String[] career = getCareer(exams);
			// Completed credits over the stored course total, e.g. "45/180".
			cfu.setText(career[0] + "/" + sp.getString("cfu_total", ""));
			cfu.setTypeface(fontMuseo);	        
			average.setText(career[1] == "NaN" ? "0" : career[1]);
			average.setTypeface(fontMuseo);	        
			base.setText(career[2] == "NaN" ? "0" : career[2]);	
			base.setTypeface(fontMuseo);

			//Sort by semester
			Collections.sort(exams, new Comparator<Exam>() {
				// Collections.sort is stable, so the year sort below keeps this semester order
				// within each year and the list ends up by year, then semester; exams with a
				// non-positive semester compare equal to any other.
				@Override
				public int compare(Exam e1, Exam e2) {                    
					if(e1.getSemester() > 0 && e2.getSemester() > 0)
						return e1.getSemester() - e2.getSemester();
					return 0;
				}
			});
			//Sort by year
			Collections.sort(exams, new Comparator<Exam>() {
				@Override
				public int compare(Exam e1, Exam e2) {                    
					// Exams with a non-positive year compare equal to any other, so they keep
					// their place from the semester sort relative to their neighbours.
					if(e1.getYear() > 0 && e2.getYear() > 0)
						return e1.getYear() -  e2.getYear();
					return 0;
				}
			});

			if(exams != null && exams.size() > 0){

				empty.setVisibility(View.GONE);
				ListAdapterExams adapter = new ListAdapterExams(getActivity(), exams);
				setListAdapter(adapter);
				
			}else{

				empty.setVisibility(View.VISIBLE);
				// With no exams, tapping the empty text opens the same edit fragment as the
				// compile menu item.
				empty.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {

						FragmentManager fm = getActivity().getSupportFragmentManager();
						final FragmentTransaction ft = fm.beginTransaction();

						Fragment fragmentMarkBookEdit = new FragmentMarkBookEdit();
						Bundle argsMarkBookEdit = new Bundle();
						argsMarkBookEdit.putInt("menu_item_number", 3);
						fragmentMarkBookEdit.setArguments(argsMarkBookEdit);
						ft.replace(R.id.content_frame, fragmentMarkBookEdit);
						ft.commit();
						
					}
				});
				
			}
		}
	}

	/**
	 * Returns {credits, weighted average, base on 110} as strings. Exams with a mark above 1 count
	 * as graded; ungraded ones add credits only when isIdoneity is true. Example: 28 with 6
	 * credits and 30 with 9 gives 438 / 15 = 29.2, and 110 × 29.2 / 30 ≈ 107.07.
	 */
	private String[] getCareer(ArrayList<Exam> e){
		//Get total cfu of the completed exams
		//Get weighted average
		//Get graduation base on 110

		int cfuci = 0;
		float cfuc = 0;
		float ecount = 0;
		float mcount = 0;
		float pondcount = 0;

		for(Exam mE : e){

			if(mE.getMark() > 1){

				// cfuci also takes idoneity credits and is the displayed total; cfuc takes graded
				// credits only and is the divisor of the weighted average.
				cfuci += mE.getCfu();
				cfuc += mE.getCfu();
				ecount++;
				mcount += mE.getMark();
				pondcount += mE.getMark() * mE.getCfu();

			}else{
				if(mE.isIdoneity()) cfuci += mE.getCfu();	            		            	
			}
		}

		float markAverage = mcount / ecount;
		// With no graded exam both terms are 0, and float 0/0 is NaN, which Float.toString renders
		// as "NaN".
		float pondaverage = pondcount / cfuc;
		// Scales the 30-point average linearly to 110, so 30 maps to 110 and 18 to 66.
		float base = 110 * pondaverage / 30f;

		String [] res = { String.valueOf(cfuci), Float.toString(pondaverage), Float.toString(base) };

		return res;
	}
}
