/*
 * Drives the teacher's home tiles, the add-student form and the student list against the database,
 * then checks what each screen stored or started. Students the teacher adds or lists are tied to
 * the teacher's own class and section. The last test makes both data screens fail to reach the
 * server.
 */
package com.miriria.in;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The teacher's home, and the students of the teacher's own class and section. */
public class TeacherTest extends Screens {

    @Test
    public void teacherHomeTilesOpenTheirScreensForTheTeacher() {
        Teacher_Home home = open(Teacher_Home.class, "IDS", "7", "User", "Teacher");
        int[] tiles = {R.id.addstudent, R.id.studentListbtn, R.id.homeworkbtn, R.id.homeworklistbtn};
        Class<?>[] screens = {TAdd_Student.class, TStudent_list.class, Home_Work_Send.class, Home_Work_List.class};
        // Each tile must forward the teacher's IDS and User extras unchanged.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            Intent next = next(home, screens[i]);
            assertEquals("7", next.getStringExtra("IDS"));
            assertEquals("Teacher", next.getStringExtra("User"));
        }
    }

    @Test
    public void teacherAddsStudentsToOwnClassAndSection() throws Exception {
        String teacher = user("Asha", "9000000001", "Teacher", 2, 4);
        TAdd_Student form = open(TAdd_Student.class, "IDS", teacher, "User", "Teacher");
        // A teacher of class 2, section 4 sees the form fixed to "Class 2" and "Section B".
        assertEquals("Class 2", text(form, R.id.classtxt));
        assertEquals("Section B", text(form, R.id.sectiontxt));
        type(form, R.id.nametxt, "Ravi");
        type(form, R.id.mobilenotxt, "9000000002");
        type(form, R.id.addresstxt, "2 Lake Road");
        click(form, R.id.submit);
        assertEquals("Record Save.", ShadowToast.getTextOfLatestToast());
        // The new student takes the teacher's class, section and ID as UserID, the default
        // password 123456 and Active 0.
        assertEquals(Arrays.asList("Ravi", "2", "4", teacher, "123456", "0"),
                sql("SELECT Name,ClassID,SectionID,UserID,fldPass,Active FROM NMS_tblUsers WHERE tType='Student'").get(0));

        // The fields are typed again, so the second submit carries the same mobile whatever the
        // form kept after saving.
        type(form, R.id.nametxt, "Ravi");
        type(form, R.id.mobilenotxt, "9000000002");
        type(form, R.id.addresstxt, "2 Lake Road");
        click(form, R.id.submit);
        assertEquals("Mobile No Already Exists", ShadowToast.getTextOfLatestToast());
        // With the address emptied the form is refused as incomplete, and the count below shows
        // neither refusal added a row.
        type(form, R.id.addresstxt, "");
        click(form, R.id.submit);
        assertEquals("Fill All Details ", ShadowToast.getTextOfLatestToast());
        assertEquals("1", one("SELECT COUNT(*) FROM NMS_tblUsers WHERE tType='Student'"));
    }

    @Test
    public void teacherListsOwnStudentsApprovesAndRejects() throws Exception {
        String teacher = user("Asha", "9000000001", "Teacher", 1, 3);
        String ravi = user("Ravi", "9000000002", "Student", 1, 3);
        user("Kiran", "9000000003", "Student", 1, 3);
        // Anil is in section 4, so the list holds only the students of the teacher's section 3.
        user("Anil", "9000000004", "Student", 1, 4);
        TStudent_list list = open(TStudent_list.class, "IDS", teacher, "User", "Teacher");
        assertEquals(Arrays.asList("Ravi", "Kiran"), rows(list, "B"));
        assertEquals(Arrays.asList("9000000002", "9000000003"), rows(list, "C"));
        tap(list, "B", "Kiran");
        // Reject acts on the tapped row: Kiran's Active becomes 1 and the row leaves the list.
        click(list, R.id.reject);
        assertEquals("1", one("SELECT Active FROM NMS_tblUsers WHERE Name='Kiran'"));
        assertEquals(Arrays.asList("Ravi"), rows(list, "B"));
        tap(list, "B", "Ravi");
        click(list, R.id.approve);
        // Approve opens Update_Student with the tapped student's ID.
        assertEquals(ravi, next(list, Update_Student.class).getStringExtra("IDS"));
    }

    @Test
    public void teacherScreensTellWhenTheServerCantBeReached() {
        // db.url is set before both screens open, so each shows the connection toast and hides its
        // progress bar.
        offline();
        toldOffline(open(TAdd_Student.class, "IDS", "7", "User", "Teacher"));
        toldOffline(open(TStudent_list.class, "IDS", "7", "User", "Teacher"));
    }
}
