/*
 * Start-up screen that checks the app version against the server and then signs in again with
 * credentials saved locally. onCreate asks for storage read permission, starts DoLogin, and loads
 * the saved mobile number and password with SQLLiteData. DoLogin looks for a parameter row
 * matching this build's version; if one exists it starts User_Login, and otherwise it opens a
 * store page and exits the process. User_Login routes by the tType of the matching user row, and
 * falls back to Login when no row matched.
 */
package com.miriria.in;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    SqlConnection sqlconnection;
    DatabaceHelper databaceHelper;
    LinearLayout pbbar;
    String MobileNo, pass, IDS;
    /**
     * "N" marks that no user row was found; User_Login routes it to Login.
     */
    String tType = "N";
    ImageView splashScreenImage;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);
        pbbar = (LinearLayout) findViewById(R.id.probar);
        pbbar.setVisibility(View.INVISIBLE);
        requestStoragePermission();
        // SQLLiteData runs on the main thread before onCreate returns, while DoLogin's
        // onPostExecute is posted to that same thread, so MobileNo and pass are set before
        // User_Login can start.
        new DoLogin().execute("");
        SQLLiteData();
    }
    public class User_Login extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            pbbar.setVisibility(View.INVISIBLE);
            if (isSuccess) {
                // "N" and any unknown type both open Login; only the unknown type also shows the
                // invalid toast.
                switch (tType) {
                    case "Student":
                        Intent i=new Intent(MainActivity.this, Get_Student.class);
                        i.putExtra("MobileNo", MobileNo);
                        startActivity(i);
                        finish();
                        break;
                    case "Teacher":
                        Intent intent = new Intent(MainActivity.this, Teacher_Home.class);
                        intent.putExtra("IDS", IDS);
                        intent.putExtra("User", tType);
                        startActivity(intent);
                        finish();
                        break;
                    case "N":
                        intent = new Intent(MainActivity.this, Login.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        intent = new Intent(MainActivity.this, Login.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(getApplicationContext(), "Invalid User Id And Password.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    String Activecon = "select * from NMS_tblUsers where MobileNo=? and fldPass=? and Active=0";
                    PreparedStatement Activest = con.prepareStatement(Activecon);
                    // Values come from SQLLiteData and stay null when the local table was empty.
                    Activest.setString(1, MobileNo);
                    Activest.setString(2, pass);
                    ResultSet rs = Activest.executeQuery();
                    // When several rows match, the last row's tType and ID are kept.
                    while (rs.next()) {
                        tType = rs.getString("tType");
                        IDS = rs.getString("ID");
                    }
                    isSuccess = true;
                    z = "";
                    con.close();
                }

            } catch (Exception ex) {
                isSuccess = false;
                z = "Please Check Internet" + ex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A toast appears only when this request is denied or comes back empty; a grant, or any
        // other request code, does nothing.
        if (requestCode == STORAGE_PERMISSION_CODE
                && !(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }
    private void requestStoragePermission() {
        // Skips the prompt when read access is already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;
        // The result is discarded, so no rationale is shown before the request.
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }
    public class DoLogin extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        /**
         * This build's version number, compared against the AppVersion column.
         */
        Integer appversion= 5;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String r) {
            // Shown for every outcome, including the "wait..." message on success.
            Toast.makeText(MainActivity.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                new User_Login().execute("");
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Please Check your Internet Connection And Try Again";
                } else {
                    // Matches rows whose AppVersion equals this build's number written as text,
                    // e.g. '5'.
                    String query = "select * from NMS_tblPara where AppVersion ='" + appversion + "'";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    // Any matching row means this version is accepted and sign-in continues.
                    if (rs.next()) {
                        z = "wait...";
                        isSuccess = true;
                    } else {
                        z = "Update Your App";
                        String url = "https://play.google.com/store/apps/details?id=com.miriria.in.com";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        // The store page is launched from the worker thread using the activity as
                        // context, just before the process exits.
                        startActivity(i);
                        System.exit(0);
                        isSuccess = false;
                    }
                }
            } catch (Exception ex) {
                isSuccess = false;
                z = "Exceptions" + ex;
            }
            return z;
        }
    }

    /**
     * Reads every locally saved row, taking column 1 as the mobile number and column 2 as the
     * password; with several rows the last one wins.
     */
    private void SQLLiteData() {
        Cursor data = databaceHelper.getAllData();
        ArrayList<String> listData = new ArrayList<String>();
        // An empty table leaves MobileNo and pass null.
        while (data.moveToNext()) {
            listData.add(data.getString(1));
            MobileNo = data.getString(1);
            pass = data.getString(2);
        }
    }
}
