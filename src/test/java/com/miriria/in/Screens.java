package com.miriria.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miriria.in.stubs.SqlServerStandin;
import com.miriria.in.stubs.UploadStandin;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Starts the stand-ins for each test and drives the screens: type, click, run tasks to the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    PausedExecutorService executor;

    @Before
    public void startStandins() throws Exception {
        SqlServerStandin.start();
        UploadStandin.start();
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the background tasks and the main looper until neither has work left. */
    void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    /** Opens the screen that the activity started last, as the app hands it over. */
    <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = next(from, screen);
        return open(screen, next);
    }

    static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** The value under key in each row the list shows. */
    static List<String> rows(Activity a, String key) {
        ListView list = a.findViewById(R.id.lst);
        List<String> values = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            values.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get(key)));
        }
        return values;
    }

    /** Taps the row of the list that shows text under key. */
    void tap(Activity a, String key, String text) {
        ListView list = a.findViewById(R.id.lst);
        int row = rows(a, key).indexOf(text);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
    }

    /** Picks an item from a picker (classtxt, sectiontxt, subjecttxt) as a user does. */
    void pick(Activity a, int picker, String name) {
        click(a, picker);
        tap(a, "B", name);
    }

    /** Points the screens opened from now on at a server that can't be reached. */
    static void offline() {
        System.setProperty("db.url", "jdbc:unreachable:school");
    }

    /** The screen told of the lost connection and put its progress bar away. */
    static void toldOffline(Activity a) {
        assertEquals("Please Check your Internet Connection And Try Again", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.probar).getVisibility());
    }

    static List<List<String>> sql(String query, Object... params) throws Exception {
        try (Connection c = DriverManager.getConnection(SqlServerStandin.URL);
             PreparedStatement ps = c.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            List<List<String>> rows = new ArrayList<>();
            if (!ps.execute()) {
                return rows;
            }
            ResultSet rs = ps.getResultSet();
            while (rs.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    static String one(String query, Object... params) throws Exception {
        List<List<String>> rows = sql(query, params);
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }

    /** Adds a user row as the screens write it and gives its ID. */
    static String user(String name, String mobile, String type, int classId, int sectionId) throws Exception {
        sql("INSERT INTO NMS_tblUsers (Name,FatherName,Address,MobileNo,fldPass,ClassID,SectionID,tType,Active) VALUES (?,?,?,?,?,?,?,?,0)",
                name, name + " Sr", "1 Hill Road", mobile, "123456", classId, sectionId, type);
        return one("SELECT MAX(ID) FROM NMS_tblUsers");
    }

    /** Two subjects (IDs 5 and 6) and a teacher of Class 1, Section A. */
    static String teacher() throws Exception {
        sql("INSERT INTO NMS_tblMaster (fldName,tType) VALUES ('Maths','SUBJECT'), ('Science','SUBJECT')");
        return user("Asha", "9000000001", "Teacher", 1, 3);
    }

    /** Adds a homework row as the screens write it and gives its ID (Class 1, Section A, Maths). */
    static String homework(String user, String heading, LocalDate day, int active) throws Exception {
        sql("INSERT INTO NMS_tblHomeWork (fldDate,heading,Question,ClassID,SectionID,SubjectID,Active,UserID,Ttype)"
                + " VALUES (?,?,?,1,3,5,?,?,'Teacher')", Date.valueOf(day), heading, heading + " details", active, user);
        return one("SELECT MAX(ID) FROM NMS_tblHomeWork");
    }

    static String attachment(String homework, String url, String ext) throws Exception {
        sql("INSERT INTO NMS_HomeWorkImgVid (ImageVidiopath,HomeWorkID,Active,Ext) VALUES (?,?,0,?)", url, homework, ext);
        return url;
    }

    /** A picked file: a small PNG image, or a few bytes standing for a video. */
    static File file(String name, boolean image) throws Exception {
        File file = File.createTempFile("pick", name);
        if (image) {
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        } else {
            Files.write(file.toPath(), "video bytes".getBytes());
        }
        return file;
    }

    /** A media store that holds no row for the picked document. */
    public static class EmptyGallery extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(new String[]{"_data"});
        }
    }

    /** The gallery a picker reads: one picked document whose file lies at path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"document_id", "_data"});
            cursor.addRow(new Object[]{"image:7", path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
