/*
 * Checks MainActivity's navigation. The tests cover the first screen and its title, and each
 * drawer item swapping in its fragment, setting the title and bolding only its own row. The last
 * test checks that the home button opens the drawer. Screens.open loads a drawer position and rows
 * waits for a list to fill.
 */
package com.norvozo.activity;

import static com.norvozo.activity.Screens.open;
import static com.norvozo.activity.Screens.rows;
import static com.norvozo.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvozo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheNewsFromThePortal() throws Exception {
        MainActivity main = open(0);
        ListView list = rows(main, 3);
        // The title is "NorvoZo - " followed by the menu title at position 0, set by the
        // fragment's onCreateView.
        assertEquals("NorvoZo - News", main.getTitle().toString());
        assertEquals("Aperte le immatricolazioni 2026/2027", text(list.getChildAt(0), R.id.txt_news_title));
    }

    @Test
    public void eachDrawerItemBringsItsFragmentAndIsMarked() throws Exception {
        MainActivity main = open(0);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        Class<?>[] fragments = {FragmentNews.class, FragmentEvents.class, FragmentMarkBookEdit.class,
                FragmentMarkBook.class, FragmentSchedule.class};
        String[] titles = {"News", "Eventi", "Corso di laurea", "Libretto", "Scadenze"};
        // Items are clicked from last to first, so position 0, shown since start, is checked last,
        // after real fragment changes.
        for (int i = fragments.length - 1; i >= 0; i--) {
            shadowOf(drawer).performItemClick(i);
            Screens.waitUntil(() -> true);
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals("NorvoZo - " + titles[i], main.getTitle().toString());
            for (int row = 0; row < drawer.getChildCount(); row++) {
                TextView title = (TextView) drawer.getChildAt(row);
                // Only the clicked row is bold, so selecting an item must also clear the bold on
                // the one chosen before.
                assertEquals(row == i, title.getTypeface() == Typeface.DEFAULT_BOLD);
            }
        }
    }

    @Test
    public void homeButtonOpensTheDrawer() throws Exception {
        MainActivity main = open(0);
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // True means the drawer toggle consumed the home press.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // the drawer slides in: let its animation time pass, then settle it as a frame does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the drawer's scroller to its end position; until then the drawer may
        // not count as visible.
        layout.computeScroll();
        assertTrue(layout.isDrawerVisible(main.findViewById(R.id.left_drawer)));
    }
}
