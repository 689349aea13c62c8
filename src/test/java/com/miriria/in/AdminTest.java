/*
 * Drives the admin screens under Robolectric with the Screens helpers. Each test checks both what
 * the screen shows (toasts, visibility, list rows keyed B) and what lands in NMS_tblUsers and
 * NMS_tblMaster. The assertions show the seeded master ids: Class 1 and Class 2 are 1 and 2,
 * Section A and Section B are 3 and 4. A user or subject row with Active 0 is live, and 1 marks it
 * removed.
 */
package com.miriria.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The admin's home, teachers, subjects and students. */
public class AdminTest extends Screens {

    @Test
    public void adminHomeTilesOpenTheirScreens() {
        Admin_Home home = open(Admin_Home.class, "IDS", "1", "User", "Amdin");
        int[] tiles = {R.id.addteacherbtn, R.id.teacherlistbtn, R.id.addsubject, R.id.subjectlist,
                R.id.addstudent, R.id.studentListbtn, R.id.homeworkbtn, R.id.homeworklistbtn};
        Class<?>[] screens = {Add_Teacher.class, Teacher_List.class, Add_Subject.class, Subject_List.class,
                Add_Student.class, Student_List.class, Home_Work_Send.class, Home_Work_List.class};
        // tiles and screens are paired by index, so both arrays must keep the same length and
        // order.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            Intent next = next(home, screens[i]);
            // Teacher_List is exempt because it takes its IDS from a tapped row, not from the
            // intent.
            if (screens[i] != Teacher_List.class) {
                assertEquals("1", next.getStringExtra("IDS"));
            }
        }
    }

    void fillTeacher(Add_Teacher form, String mobile) {
        type(form, R.id.nametxt, "Asha");
        type(form, R.id.mobilenotxt, mobile);
        type(form, R.id.addresstxt, "1 Hill Road");
        type(form, R.id.citytxt, "Pune");
    }

    @Test
    public void addTeacherWithClassAndSection() throws Exception {
        Add_Teacher form = open(Add_Teacher.class, "IDS", "1");
        click(form, R.id.classtxt);
        assertEquals(Arrays.asList("Class 1", "Class 2"), rows(form, "B"));
        tap(form, "B", "Class 2");
        // Choosing an item hides the picker list again.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.lstlayout).getVisibility());
        pick(form, R.id.sectiontxt, "Section B");
        assertEquals("Class 2", text(form, R.id.classtxt));
        fillTeacher(form, "9000000001");
        click(form, R.id.submit);
        assertEquals("Record Save.", ShadowToast.getTextOfLatestToast());
        List<String> saved = sql("SELECT ID,ClassID,SectionID,fldPass FROM NMS_tblUsers WHERE tType='Teacher'").get(0);
        // subList(1, 4) skips the generated ID: Class 2 gives 2, Section B gives 4, and a new
        // teacher gets the default password 12345.
        assertEquals(Arrays.asList("2", "4", "12345"), saved.subList(1, 4));

        fillTeacher(form, "9000000001");
        click(form, R.id.submit);
        assertEquals("Mobile No Already Exists", ShadowToast.getTextOfLatestToast());
        // The duplicate mobile was refused, so still only one teacher exists.
        assertEquals("1", one("SELECT COUNT(*) FROM NMS_tblUsers WHERE tType='Teacher'"));

        // A single space counts as empty, so the name is checked after trimming.
        type(form, R.id.nametxt, " ");
        click(form, R.id.submit);
        assertEquals("Fill All Details ", ShadowToast.getTextOfLatestToast());

        // the teacher now adds students to that class and section
        TAdd_Student tadd = open(TAdd_Student.class, "IDS", saved.get(0), "User", "Teacher");
        // TAdd_Student fills in class and section from the saved teacher's record.
        assertEquals("Class 2", text(tadd, R.id.classtxt));
        assertEquals("Section B", text(tadd, R.id.sectiontxt));
    }

    @Test
    public void teacherListApprovesAndUpdateTeacherSaves() throws Exception {
        // user() seeds a row with class and section ids and returns its ID. Ravi is a Student, so
        // the teacher list must leave him out.
        user("Asha", "9000000001", "Teacher", 1, 3);
        String bina = user("Bina", "9000000002", "Teacher", 2, 4);
        user("Ravi", "9000000003", "Student", 1, 3);
        Teacher_List list = open(Teacher_List.class);
        assertEquals(Arrays.asList("Asha", "Bina"), rows(list, "B"));
        tap(list, "B", "Bina");
        assertEquals(View.VISIBLE, list.findViewById(R.id.approvelay).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.mainlayout).getVisibility());
        click(list, R.id.back);
        assertEquals(View.VISIBLE, list.findViewById(R.id.mainlayout).getVisibility());
        tap(list, "B", "Bina");
        click(list, R.id.approve);

        Update_Teacher edit = follow(list, Update_Teacher.class);
        // The ID stored by the tap reaches Update_Teacher as its IDS.
        assertEquals(bina, edit.IDS);
        assertEquals("Bina", text(edit, R.id.nametxt));
        assertEquals("9000000002", text(edit, R.id.mobilenotxt));
        type(edit, R.id.nametxt, "Bina Rao");
        type(edit, R.id.mobilenotxt, "9000000012");
        click(edit, R.id.submit);
        assertEquals(Arrays.asList("Bina Rao", "9000000012"), sql("SELECT Name,MobileNo FROM NMS_tblUsers WHERE ID=?", bina).get(0));
        // Saving returns to a fresh Teacher_List.
        next(edit, Teacher_List.class);
    }

    @Test
    public void addSubjectRefusesEmptyAndDuplicateNames() throws Exception {
        Add_Subject form = open(Add_Subject.class, "IDS", "1");
        type(form, R.id.nametxt, "Maths");
        click(form, R.id.submits);
        assertEquals("Record Save.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.nametxt, "Science");
        click(form, R.id.submits);
        type(form, R.id.nametxt, "Maths");
        click(form, R.id.submits);
        assertEquals("Subject Name Already Exists", ShadowToast.getTextOfLatestToast());
        type(form, R.id.nametxt, "");
        click(form, R.id.submits);
        assertEquals("Fill Subject Name ", ShadowToast.getTextOfLatestToast());
        // Three saves were tried but only two names are stored: the duplicate and the blank were
        // both refused.
        assertEquals(Arrays.asList(Arrays.asList("Maths"), Arrays.asList("Science")),
                sql("SELECT fldName FROM NMS_tblMaster WHERE tType='SUBJECT' ORDER BY ID"));
    }

    @Test
    public void subjectListApprovesAndUpdateSubjectSaves() throws Exception {
        sql("INSERT INTO NMS_tblMaster (fldName,tType) VALUES ('Maths','SUBJECT'), ('Science','SUBJECT')");
        Subject_List list = open(Subject_List.class);
        assertEquals(Arrays.asList("Maths", "Science"), rows(list, "B"));
        tap(list, "B", "Science");
        click(list, R.id.approve);
        Update_Subject edit = follow(list, Update_Subject.class);
        assertEquals("Science", text(edit, R.id.nametxt));
        type(edit, R.id.nametxt, "Physics");
        click(edit, R.id.submit);
        assertEquals("Record Update.", ShadowToast.getTextOfLatestToast());
        assertEquals("Physics", one("SELECT fldName FROM NMS_tblMaster WHERE ID=?", edit.IDS));
        // The reopened list shows the new name in the old position.
        assertEquals(Arrays.asList("Maths", "Physics"), rows(follow(edit, Subject_List.class), "B"));
    }

    @Test
    public void adminScreensTellWhenTheServerCantBeReached() {
        offline();
        // Screens that load on open must show the offline toast at once. Add_Student and
        // Add_Teacher query only when a picker is clicked.
        toldOffline(open(Subject_List.class));
        toldOffline(open(Student_List.class, "IDS", "1"));
        Add_Student student = open(Add_Student.class, "IDS", "1");
        click(student, R.id.classtxt);
        toldOffline(student);
        Add_Teacher teacher = open(Add_Teacher.class, "IDS", "1");
        click(teacher, R.id.sectiontxt);
        toldOffline(teacher);
    }

    void fillStudent(Activity form, String name, String mobile) {
        type(form, R.id.nametxt, name);
        type(form, R.id.fathernametxt, name + " Sr");
        type(form, R.id.mothernametxt, "Mira");
        type(form, R.id.mobilenotxt, mobile);
        type(form, R.id.addresstxt, "2 Lake Road");
    }

    @Test
    public void addStudentChecksTheMobileWithinClassAndSection() throws Exception {
        Add_Student form = open(Add_Student.class, "IDS", "1");
        pick(form, R.id.classtxt, "Class 1");
        click(form, R.id.sectiontxt);
        assertEquals(Arrays.asList("Section A", "Section B"), rows(form, "B"));
        tap(form, "B", "Section A");
        fillStudent(form, "Ravi", "9000000002");
        click(form, R.id.submit);
        assertEquals("Record Save.", ShadowToast.getTextOfLatestToast());

        fillStudent(form, "Ravi", "9000000002");
        click(form, R.id.submit);
        assertEquals("Mobile No Already Exists", ShadowToast.getTextOfLatestToast());

        // a brother in another section may share the parent's mobile number
        pick(form, R.id.sectiontxt, "Section B");
        fillStudent(form, "Kiran", "9000000002");
        click(form, R.id.submit);
        assertEquals("Record Save.", ShadowToast.getTextOfLatestToast());
        // Kiran's row proves that a mobile is only checked as unique within one class and section.
        // Students get the default password 123456, not the teachers' 12345.
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1", "3", "123456"), Arrays.asList("Kiran", "1", "4", "123456")),
                sql("SELECT Name,ClassID,SectionID,fldPass FROM NMS_tblUsers WHERE tType='Student' ORDER BY ID"));

        type(form, R.id.addresstxt, "");
        click(form, R.id.submit);
        assertEquals("Fill All Details ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentListPicksClassSectionThenApprovesOrRejects() throws Exception {
        String ravi = user("Ravi", "9000000002", "Student", 1, 3);
        user("Kiran", "9000000003", "Student", 1, 3);
        user("Anil", "9000000004", "Student", 1, 4);
        user("Old", "9000000005", "Student", 1, 3);
        // Old is made inactive so that the list has to leave it out.
        sql("UPDATE NMS_tblUsers SET Active=1 WHERE Name='Old'");
        Student_List list = open(Student_List.class, "IDS", "1");
        // The same list shows classes first, then sections, then students, each time under key B.
        assertEquals(Arrays.asList("Class 1", "Class 2"), rows(list, "B"));
        tap(list, "B", "Class 1");
        assertEquals(Arrays.asList("Section A", "Section B"), rows(list, "B"));
        tap(list, "B", "Section A");
        assertEquals(Arrays.asList("Ravi", "Kiran"), rows(list, "B"));

        tap(list, "B", "Kiran");
        click(list, R.id.reject);
        assertEquals("Record Deleted.", ShadowToast.getTextOfLatestToast());
        // Reject only sets Active to 1, although the toast says deleted. The list reloads and the
        // main layout comes back.
        assertEquals("1", one("SELECT Active FROM NMS_tblUsers WHERE Name='Kiran'"));
        assertEquals(Arrays.asList("Ravi"), rows(list, "B"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.mainlayout).getVisibility());

        tap(list, "B", "Ravi");
        click(list, R.id.approve);
        // Approve forwards the student's ID as IDS.
        assertEquals(ravi, next(list, Update_Student.class).getStringExtra("IDS"));
    }

    @Test
    public void updateStudentLoadsPicksAndSaves() throws Exception {
        String ravi = user("Ravi", "9000000002", "Student", 1, 3);
        Update_Student edit = open(Update_Student.class, "IDS", ravi);
        assertEquals("Ravi", text(edit, R.id.nametxt));
        assertEquals("Ravi Sr", text(edit, R.id.fathernametxt));
        assertEquals("Class 1", text(edit, R.id.classtxt));
        assertEquals("Section A", text(edit, R.id.sectiontxt));
        pick(edit, R.id.classtxt, "Class 2");
        pick(edit, R.id.sectiontxt, "Section B");
        type(edit, R.id.addresstxt, "3 River Road");
        type(edit, R.id.mobilenotxt, "9000000012");
        click(edit, R.id.submit);
        assertEquals(Arrays.asList("3 River Road", "2", "4", "9000000012"),
                sql("SELECT Address,ClassID,SectionID,MobileNo FROM NMS_tblUsers WHERE ID=?", ravi).get(0));
        next(edit, Student_List.class);
        assertNull(shadowOf(edit).getNextStartedActivity());
        // After saving, Update_Student starts Student_List exactly once and finishes itself.
        assertTrue(edit.isFinishing());
    }
}
