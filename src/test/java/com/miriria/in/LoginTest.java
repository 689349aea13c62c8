/*
 * Checks the start screen and the login screen against the SQL database, which Screens resets
 * before each test, and against the local store of saved logins. Users come from Screens.user with
 * password 123456 and Active=0. A row set to Active=1 is refused. Start tests save a login before
 * MainActivity opens. Login tests type into the form and click. Each test then reads the intent of
 * the screen started next.
 */
package com.miriria.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, admin login, teacher and student login; routing by tType and the saved login. */
public class LoginTest extends Screens {

    /**
     * Saves a login only when mobile is non-null, so a null pair starts the app with nothing
     * saved. Returns the intent MainActivity started once its work has settled.
     */
    Intent startWithSavedLogin(String mobile, String pass) {
        if (mobile != null) {
            new DatabaceHelper(RuntimeEnvironment.getApplication()).insertData(mobile, pass);
        }
        return shadowOf(open(MainActivity.class)).getNextStartedActivity();
    }

    @Test
    public void startWithoutSavedLoginOpensLogin() {
        Intent next = startWithSavedLogin(null, null);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("wait..."));
    }

    @Test
    public void startRoutesTheSavedLoginByType() throws Exception {
        String teacher = user("Asha", "9000000001", "Teacher", 1, 3);
        Intent next = startWithSavedLogin("9000000001", "123456");
        assertEquals(Teacher_Home.class.getName(), next.getComponent().getClassName());
        // The IDS extra must equal the ID that user returned, and User carries the row's tType.
        assertEquals(teacher, next.getStringExtra("IDS"));
        assertEquals("Teacher", next.getStringExtra("User"));

        user("Ravi", "9000000002", "Student", 1, 3);
        next = startWithSavedLogin("9000000002", "123456");
        assertEquals(Get_Student.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000002", next.getStringExtra("MobileNo"));

        // Setting Active=1 on the same row sends the same saved login back to Login.
        sql("UPDATE NMS_tblUsers SET Active=1 WHERE MobileNo='9000000002'");
        next = startWithSavedLogin("9000000002", "123456");
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    Login login(String mobile, String pass) {
        Login login = open(Login.class);
        type(login, R.id.mobilenotxt, mobile);
        type(login, R.id.passwordtxt, pass);
        click(login, R.id.loginbtn);
        return login;
    }

    @Test
    public void adminLogsInWithThePasswordOfTheAdminLogin() {
        // Mobile "1" with "admin" opens Admin_Home and passes "1" as IDS.
        Intent next = next(login("1", "admin"), Admin_Home.class);
        assertEquals("1", next.getStringExtra("IDS"));
        assertTrue(ShadowToast.showedToast("Welcome"));

        Login wrong = login("1", "nimda");
        // This refusal text has no final period, unlike the one for an unknown user, so the exact
        // checks keep the two paths apart.
        assertTrue(ShadowToast.showedToast("Invalid User Id And Password"));
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void teacherAndStudentLogInAndTheLoginIsSaved() throws Exception {
        String teacher = user("Asha", "9000000001", "Teacher", 1, 3);
        // The password is moved off the default 123456, so success with 12345 shows the typed
        // password is matched against this row.
        sql("UPDATE NMS_tblUsers SET fldPass='12345' WHERE ID=?", teacher);
        Intent next = next(login("9000000001", "12345"), Teacher_Home.class);
        assertEquals(teacher, next.getStringExtra("IDS"));
        assertEquals("Teacher", next.getStringExtra("User"));
        Cursor saved = new DatabaceHelper(RuntimeEnvironment.getApplication()).getAllData();
        // moveToLast reads the newest saved row, which must hold the credentials just typed.
        assertTrue(saved.moveToLast());
        assertEquals("9000000001", saved.getString(1));
        assertEquals("12345", saved.getString(2));

        user("Ravi", "9000000002", "Student", 1, 3);
        next = next(login("9000000002", "123456"), Get_Student.class);
        assertEquals("9000000002", next.getStringExtra("MobileNo"));
    }

    @Test
    public void unknownOrDeactivatedUserIsRefused() throws Exception {
        Login unknown = login("9000000009", "123456");
        assertEquals("Invalid User Id And Password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).getNextStartedActivity());

        user("Ravi", "9000000002", "Student", 1, 3);
        sql("UPDATE NMS_tblUsers SET Active=1 WHERE MobileNo='9000000002'");
        // Clearing the toasts stops the first refusal from passing the next check if the
        // deactivated login shows no toast.
        ShadowToast.reset();
        Login deactivated = login("9000000002", "123456");
        assertEquals("Invalid User Id And Password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(deactivated).getNextStartedActivity());
    }

    @Test
    public void loginAndStartTellWhenTheServerCantBeReached() {
        // Runs only the background work MainActivity queued first, then points that screen's
        // connection at an unreachable URL before settling, so the work still to come sees it.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        executor.runAll();
        start.sqlconnection.url = "jdbc:unreachable:school";
        settle();
        toldOffline(start);

        // offline changes db.url, which only screens opened afterwards pick up.
        offline();
        toldOffline(login("9000000002", "123456"));
    }

    @Test
    public void savedLoginsAreClearedSearchedAndUpdatedInPlace() {
        DatabaceHelper store = new DatabaceHelper(RuntimeEnvironment.getApplication());
        store.insertData("9000000001", "12345");
        // deleteAll leaves the store empty, so the single row inserted next is also the first row
        // saved() reads.
        store.deleteAll();
        assertTrue(store.insertData("9000000002", "123456"));
        // "1234" is only part of the saved password, yet the row is found.
        Cursor found = store.getSearch("1234");
        assertTrue(found.moveToFirst());
        String id = found.getString(0);
        assertEquals("9000000002", found.getString(1));

        // With six arguments the row is matched by mobile: its ID is kept and the password
        // changes. With seven, the first argument is the ID, and both mobile and password change.
        assertTrue(store.updateData("9000000002", "654321", null, null, null, null));
        assertEquals(Arrays.asList(id, "9000000002", "654321"), saved(store));
        assertTrue(store.updateData(id, "9000000003", "111111", null, null, null, null));
        assertEquals(Arrays.asList(id, "9000000003", "111111"), saved(store));
    }

    /**
     * Gives ID, mobile and password of the first saved row, and fails when the store is empty.
     */
    static java.util.List<String> saved(DatabaceHelper store) {
        Cursor row = store.getAllData();
        assertTrue(row.moveToFirst());
        return Arrays.asList(row.getString(0), row.getString(1), row.getString(2));
    }
}
