/*
 * Covers the teacher's homework flow. Home_Work_Send stores a text homework as Active 0. Attaching
 * a file first stores the homework as Active 1 and opens Image_Uplode or Vidio_Uplode. That screen
 * picks a file through the fake Gallery provider, uploads it with Upload, and on submit stores the
 * URL and sets the homework's Active to 0. Home_Work_List filters by user, date and Active 0.
 * Show_Home_work shows text, image or video and deletes by setting Active to 1. The assertions
 * show Class 1 as 1, Section A as 3 and Science as 6.
 */
package com.miriria.in;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Homework sent as text, with an image or a video, listed, shown and deleted. */
public class HomeworkTest extends Screens {

    /**
     * Fills every field so that a single submit would succeed. Callers blank out one field to test
     * refusals.
     */
    Home_Work_Send form(String teacher) {
        Home_Work_Send form = open(Home_Work_Send.class, "IDS", teacher, "User", "Teacher");
        pick(form, R.id.classtxt, "Class 1");
        pick(form, R.id.sectiontxt, "Section A");
        click(form, R.id.subjecttxt);
        assertEquals(Arrays.asList("Maths", "Science"), rows(form, "B"));
        tap(form, "B", "Science");
        type(form, R.id.headingtxt, "Plants");
        type(form, R.id.detailstxt, "Draw a leaf");
        return form;
    }

    @Test
    public void textHomeworkIsSavedDatedToday() throws Exception {
        String teacher = teacher();
        // The heading and details are filled but class, section and subject are not picked, so the
        // save is refused and nothing is stored.
        Home_Work_Send unpicked = open(Home_Work_Send.class, "IDS", teacher, "User", "Teacher");
        type(unpicked, R.id.headingtxt, "Plants");
        type(unpicked, R.id.detailstxt, "Draw a leaf");
        click(unpicked, R.id.submit);
        assertEquals("Fill All Details ", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("SELECT COUNT(*) FROM NMS_tblHomeWork"));

        Home_Work_Send form = form(teacher);
        // Details of a single space count as empty.
        type(form, R.id.detailstxt, " ");
        click(form, R.id.submit);
        assertEquals("Fill All Details ", ShadowToast.getTextOfLatestToast());
        type(form, R.id.detailstxt, "Draw a leaf");
        click(form, R.id.submit);
        assertEquals("Record Save.", ShadowToast.getTextOfLatestToast());
        // A successful save clears the form.
        assertEquals("", text(form, R.id.headingtxt));
        // fldDate is stored as today's ISO date, UserID as the teacher's ID and Ttype as the User
        // extra.
        assertEquals(Arrays.asList(LocalDate.now().toString(), "Plants", "Draw a leaf", "1", "3", "6", "0", teacher, "Teacher"),
                sql("SELECT fldDate,heading,Question,ClassID,SectionID,SubjectID,Active,UserID,Ttype FROM NMS_tblHomeWork").get(0));
    }

