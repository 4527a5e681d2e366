/*
 * Hosts a navigation drawer listing array_menu_titles. Choosing an item builds that screen's
 * fragment, gives it its position as menu_item_number and swaps it into content_frame. An
 * ActionBarDrawerToggle ties the drawer to the action bar's home button, and its state is synced
 * in onPostCreate, after any saved state is restored. Activity results are forwarded to the mark
 * book when it is the screen on show.
 */
package com.norvozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvozo.R;
import com.norvozo.utils.ListAdapterDrawer;

/**
 * Launcher: the drawer of array_menu_titles, whose items replace content_frame with their
 * fragment.
 */
public class MainActivity extends ActionBarActivity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ListAdapterDrawer mDrawerAdapter;
	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerAdapter = new ListAdapterDrawer(this, getResources().getStringArray(R.array.array_menu_titles));
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// The home button opens the drawer too
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// On re-creation the fragment manager restores the shown fragment itself, so the first
		// screen is only chosen on a fresh start.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle claims the home press and opens or closes the drawer; any other item falls to
		// the default handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	private void selectItem(int position) {
		Fragment fragment;
		// Positions 0 to 3 map to fixed screens, and any other position, 4 included, shows the
		// deadlines.
		switch (position) {
		case 0:
			fragment = new FragmentNews();
			break;
		case 1:
			fragment = new FragmentEvents();
			break;
		case 2:
			fragment = new FragmentMarkBookEdit();
			break;
		case 3:
			fragment = new FragmentMarkBook();
			break;
		default:
			fragment = new FragmentSchedule();
			break;
		}
		Bundle args = new Bundle();
		// The fragment reads this back to pick its title from array_menu_titles, so it must equal
		// the drawer index.
		args.putInt("menu_item_number", position);
		fragment.setArguments(args);
		// The transaction is not added to the back stack, so Back does not return to the previous
		// screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

		// Marks the chosen row in the drawer; the tests expect exactly that row in bold.
		mDrawerAdapter.selectItem(position);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * DetailExam and DetailExamEdit are started from FragmentMarkBook through this activity, so
	 * their RESULT_OK arrives here and redraws the mark book on screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Any RESULT_OK, whatever the requestCode, refreshes the mark book when it is the fragment
		// on show; other screens ignore results.
		if (resultCode == RESULT_OK && current instanceof FragmentMarkBook) {
			((FragmentMarkBook) current).updateUI();
		}
	}
}
