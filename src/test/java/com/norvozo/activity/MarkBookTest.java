/*
 * Tests the mark book: choosing a degree course in FragmentMarkBookEdit, the totals and rows of
 * FragmentMarkBook, and the DetailExam and DetailExamEdit activities. Exams are written and read
 * straight through ExamDAO with the application context, and the chosen course goes into the
 * "course" preferences, so each test sets up its state before opening a screen. Results of the
 * detail activities are handed back to MainActivity by hand with receiveResult, which drives its
 * onActivityResult refresh.
 */
package com.norvozo.activity;

import static com.norvozo.activity.Screens.choose;
import static com.norvozo.activity.Screens.controller;
import static com.norvozo.activity.Screens.next;
import static com.norvozo.activity.Screens.offline;
import static com.norvozo.activity.Screens.open;
import static com.norvozo.activity.Screens.rows;
import static com.norvozo.activity.Screens.tap;
import static com.norvozo.activity.Screens.text;
import static com.norvozo.activity.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvozo.R;
import com.norvozo.db.ExamDAO;
import com.norvozo.model.Exam;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkBookTest {

    /**
     * Builds an exam with AF set to CA. In these tests a mark of 0 means no mark.
     */
    private static Exam exam(int id, String name, int year, int semester, int cfu, int mark) {
        Exam exam = new Exam();
        exam.setId(id);
        exam.setName(name);
        exam.setAf(Exam.AF.CA);
        exam.setYear(year);
        exam.setSemester(semester);
        exam.setCfu(cfu);
        exam.setMark(mark);
        return exam;
    }

    /**
     * Each call opens and closes its own DAO connection, so no test keeps the database open while
     * a screen reads it.
     */
    private static void store(Exam... exams) {
        ExamDAO dao = new ExamDAO(RuntimeEnvironment.getApplication());
        dao.open();
        for (Exam exam : exams) {
            dao.addExam(exam);
        }
        dao.close();
    }

    private static ArrayList<Exam> stored() {
        ExamDAO dao = new ExamDAO(RuntimeEnvironment.getApplication());
        dao.open();
        ArrayList<Exam> exams = dao.getAllExams();
        dao.close();
        return exams;
    }

    /** The course chosen earlier, as FragmentMarkBookEdit stores it. */
    private static void chosenCourse() {
        // commit writes the values synchronously, so they are stored before the screen opened next
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("course", Context.MODE_PRIVATE).edit()
                .putString("faculty_name", "Ingegneria").putString("name", "Ingegneria Informatica")
                .putString("cfu_total", "180").commit();
    }

    /** The exam with all its fields, 30 e lode. */
    private static Exam full() {
        // This exam shows as 30L in the book and as 30 plus "e lode" in the detail.
        Exam exam = exam(1102, "Fondamenti di Informatica", 1, 2, 12, 33);
        exam.setSsd("ING-INF/05");
        exam.setProf("Prof. Bianchi");
        exam.setEmail("bianchi@portal.example");
        // GregorianCalendar counts months from 0, so 5 is the sixth month, which the detail's date
        // text in examDetailShowsEveryField expects.
        exam.setDate(new GregorianCalendar(2026, 5, 15, 10, 0).getTimeInMillis());
        exam.setLaude(true);
        return exam;
    }

    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static DetailExam detail(int id) {
        return Robolectric.buildActivity(DetailExam.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailExam.class).putExtra("Exam", id)).setup().get();
    }

    private static DetailExamEdit edit(int id) {
        return Robolectric.buildActivity(DetailExamEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailExamEdit.class).putExtra("Exam", id)).setup().get();
    }

    @Test
    public void choosingTheCourseStoresItAndDownloadsItsExams() throws Exception {
        store(exam(1, "Vecchio esame", 1, 1, 6, 0));
        ActivityController<MainActivity> app = controller(2);
        MainActivity main = app.get();
        Spinner faculty = (Spinner) main.findViewById(R.id.markbook_faculty);
        Spinner type = (Spinner) main.findViewById(R.id.markbook_course_type);
        Spinner course = (Spinner) main.findViewById(R.id.markbook_degree_course);
        waitUntil(() -> faculty.getCount() == 3);
        faculty.setSelection(1);
        waitUntil(() -> type.getVisibility() == View.VISIBLE);
        // Each chained spinner appears only after a choice in the one above it, and starts with an
        // empty entry at position 0.
        assertEquals(Arrays.asList("", "Triennale", "Magistrale"), items(type));
        type.setSelection(1);
        waitUntil(() -> course.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("", "Ingegneria Informatica", "Ingegneria Civile"), items(course));
        course.setSelection(1);
        waitUntil(() -> true);
        MenuBuilder menu = new MenuBuilder(main);
        // The options menu is built by hand into a fresh MenuBuilder to check that saving is
        // offered once a course is chosen.
        shown(main).onCreateOptionsMenu(menu, main.getMenuInflater());
        assertTrue(menu.findItem(R.id.action_save_deegre).isVisible());

        // a slow download: the mark book waits for it, also when the app goes to the background
        List<Runnable> download = new ArrayList<>();
        // Download tasks are queued in this list instead of running, so the test decides when the
        // download ends.
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        choose(main, R.id.action_save_deegre);
        // 2.5 seconds of looper time pass with the download still pending, and the course chooser
        // must stay on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(shown(main) instanceof FragmentMarkBookEdit);
        // The activity is stopped with its state saved before the download ends. A fragment commit
        // after onSaveInstanceState throws, so the switch to the book is checked only after
        // resume.
        app.pause().saveInstanceState(new Bundle()).stop();
        download.forEach(Runnable::run);
        waitUntil(() -> stored().size() == 4);
        app.start().resume();
        assertEquals("Analisi Matematica I", stored().get(0).getName());
        assertEquals("Ingegneria Informatica",
                main.getSharedPreferences("course", Context.MODE_PRIVATE).getString("name", ""));
        assertTrue(shown(main) instanceof FragmentMarkBook);
        // The header shows 0 earned CFU against the total of 180 saved with the chosen course.
        assertEquals("0/180", text(rows(main, 5).getChildAt(0), R.id.txt_markbook_head_cfu));
    }

    @Test
    public void failedCourseDownloadTellsToConnect() throws Exception {
        offline(2, m -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Impossibile ottenere la lista aggiornata"));
    }

    @Test
    public void markBookShowsCourseTotalsAndExamsByYearAndSemester() throws Exception {
        chosenCourse();
        Exam idoneity = exam(3, "Lingua Inglese", 1, 1, 3, 0);
        idoneity.setIdoneity(true);
        store(exam(1, "Basi di Dati", 2, 1, 9, 28), full(), idoneity, exam(4, "Fisica", 1, 2, 6, 0));
        ListView list = rows(open(3), 5);
        View header = list.getChildAt(0);
        // CFU counts exams with a mark or an idoneity: 9 + 12 + 3 = 24, and the unmarked Fisica is
        // left out. The average is weighted by CFU over marked exams only, with lode counted as
        // 33: (28*9 + 33*12) / 21 = 648 / 21 = 30.857143. The base is the average scaled by
        // 110/30, which gives 113.14286.
        assertEquals(Arrays.asList("Ingegneria", "Ingegneria Informatica", "24/180", "30.857143", "113.14286"),
                Arrays.asList(text(header, R.id.txt_markbook_head_faculty), text(header, R.id.txt_markbook_head_type),
                        text(header, R.id.txt_markbook_head_cfu), text(header, R.id.txt_markbook_head_average),
                        text(header, R.id.txt_markbook_head_base)));
        // Rows run by year and then semester. An idoneity shows IDO, mark 33 shows 30L, and an
        // unmarked exam hides its mark box (null here).
        String[][] rows = {{"3", "Lingua Inglese", "IDO"}, {"12", "Fondamenti di Informatica", "30L"},
                {"6", "Fisica", null}, {"9", "Basi di Dati", "28"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i + 1);
            assertEquals(rows[i][0], text(row, R.id.txt_markbook_cfu));
            assertEquals(rows[i][1], text(row, R.id.txt_markbook_exam));
            boolean marked = row.findViewById(R.id.txt_markbook_mark).getVisibility() == View.VISIBLE;
            assertEquals(rows[i][2], marked ? text(row, R.id.txt_markbook_mark) : null);
        }
    }

    @Test
    public void noMarkAveragesZeroAndAnEmptyBookOpensTheCourseChooser() throws Exception {
        chosenCourse();
        Exam idoneity = exam(2, "Inglese", 1, 1, 3, 0);
        idoneity.setIdoneity(true);
        store(exam(1, "Fisica", 1, 1, 6, 0), idoneity);
        // Only the idoneity's 3 CFU count. With no marked exam, both the average and the base show
        // 0 instead of dividing by zero.
        View header = rows(open(3), 3).getChildAt(0);
        assertEquals(Arrays.asList("3/180", "0", "0"), Arrays.asList(text(header, R.id.txt_markbook_head_cfu),
                text(header, R.id.txt_markbook_head_average), text(header, R.id.txt_markbook_head_base)));

        ExamDAO dao = new ExamDAO(RuntimeEnvironment.getApplication());
        dao.open();
        dao.delAllExams();
        dao.close();
        MainActivity main = open(3);
        View empty = main.findViewById(R.id.empty_markbook);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Tapping the empty view leads to the course chooser.
        empty.performClick();
        waitUntil(() -> shown(main) instanceof FragmentMarkBookEdit);
    }

    @Test
    public void addedExamIsStoredAndOpenedForEditing() throws Exception {
        MainActivity main = open(3);
        choose(main, R.id.action_add_exam);
        // The new exam is stored first, and its id is then passed as the "Exam" extra to an editor
        // started for a result.
        Intent editing = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DetailExamEdit.class.getName(), editing.getComponent().getClassName());
        Exam added = stored().get(0);
        assertEquals("Nuovo esame", added.getName());
        assertEquals(added.getId(), editing.getIntExtra("Exam", 0));
        // Row 0 is the header, so the new exam is row 1.
        assertEquals("Nuovo esame", text(rows(main, 2).getChildAt(1), R.id.txt_markbook_exam));
    }

    @Test
    public void examDetailShowsEveryField() throws Exception {
        store(full());
        MainActivity main = open(3);
        // Row 1 is the first exam under the header.
        DetailExam detail = tap(main, 2, 1, DetailExam.class);
        int[] ids = {R.id.txt_exam_name, R.id.txt_exam_date, R.id.txt_exam_mark, R.id.txt_exam_laude, R.id.txt_exam_cfu,
                R.id.txt_exam_ssd, R.id.txt_exam_af, R.id.txt_exam_semester, R.id.txt_exam_year, R.id.txt_exam_prof,
                R.id.txt_exam_email};
        List<String> shown = new ArrayList<>();
        for (int id : ids) {
            shown.add(text(detail, id));
        }
        // AF CA shows as its long name, and semester comes before year in the ids above.
        assertEquals(Arrays.asList("Fondamenti di Informatica", "15 giugno 2026", "30", "e lode", "12", "ING-INF/05",
                "Caratterizzante", "2", "1", "Prof. Bianchi", "bianchi@portal.example"), shown);
    }

    @Test
    public void markBoxShowsIdoneityOrTheMarkOrNothing() {
        Exam idoneity = exam(2, "Inglese", 1, 1, 3, 0);
        idoneity.setIdoneity(true);
        store(exam(1, "Fisica", 1, 1, 6, 27), idoneity, exam(3, "Chimica", 1, 1, 6, 0));
        DetailExam marked = detail(1);
        assertEquals("27", text(marked, R.id.txt_exam_mark));
        assertEquals(View.GONE, marked.findViewById(R.id.txt_exam_laude).getVisibility());
        DetailExam ido = detail(2);
        assertEquals(Arrays.asList("I", "idoneo"), Arrays.asList(text(ido, R.id.txt_exam_mark), text(ido, R.id.txt_exam_laude)));
        assertEquals(View.GONE, detail(3).findViewById(R.id.ll_exam_mark).getVisibility());
    }

    @Test
    public void emailGoesToTheProfessorOrTellsThereIsNone() throws Exception {
        store(full(), exam(2, "Senza email", 1, 1, 6, 0));
        DetailExam detail = detail(1102);
        choose(detail, R.id.action_email);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        // The email goes out through a chooser that wraps a message/rfc822 intent addressed to the
        // stored email.
        assertEquals(Arrays.asList("bianchi@portal.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        DetailExam none = detail(2);
        choose(none, R.id.action_email);
        // An exam without an email only shows a toast.
        assertEquals("Email del docente non pervenuta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedExamShowsInTheDetailAndTheMarkBook() throws Exception {
        chosenCourse();
        store(full());
        MainActivity main = open(3);
        DetailExam detail = tap(main, 2, 1, DetailExam.class);
        choose(detail, R.id.action_edit_exam);
        DetailExamEdit edit = next(detail, DetailExamEdit.class);
        Spinner mark = (Spinner) edit.findViewById(R.id.edit_exam_mark);
        // The editor's spinners start at the stored values: the mark spinner selects 33, and AF
        // shows its code CA.
        assertEquals(Arrays.asList("Fondamenti di Informatica", "33", "12", "CA", "2", "1", "ING-INF/05", "Prof. Bianchi"),
                Arrays.asList(text(edit, R.id.edit_exam_name), mark.getSelectedItem(),
                        ((Spinner) edit.findViewById(R.id.edit_exam_cfu)).getSelectedItem(),
                        ((Spinner) edit.findViewById(R.id.edit_exam_af)).getSelectedItem(),
                        ((Spinner) edit.findViewById(R.id.edit_exam_semester)).getSelectedItem(),
                        ((Spinner) edit.findViewById(R.id.edit_exam_year)).getSelectedItem(),
                        text(edit, R.id.edit_exam_ssd), text(edit, R.id.edit_exam_prof)));
        CheckBox idoneity = (CheckBox) edit.findViewById(R.id.edit_exam_idoneity);
        idoneity.setChecked(true);
        // Checking idoneity disables the mark spinner, and unchecking it enables the spinner
        // again.
        assertFalse(mark.isEnabled());
        idoneity.setChecked(false);
        assertTrue(mark.isEnabled());

        edit.findViewById(R.id.edit_exam_date).performClick();
        waitUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        ((DetailExamEdit.DatePickerFragment) edit.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, 2026, 6, 20);
        ((EditText) edit.findViewById(R.id.edit_exam_name)).setText("Informatica");
        mark.setSelection(10);
        choose(edit, R.id.action_edit_exam_done);
        // The editor finishes with RESULT_OK, which the detail and then MainActivity act on.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // Results are delivered by hand: first to the detail, which reloads the exam, then to
        // MainActivity, which refreshes the book through onActivityResult.
        shadowOf(detail).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Informatica", "20 luglio 2026", "27"), Arrays.asList(text(detail, R.id.txt_exam_name),
                text(detail, R.id.txt_exam_date), text(detail, R.id.txt_exam_mark)));
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        waitUntil(() -> true);
        ListView list = rows(main, 2);
        assertEquals("Informatica", text(list.getChildAt(1), R.id.txt_markbook_exam));
        // With one exam of mark 27, the weighted average is 27 * 12 / 12 = 27.0.
        assertEquals("27.0", text(list.getChildAt(0), R.id.txt_markbook_head_average));
    }

    @Test
    public void editKeepsStoredTextsForEmptiedFieldsAndPositionZeroMeansNotSet() throws Exception {
        store(full());
        DetailExamEdit edit = edit(1102);
        for (int id : new int[] {R.id.edit_exam_name, R.id.edit_exam_ssd, R.id.edit_exam_prof, R.id.edit_exam_email}) {
            ((EditText) edit.findViewById(id)).setText("");
        }
        for (int id : new int[] {R.id.edit_exam_cfu, R.id.edit_exam_af, R.id.edit_exam_semester, R.id.edit_exam_year}) {
            ((Spinner) edit.findViewById(id)).setSelection(0);
        }
        ((CheckBox) edit.findViewById(R.id.edit_exam_idoneity)).setChecked(true);
        // Emptied text fields keep their stored values, and spinners at position 0 save 0 or
        // AF.UN. Lode stays as stored, and the date is unchanged because none was picked.
        choose(edit, R.id.action_edit_exam_done);
        Exam saved = stored().get(0);
        assertEquals(Arrays.asList("Fondamenti di Informatica", "ING-INF/05", "Prof. Bianchi", "bianchi@portal.example",
                0, Exam.AF.UN, 0, 0, 0, true, true, full().getDate()), Arrays.asList(saved.getName(), saved.getSsd(),
                saved.getProf(), saved.getEmail(), saved.getCfu(), saved.getAf(), saved.getSemester(), saved.getYear(),
                saved.getMark(), saved.isIdoneity(), saved.isLaude(), saved.getDate()));
    }

    @Test
    public void removedExamLeavesTheMarkBook() throws Exception {
        store(full());
        MainActivity main = open(3);
        DetailExam detail = tap(main, 2, 1, DetailExam.class);
        choose(detail, R.id.action_remove_exam);
        // Removing an exam shows a toast, finishes the detail and deletes its row. Its result then
        // leaves MainActivity with an empty book, so the empty view appears.
        assertEquals("Eliminato", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertTrue(stored().isEmpty());
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        waitUntil(() -> main.findViewById(R.id.empty_markbook).getVisibility() == View.VISIBLE);
    }
}
