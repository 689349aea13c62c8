/*
 * Follows a parent from the students listed for one mobile, to the student's homework list, to one
 * homework and its attachment. Each step reads the intent the screen started and checks the extras
 * it forwards. Rows are written through the Screens helpers, so their class 1, section 3 and
 * subject 5 line up with the screens opened here.
 */
package com.miriria.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

/** A student's parent picks the student, reads the class's homework and opens one. */
public class StudentTest extends Screens {

    @Test
    public void getStudentListsTheStudentsOfTheMobile() throws Exception {
        user("Ravi", "9000000002", "Student", 1, 3);
        String kiran = user("Kiran", "9000000002", "Student", 2, 4);
        user("Anil", "9000000004", "Student", 1, 3);
        // Old shares the mobile but is set Active=1, and Anil has another mobile, so only Ravi and
        // Kiran are listed, in the order they were added.
        user("Old", "9000000002", "Student", 1, 3);
        sql("UPDATE NMS_tblUsers SET Active=1 WHERE Name='Old'");
        Get_Student pick = open(Get_Student.class, "MobileNo", "9000000002");
        assertEquals(Arrays.asList("Ravi", "Kiran"), rows(pick, "A"));
        tap(pick, "A", "Kiran");
        Intent home = next(pick, Student_Home.class);
        // Tapping Kiran passes Kiran's ID, class 2 and section 4, not Ravi's.
        assertEquals(Arrays.asList(kiran, "2", "4", "Student"), Arrays.asList(home.getStringExtra("IDS"),
                home.getStringExtra("ClassIDS"), home.getStringExtra("SectionIDS"), home.getStringExtra("User")));

        offline();
        toldOffline(open(Get_Student.class, "MobileNo", "9000000002"));
    }

    Student_Home home(String student) {
        // Class "1" and section "3" match what the user and homework helpers write.
        return open(Student_Home.class, "IDS", student, "ClassIDS", "1", "SectionIDS", "3", "User", "Student");
    }

    @Test
    public void studentHomeListsTheActiveHomeworkOfTheClassAndSection() throws Exception {
        String teacher = teacher();
        String ravi = user("Ravi", "9000000002", "Student", 1, 3);
        homework(teacher, "Poem", LocalDate.now().minusDays(1), 0);
        String sums = homework(teacher, "Sums", LocalDate.now(), 0);
        homework(teacher, "Hidden", LocalDate.now(), 1);
        sql("UPDATE NMS_tblHomeWork SET ClassID=2 WHERE ID=?", homework(teacher, "Other class", LocalDate.now(), 0));
        Student_Home home = home(ravi);
        // Hidden (Active=1) and the class 2 row are left out, and today's Sums comes before
        // yesterday's Poem.
        assertEquals(Arrays.asList("Sums", "Poem"), rows(home, "E"));
        tap(home, "E", "Sums");
        Intent see = next(home, See_Home_Work.class);
        assertEquals(Arrays.asList(sums, ravi, "1", "3", "Student"), Arrays.asList(see.getStringExtra("AutoID"),
                see.getStringExtra("IDS"), see.getStringExtra("ClassIDS"), see.getStringExtra("SectionIDS"), see.getStringExtra("User")));
    }

    @Test
    public void seeHomeworkShowsItGoesBackAndAsks() throws Exception {
        String teacher = teacher();
        String ravi = user("Ravi", "9000000002", "Student", 1, 3);
        String poem = homework(teacher, "Poem", LocalDate.now(), 0);
        // The uploaded PNG's URL is stored as an Image attachment of Poem, and See_Home_Work must
        // load it into Imageview.
        attachment(poem, new Upload().uploadVideo(file(".png", true).getPath()), "Image");
        String sums = homework(teacher, "Sums", LocalDate.now(), 0);
        Student_Home home = home(ravi);

        tap(home, "E", "Poem");
        See_Home_Work see = follow(home, See_Home_Work.class);
        assertEquals("Poem", text(see, R.id.headingtxt));
        assertEquals("Poem details", text(see, R.id.detailstxt));
        assertNotNull(((ImageView) see.findViewById(R.id.Imageview)).getDrawable());
        click(see, R.id.askedbtn);
        next(see, Asked_Listing.class);
        click(see, R.id.back);
        Intent back = next(see, Student_Home.class);
        assertEquals(Arrays.asList(poem, ravi, "1", "3"), Arrays.asList(back.getStringExtra("AutoID"),
                back.getStringExtra("IDS"), back.getStringExtra("ClassIDS"), back.getStringExtra("SectionIDS")));

        // Sums has no attachment, yet its details still show.
        tap(home, "E", "Sums");
        see = follow(home, See_Home_Work.class);
        assertEquals("Sums details", text(see, R.id.detailstxt));
        // Asked_Listing must also open when given no extras at all.
        open(Asked_Listing.class);
    }
}
