/*
 * Drives the news, events and deadlines screens through MainActivity under Robolectric. The
 * Screens helpers open a drawer position, wait for a number of list rows, tap a row into its
 * detail activity or open a screen with no network. Each test checks view texts and visibilities
 * against the feed data the test environment serves. Detail tests also read private fields by name
 * and check alarms, toasts and notifications through Robolectric's shadows. Drawer positions 0, 1
 * and 4 are news, events and deadlines.
 */
package com.norvozo.activity;

import static com.norvozo.activity.Screens.field;
import static com.norvozo.activity.Screens.menu;
import static com.norvozo.activity.Screens.offline;
import static com.norvozo.activity.Screens.open;
import static com.norvozo.activity.Screens.rows;
import static com.norvozo.activity.Screens.tap;
import static com.norvozo.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvozo.R;
import com.norvozo.model.Schedule;
import com.norvozo.utils.AlarmReceiver;
import com.norvozo.utils.ListAdapterSchedule;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * A detail's body is checked through the last loadDataWithBaseURL call the shadow recorded,
     * not through rendering.
     */
    private static String body(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /**
     * Only the first news has a cover, so only its image view is visible and the other two rows
     * hide theirs.
     */
    @Test
    public void newsListShowsDayMonthTitlePreviewAndCover() throws Exception {
        ListView list = rows(open(0), 3);
        View row = list.getChildAt(0);
        assertEquals(Arrays.asList("1", "set", "Aperte le immatricolazioni 2026/2027",
                "Fino al 30 settembre ci si iscrive online al primo anno."), Arrays.asList(text(row, R.id.txt_news_day),
                text(row, R.id.txt_news_month), text(row, R.id.txt_news_title), text(row, R.id.txt_news_body)));
        assertEquals(View.VISIBLE, visibility(row, R.id.img_news_cover));
        assertEquals(View.GONE, visibility(list.getChildAt(1), R.id.img_news_cover));
        assertEquals(View.GONE, visibility(list.getChildAt(2), R.id.img_news_cover));
    }

    @Test
    public void failedDownloadsHideTheListAndShowTheEmptyView() throws Exception {
        // Each pair is a drawer position and the empty view its fragment shows after a failed
        // download; offline waits until that view is visible.
        int[][] screens = {{0, R.id.empty_news_list}, {1, R.id.empty_events}, {4, R.id.empty_schedule}};
        for (int[] screen : screens) {
            MainActivity main = offline(screen[0], m -> m.findViewById(screen[1]).getVisibility() == View.VISIBLE);
            // The list must also be gone, not merely covered by the empty view.
            assertEquals(View.GONE, main.findViewById(android.R.id.list).getVisibility());
        }
    }

    @Test
    public void newsDetailShowsTheNewsUnderASeeThroughBarAndSharesItsUrl() throws Exception {
        MainActivity main = open(0);
        DetailNews news = tap(main, 3, 0, DetailNews.class);
        assertEquals("Aperte le immatricolazioni 2026/2027", text(news, R.id.txt_detail_news_title));
        assertEquals("1 settembre 2026 alle 09:30", text(news, R.id.txt_detail_news_time));
        assertTrue(body((WebView) news.findViewById(R.id.webview_detail_news)).startsWith("<p>Fino al 30 settembre"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_detail_news_cover).getVisibility());
        // With a cover the bar starts fully transparent. The private drawable is read by field
        // name, so renaming that field breaks this test.
        assertEquals(0, ((ColorDrawable) field(news, "mActionBarBackgroundDrawable")).getAlpha());

        // the content starts under the bar, which the cover shows through
        int[] top = new int[2];
        news.findViewById(R.id.news_notif_scrollview).getLocationInWindow(top);
        // The scroll view's top lies above the bar's bottom edge, so the content is drawn beneath
        // the bar.
        assertTrue(top[1] < news.getSupportActionBar().getHeight());

        assertNotNull(MenuItemCompat.getActionProvider(menu(news).findItem(R.id.action_share)));
        // the provider keeps its intent in the model of its history file
        Method model = Class.forName("android.support.v7.widget.ActivityChooserModel")
                .getMethod("get", Context.class, String.class);
        model.setAccessible(true);
        Object chooser = model.invoke(null, news, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method intent = chooser.getClass().getMethod("getIntent");
        intent.setAccessible(true);
        // The shared text is the news url, a newline and a fixed signature.
        assertEquals("http://www.portal.example/news/101\nCondiviso via STUDENTI - Il sindacato studentesco!",
                ((Intent) intent.invoke(chooser)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailsWithoutCoverGetAnOpaqueBarAndTheTitleBelowIt() throws Exception {
        MainActivity main = open(0);
        // Row 1 is the news without a cover: the banner is gone and the bar is opaque from the
        // start (alpha 255).
        DetailNews news = tap(main, 3, 1, DetailNews.class);
        assertEquals(View.GONE, news.findViewById(R.id.banner_parent).getVisibility());
        assertEquals(255, ((ColorDrawable) field(news, "mActionBarBackgroundDrawable")).getAlpha());
        // Without a cover, the title is padded down by the bar's height so the opaque bar does not
        // hide it. The event detail must use the same padding.
        int barHeight = news.findViewById(R.id.txt_detail_news_title).getPaddingTop();
        assertTrue(barHeight > 0);

        main = open(1);
        DetailEvent event = tap(main, 3, 0, DetailEvent.class);
        assertEquals(View.GONE, event.findViewById(R.id.banner_parent_event).getVisibility());
        assertEquals(255, ((ColorDrawable) field(event, "mActionBarBackgroundDrawable")).getAlpha());
        assertEquals(barHeight, event.findViewById(R.id.txt_detail_event_title).getPaddingTop());
    }

    @Test
    public void eventsListIsSortedByDateWithShortPreviews() throws Exception {
        ListView list = rows(open(1), 3);
        assertEquals("Giornata di orientamento", text(list.getChildAt(0), R.id.txt_event_title));
        assertEquals("Seminario: scrivere la tesi", text(list.getChildAt(1), R.id.txt_event_title));
        View concert = list.getChildAt(2);
        assertEquals(Arrays.asList("22", "dic", "Concerto di Natale del coro universitario"), Arrays.asList(
                text(concert, R.id.txt_event_day), text(concert, R.id.txt_event_month), text(concert, R.id.txt_event_title)));
        // Event previews are cut to 150 characters.
        assertEquals(150, text(concert, R.id.txt_event_body).length());
        assertEquals(View.VISIBLE, visibility(concert, R.id.img_event_cover));
        assertEquals(View.GONE, visibility(list.getChildAt(0), R.id.img_event_cover));
    }

    @Test
    public void eventDetailShowsDatePlaceBodyAndCover() throws Exception {
        MainActivity main = open(1);
        DetailEvent event = tap(main, 3, 2, DetailEvent.class);
        assertEquals(Arrays.asList("Concerto di Natale del coro universitario", "22 dicembre 2026 alle 21:00", "Aula Magna"),
                Arrays.asList(text(event, R.id.txt_detail_event_title), text(event, R.id.txt_detail_event_time),
                        text(event, R.id.txt_detail_event_place)));
        assertTrue(body((WebView) event.findViewById(R.id.webview_detail_event)).startsWith("<p>Il coro universitario"));
        assertEquals(View.VISIBLE, event.findViewById(R.id.img_detail_event_cover).getVisibility());
        assertEquals(0, ((ColorDrawable) field(event, "mActionBarBackgroundDrawable")).getAlpha());
    }

    /**
     * Reads the fill colour of the badge behind the countdown text.
     */
    private static int counterColor(View row) {
        return ((GradientDrawable) row.findViewById(R.id.txt_schedule_counter).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void deadlinesShowDateTimeAndCountdown() throws Exception {
        ListView list = rows(open(4), 3);
        View ahead = list.getChildAt(0);
        assertEquals(Arrays.asList("Pagamento seconda rata delle tasse", "31", "marzo", "2036", "23:59"), Arrays.asList(
                text(ahead, R.id.txt_schedule_content), text(ahead, R.id.txt_schedule_day),
                text(ahead, R.id.txt_schedule_month), text(ahead, R.id.txt_schedule_year), text(ahead, R.id.txt_schedule_time)));
        // Whole days to the deadline: the millisecond gap is divided by 86400000 with integer
        // division, so partial days are dropped; a gap of 2.9 days gives 2.
        long days = (new GregorianCalendar(2036, 2, 31, 23, 59).getTimeInMillis() - System.currentTimeMillis()) / 86400000L;
        // A deadline ahead shows its days with a leading minus sign, on green 0xFF43A047.
        assertEquals("-" + days, text(ahead, R.id.txt_schedule_counter));
        assertEquals(0xFF43A047, counterColor(ahead));
        View past = list.getChildAt(2);
        // The hour is shown without a leading zero.
        assertEquals("9:05", text(past, R.id.txt_schedule_time));
        // A deadline already past shows X on red 0xFFE53935.
        assertEquals("X", text(past, R.id.txt_schedule_counter));
        assertEquals(0xFFE53935, counterColor(past));
    }

    @Test
    public void deadlineOfTodayCountsZeroOnRedAndARecycledRowWithoutDateShowsNone() {
        Schedule today = new Schedule();
        today.setTitle("Oggi");
        // One hour ahead gives 3600000 / 86400000 = 0 whole days under the counting above, so the
        // counter shows 0, on the same red as a past deadline.
        today.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALIAN).format(new Date(System.currentTimeMillis() + 3600000)));
        Schedule undated = new Schedule();
        undated.setTitle("Senza data");
        Context context = RuntimeEnvironment.getApplication();
        ListAdapterSchedule adapter = new ListAdapterSchedule(context, new ArrayList<>(Arrays.asList(today, undated)));
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("0", text(row, R.id.txt_schedule_counter));
        assertEquals(0xFFE53935, counterColor(row));
        // The row built for the first item is reused, so the undated item must clear the date
        // texts rather than keep the previous ones.
        adapter.getView(1, row, new FrameLayout(context));
        assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(text(row, R.id.txt_schedule_day),
                text(row, R.id.txt_schedule_month), text(row, R.id.txt_schedule_year), text(row, R.id.txt_schedule_time)));
    }

    @Test
    public void deadlineDetailSetsAReminderTheDayBefore() throws Exception {
        MainActivity main = open(4);
        DetailSchedule detail = tap(main, 3, 0, DetailSchedule.class);
        assertEquals("Pagamento seconda rata delle tasse", text(detail, R.id.txt_detail_schedule_title));
        assertEquals("31 marzo 2036 alle 23:59", text(detail, R.id.txt_detail_schedule_time));
        assertTrue(body((WebView) detail.findViewById(R.id.webview_detail_schedule)).startsWith("<p>La seconda rata"));

        Screens.choose(detail, R.id.action_alarm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The reminder fires one calendar day before the deadline, at the same time of day, as an
        // RTC_WAKEUP alarm.
        assertEquals(new GregorianCalendar(2036, 2, 30, 23, 59).getTimeInMillis(), alarm.getTriggerAtMs());
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), reminder.getComponent().getClassName());
        assertEquals("Pagamento seconda rata delle tasse", reminder.getStringExtra("content"));
        assertEquals("Promemoria attivato!", ShadowToast.getTextOfLatestToast());

        // a deadline whose date is null sets no reminder
        DetailSchedule undated = Robolectric.buildActivity(DetailSchedule.class, new Intent(detail, DetailSchedule.class)
                .putStringArrayListExtra("Schedule", new ArrayList<>(Arrays.asList("304", "Senza data", "", "null")))).setup().get();
        Screens.choose(undated, R.id.action_alarm);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void remindersOfTwoDeadlinesEachPostTheirNotificationWhichOpensTheApp() throws Exception {
        MainActivity main = open(4);
        Screens.choose(tap(main, 3, 0, DetailSchedule.class), R.id.action_alarm);
        DetailSchedule detail = tap(main, 3, 1, DetailSchedule.class);
        Screens.choose(detail, R.id.action_alarm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> set = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(2, set.size());
        NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> shown = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            alarms.fireAlarm(alarm);
            Screens.waitUntil(() -> true);
            // Both reminders post under id 107, so each one replaces the previous notification;
            // the loop reads it right after each alarm to collect both texts.
            Notification notification = shadowOf(manager).getNotification(107);
            assertEquals("Scade fra 24 ore:", notification.extras.getString(Notification.EXTRA_TITLE));
            shown.add(notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            // Tapping the notification starts MainActivity as an activity intent.
            assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        }
        assertEquals(new HashSet<>(Arrays.asList("Pagamento seconda rata delle tasse", "Domanda di laurea, sessione estiva")),
                shown);
    }
}
