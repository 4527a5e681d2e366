/*
 * Feeds each JSON parser small hand-written documents and checks that every field is copied, what
 * a missing key becomes, and which malformed shapes make the parser return null instead of a list.
 */
package com.norvozo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvozo.model.DegreeCourse;
import com.norvozo.model.Event;
import com.norvozo.model.Exam;
import com.norvozo.model.Faculty;
import com.norvozo.model.News;
import com.norvozo.model.Schedule;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class JsonParsersTest {

    /** JSON written with single quotes. */
    private static JSONObject json(String text) throws JSONException {
        // Every single quote becomes a double quote, so these test strings cannot hold an
        // apostrophe inside a value.
        return new JSONObject(text.replace('\'', '"'));
    }

    @Test
    public void newsKeepsEveryFieldAndJoinsCategories() throws Exception {
        // Category names are joined with a comma and a space; the empty object in the middle has
        // no name and adds an empty entry, giving X, , Z. The second item has only categories, and
        // its missing strings come back empty.
        ArrayList<News> news = new JsonParserNews().parseNewsJson(json("{'results':[{'id':'7','title':'T',"
                + "'preview':'P','body':'B','day':'1','month':'2','year':'2026','time':'10:00','author':'A',"
                + "'cover':'C','url':'U','categories':[{'name':'X'},{},{'name':'Z'}]},{'categories':[]}]}"));
        News first = news.get(0);
        assertEquals(Arrays.asList("7", "T", "P", "B", "1", "2", "2026", "10:00", "A", "C", "U", "X, , Z"),
                Arrays.asList(first.getId(), first.getTitle(), first.getPreview(), first.getBody(), first.getDay(),
                        first.getMonth(), first.getYear(), first.getTime(), first.getAuthor(), first.getCover(),
                        first.getUrl(), first.getCategory()));
        assertEquals("", news.get(1).getCategory());
        assertEquals("", news.get(1).getTitle());
    }

    @Test
    public void newsWithoutResultsOrWithAnItemWithoutCategoriesIsNull() throws Exception {
        assertNull(new JsonParserNews().parseNewsJson(json("{}")));
        // The second item lacks categories, and the whole result becomes null, not just that item.
        assertNull(new JsonParserNews().parseNewsJson(json("{'results':[{'categories':[]},{'id':'2'}]}")));
    }

    @Test
    public void eventsReadTheItalianKeys() throws Exception {
        // Events read titolo, contenuto, data, copertina and luogo into title, body, date, cover
        // and place; the date stays the raw string.
        ArrayList<Event> events = new JsonParserEvents().parseEventsJson(json("{'results':[{'id':'1','titolo':'T',"
                + "'contenuto':'B','data':'2026-01-02 10:00:00','copertina':'C','luogo':'L'},{}]}"));
        Event first = events.get(0);
        assertEquals(Arrays.asList("1", "T", "B", "2026-01-02 10:00:00", "C", "L"), Arrays.asList(first.getId(),
                first.getTitle(), first.getBody(), first.getDate(), first.getCover(), first.getPlace()));
        assertEquals("", events.get(1).getPlace());
        // A results member that is an object rather than an array gives null.
        assertNull(new JsonParserEvents().parseEventsJson(json("{'results':{}}")));
    }

    @Test
    public void scheduleReadsTheItalianKeys() throws Exception {
        ArrayList<Schedule> schedule = new JsonParserSchedule().parseScheduleJson(json("{'results':[{'id':'3',"
                + "'titolo':'T','contenuto':'B','data':'2026-01-02 10:00:00'}]}"));
        Schedule first = schedule.get(0);
        assertEquals(Arrays.asList("3", "T", "B", "2026-01-02 10:00:00"),
                Arrays.asList(first.getId(), first.getTitle(), first.getBody(), first.getDate()));
        // An array entry that is a string rather than an object gives null.
        assertNull(new JsonParserSchedule().parseScheduleJson(json("{'results':['x']}")));
    }

    @Test
    public void examsFallBackToAnUnknownActivityType() throws Exception {
        ArrayList<Exam> exams = new JsonParserExams().parseExamsJson(json("{'results':[{'id':5,'name':'N','cfu':9,"
                + "'ssd':'S','af':'CA','semester':2,'year':3,'prof':'P','email':'E'},{'af':'ca'},{}]}"));
        Exam first = exams.get(0);
        assertEquals(Arrays.asList(5, "N", 9, "S", Exam.AF.CA, 2, 3, "P", "E"), Arrays.asList(first.getId(),
                first.getName(), first.getCfu(), first.getSsd(), first.getAf(), first.getSemester(), first.getYear(),
                first.getProf(), first.getEmail()));
        // Only the exact name CA maps to CA: the lower-case ca and the missing type both become
        // UN, and a missing cfu reads 0.
        assertEquals(Exam.AF.UN, exams.get(1).getAf());
        assertEquals(Exam.AF.UN, exams.get(2).getAf());
        assertEquals(0, exams.get(2).getCfu());
        // The key here is result, not results, so the parser finds nothing and returns null.
        assertNull(new JsonParserExams().parseExamsJson(json("{'result':[]}")));
    }

    @Test
    public void facultiesAreProbedByNumberAndGroupedByCourseType() throws Exception {
        String course = "{'id':4,'faculty_name':'F','name':'C','class':'L-8','dm':'270','email':'E','president':'P',"
                + "'place':'Pl','total_cfu':180,'thesis_cfu':3}";
        // Results is an object keyed by faculty number; inside a faculty, key 1 fills
        // getTriennali, 2 getMagistrali and 3 getCiclo_unico. With faculties under 1, 2 and 4,
        // only the first two come back.
        ArrayList<Faculty> faculties = new JsonParserFaculties().parseFacultiesJson(json("{'results':{"
                + "'1':{'id':'1','name':'A','1':[" + course + "]},'2':{'id':'2','name':'B','2':[{}],'3':[{},{}]},"
                + "'4':{'id':'4','name':'D'}}}"));
        assertEquals(2, faculties.size());
        Faculty first = faculties.get(0);
        // Course types with no key stay null rather than empty lists, and the string id 1 comes
        // back as the number 1.
        assertEquals(Arrays.asList(1, "A", null, null), Arrays.asList(first.getId(), first.getName(),
                first.getMagistrali(), first.getCiclo_unico()));
        DegreeCourse c = first.getTriennali().get(0);
        assertEquals(Arrays.asList(4, "F", "C", "L-8", "270", "E", "P", "Pl", 180, 3), Arrays.asList(c.getId(),
                c.getFaculty_name(), c.getName(), c.getDegree_class(), c.getDm(), c.getEmail(), c.getPresident(),
                c.getPlace(), c.getTotal_cfu(), c.getThesis_cfu()));
        assertEquals(1, faculties.get(1).getMagistrali().size());
        assertEquals(2, faculties.get(1).getCiclo_unico().size());
        assertNull(new JsonParserFaculties().parseFacultiesJson(json("{'results':[]}")));
        // A faculty entry that is a string rather than an object makes the whole result null.
        assertNull(new JsonParserFaculties().parseFacultiesJson(json("{'results':{'1':'x'}}")));
    }
}