    /** Saves the homework, attaches the picked file through the Image or Video screen and posts it. */
    void attach(int button, Class<? extends Activity> screen, String ext, File picked) throws Exception {
        String teacher = teacher();
        Home_Work_Send form = form(teacher);
        // addimg saves the homework first as Active 1, keeping it off the lists until a file is
        // posted. form.AutoID then holds the new row's ID.
        click(form, R.id.addimg);
        assertEquals(View.VISIBLE, form.findViewById(R.id.filelayout).getVisibility());
        assertEquals(Arrays.asList("Plants", "1"), sql("SELECT heading,Active FROM NMS_tblHomeWork WHERE ID=?", form.AutoID).get(0));
        click(form, button);
        Intent upload = next(form, screen);
        assertEquals(form.AutoID, upload.getStringExtra("AutoID"));
        assertEquals(teacher, upload.getStringExtra("IDS"));

        Activity up = open(screen, upload);
        // Gallery.path is static, so it must be set before the providers are built. Both the
        // documents and the media authority resolve the picked URI to this file.
        Gallery.path = picked.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("com.android.providers.media.documents");
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // The upload screen asks for a file when it opens. The test answers that request with
        // RESULT_OK and a document URI.
        Intent chooser = shadowOf(up).getNextStartedActivityForResult().intent;
        shadowOf(up).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        settle();
        String url = text(up, R.id.textViewResponse);
        // The returned URL is shown and loaded into the WebView, and fetching it gives back
        // exactly the picked bytes.
        assertEquals(url, shadowOf((WebView) up.findViewById(R.id.WebView1)).getLastLoadedUrl());
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), stored.readAllBytes());
        }

        click(up, R.id.submit);
        // Ext is "Image" or "VIDEO" depending on the screen. Submitting also makes the homework
        // live.
        assertEquals(Arrays.asList(url, "0", ext),
                sql("SELECT ImageVidiopath,Active,Ext FROM NMS_HomeWorkImgVid WHERE HomeWorkID=?", form.AutoID).get(0));
        assertEquals("0", one("SELECT Active FROM NMS_tblHomeWork WHERE ID=?", form.AutoID));
        Home_Work_List list = follow(up, Home_Work_List.class);
        // Only now, with Active 0, does the homework show in the list.
        assertEquals(Arrays.asList("Plants"), rows(list, "E"));
    }

    @Test
    public void imageHomeworkIsUploadedAndPosted() throws Exception {
        attach(R.id.image, Image_Uplode.class, "Image", file(".png", true));
    }

    @Test
    public void videoHomeworkIsUploadedAndPosted() throws Exception {
        attach(R.id.video, Vidio_Uplode.class, "VIDEO", file(".mp4", false));
    }

    @Test
    public void aPickTheMediaStoreLacksIsNotPosted() throws Exception {
        String homework = homework(teacher(), "Plants", LocalDate.now(), 1);
        for (Class<? extends Activity> screen : Arrays.asList(Image_Uplode.class, Vidio_Uplode.class)) {
            Activity up = open(screen, "AutoID", homework, "IDS", "1", "User", "Amdin");
            Gallery.path = file(".png", true).getPath();
            Robolectric.buildContentProvider(Gallery.class).create("com.android.providers.media.documents");
            // With EmptyGallery behind the media authority the path can't be resolved. Submit is
            // refused, no attachment is stored and the homework stays Active 1.
            Robolectric.buildContentProvider(EmptyGallery.class).create("media");
            shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
            settle();
            click(up, R.id.submit);
            assertEquals("Fill All Details ", ShadowToast.getTextOfLatestToast());
            assertEquals("0", one("SELECT COUNT(*) FROM NMS_HomeWorkImgVid"));
            assertEquals("1", one("SELECT Active FROM NMS_tblHomeWork WHERE ID=?", homework));
        }
    }

    @Test
    public void homeworkListShowsTheUsersHomeworkOfTheChosenDate() throws Exception {
        String teacher = teacher();
        String other = user("Bina", "9000000002", "Teacher", 1, 3);
        String poem = homework(teacher, "Poem", LocalDate.now(), 0);
        homework(teacher, "Sums", LocalDate.now(), 0);
        homework(teacher, "Hidden", LocalDate.now(), 1);
        homework(other, "Other", LocalDate.now(), 0);
        homework(teacher, "Old sums", LocalDate.of(2026, 1, 7), 0);

        Home_Work_List list = open(Home_Work_List.class, "IDS", teacher, "User", "Teacher");
        // The list opens on today's date and shows only this teacher's live rows. Hidden (Active
        // 1), Other (another user) and Old sums (another date) are left out.
        assertEquals(Arrays.asList("Poem", "Sums"), rows(list, "E"));
        assertEquals(Arrays.asList("Class 1", "Section A", "Maths"), Arrays.asList(
                (String) rows(list, "A").get(0), rows(list, "B").get(0), rows(list, "D").get(0)));

        click(list, R.id.datetxt);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January. The field shows the date without zero
        // padding, as "2026/1/7".
        picker.updateDate(2026, 0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2026/1/7", text(list, R.id.datetxt));
        click(list, R.id.serch);
        assertEquals(Arrays.asList("Old sums"), rows(list, "E"));

        // Typing the date works too, in year/month/day form with slashes.
        type(list, R.id.datetxt, LocalDate.now().toString().replace('-', '/'));
        click(list, R.id.serch);
        tap(list, "E", "Poem");
        Intent show = next(list, Show_Home_work.class);
        assertEquals(poem, show.getStringExtra("AutoID"));
        assertEquals(teacher, show.getStringExtra("IDS"));
    }

    @Test
    public void showHomeworkShowsImageVideoOrTextAndDeletes() throws Exception {
        String teacher = teacher();
        String image = homework(teacher, "Poem", LocalDate.now(), 0);
        // attachment() links an uploaded URL to the homework with the given Ext.
        attachment(image, new Upload().uploadVideo(file(".png", true).getPath()), "Image");
        String video = homework(teacher, "Song", LocalDate.now(), 0);
        String url = attachment(video, new Upload().uploadVideo(file(".mp4", false).getPath()), "VIDEO");
        String text = homework(teacher, "Sums", LocalDate.now(), 0);

        Show_Home_work show = open(Show_Home_work.class, "AutoID", image, "IDS", teacher);
        assertEquals("Poem", text(show, R.id.headingtxt));
        assertEquals("Poem details", text(show, R.id.detailstxt));
        // Image homework is shown in the ImageView; video homework is loaded into the WebView by
        // its URL.
        assertEquals(View.VISIBLE, show.findViewById(R.id.Imageview).getVisibility());
        assertNotNull(((ImageView) show.findViewById(R.id.Imageview)).getDrawable());
        click(show, R.id.back);
        assertEquals(teacher, next(show, Home_Work_List.class).getStringExtra("IDS"));

        show = open(Show_Home_work.class, "AutoID", video, "IDS", teacher);
        assertEquals(View.VISIBLE, show.findViewById(R.id.WebView1).getVisibility());
        assertEquals(url, shadowOf((WebView) show.findViewById(R.id.WebView1)).getLastLoadedUrl());

        show = open(Show_Home_work.class, "AutoID", text, "IDS", teacher);
        assertEquals("Sums details", text(show, R.id.detailstxt));
        click(show, R.id.askedbtn);
        assertEquals("Record Deleted.", ShadowToast.getTextOfLatestToast());
        // Deleting sets Active to 1, so the reopened list keeps only Poem and Song, and the screen
        // finishes.
        assertEquals("1", one("SELECT Active FROM NMS_tblHomeWork WHERE ID=?", text));
        List<String> left = rows(follow(show, Home_Work_List.class), "E");
        assertEquals(Arrays.asList("Poem", "Song"), left);
        assertTrue(show.isFinishing());
    }
}
