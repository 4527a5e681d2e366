/*
 * Checks ExamDAO against the Robolectric application's database: a DAO is opened before each test
 * and closed after it, exams from a small helper are added, then read back through the id, year,
 * semester and all-exams queries, or edited and deleted by id. The exact id lists asserted from
 * getAllExams rely on each test starting with no stored exams.
 */
package com.norvozo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvozo.model.Exam;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExamDAOTest {

    private ExamDAO dao;

    @Before
    public void open() {
        dao = new ExamDAO(RuntimeEnvironment.getApplication());
        dao.open();
    }

    @After
    public void close() {
        dao.close();
    }

    /**
     * Sets only id, a name built from it, the CA activity type, year and semester; every other
     * field keeps the Exam default, which is why an unedited exam reads mark 0 below.
     */
    private static Exam exam(int id, int year, int semester) {
        Exam exam = new Exam();
        exam.setId(id);
        exam.setName("Esame " + id);
        exam.setAf(Exam.AF.CA);
        exam.setYear(year);
        exam.setSemester(semester);
        return exam;
    }

    /**
     * Keeps the order the query returned, so the list assertions check ordering as well as
     * membership.
     */
    private static ArrayList<Integer> ids(ArrayList<Exam> exams) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Exam exam : exams) {
            ids.add(exam.getId());
        }
        return ids;
    }

    @Test
    public void addedExamsComeBackWholeByIdYearAndSemester() {
        Exam full = exam(1, 1, 2);
        full.setCfu(9);
        full.setSsd("MAT/05");
        full.setProf("Rossi");
        full.setEmail("rossi@portal.example");
        full.setMark(33);
        full.setLaude(true);
        full.setIdoneity(true);
        full.setDate(1781000000000L);
        assertTrue(dao.addExam(full) > 0);
        dao.addExam(exam(2, 1, 1));
        dao.addExam(exam(3, 2, 2));

        Exam back = dao.getExamsById(1).get(0);
        assertEquals(Arrays.asList(1, "Esame 1", 9, "MAT/05", Exam.AF.CA, 2, 1, "Rossi", "rossi@portal.example", 33,
                true, true, 1781000000000L), Arrays.asList(back.getId(), back.getName(), back.getCfu(), back.getSsd(),
                back.getAf(), back.getSemester(), back.getYear(), back.getProf(), back.getEmail(), back.getMark(),
                back.isLaude(), back.isIdoneity(), back.getDate()));
        // Exams 1 and 2 have year 1, and exams 1 and 3 have semester 2, so each query filters on
        // its own column alone.
        assertEquals(Arrays.asList(1, 2), ids(dao.getExamsByYear(1)));
        assertEquals(Arrays.asList(1, 3), ids(dao.getExamsBySemester(2)));
        assertEquals(Arrays.asList(1, 2, 3), ids(dao.getAllExams()));
        assertTrue(dao.getExamsById(4).isEmpty());
    }

    @Test
    public void editAndDeleteMatchTheExamIdAlone() {
        dao.addExam(exam(1, 1, 1));
        dao.addExam(exam(2, 1, 1));
        // Same id as exam 2 but a different year, semester and mark; editExam returns the number
        // of rows changed, and only the exam with id 2 changes.
        Exam changed = exam(2, 3, 2);
        changed.setMark(28);
        assertEquals(1, dao.editExam(changed));
        assertEquals(28, dao.getExamsById(2).get(0).getMark());
        assertEquals(0, dao.getExamsById(1).get(0).getMark());
        // No exam has id 9, so nothing is updated and 0 comes back.
        assertEquals(0, dao.editExam(exam(9, 1, 1)));

        dao.delExam(1);
        assertEquals(Arrays.asList(2), ids(dao.getAllExams()));
        // Deleting an id that is not stored leaves the table as it was.
        dao.delExam(12);
        assertEquals(Arrays.asList(2), ids(dao.getAllExams()));
        dao.delAllExams();
        assertTrue(dao.getAllExams().isEmpty());
    }
}
