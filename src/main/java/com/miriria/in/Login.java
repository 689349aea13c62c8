/*
 * Signs a user in against the SQL server. If the typed user name is exactly "1", Admin_Login
 * checks the admin table with the typed name and password and opens Admin_Home. Any other name
 * goes to User_Login, which looks for an active user row, saves the credentials through
 * databaceHelper, and then routes by the row's tType. The fields tType and IDS start with the
 * values the admin route forwards, and User_Login overwrites them from the matching row. Both
 * tasks report failures through toasts and hide the progress bar.
 */
package com.miriria.in;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Login extends AppCompatActivity {
    SqlConnection sqlconnection;
    /**
     * Admin_Login forwards these defaults as its extras; User_Login overwrites them from the last
     * matching row, so a later admin login in the same screen would forward those values instead.
     */
    String MobileNo,User, tType = "Amdin", IDS = "1";
    DatabaceHelper databaceHelper;
    EditText MobileNotxt, Passwordtxt;
    Button Submit;
    LinearLayout pbbar;
    ImageView splashScreenImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);
        MobileNotxt = (EditText) findViewById(R.id.mobilenotxt);
        Passwordtxt = (EditText) findViewById(R.id.passwordtxt);
        pbbar = (LinearLayout) findViewById(R.id.probar);
        pbbar.setVisibility(View.INVISIBLE);
        Submit = (Button) findViewById(R.id.loginbtn);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User = MobileNotxt.getText().toString();
                // Only the exact string "1" takes the admin path; anything else, including an
                // empty field, goes to User_Login.
                switch (User){
                    case "1":
                        new Admin_Login().execute("");
                        break;
                    default:
                        new User_Login().execute("");
                }
            }
        });
    }
    public class Admin_Login extends AsyncTask<String, String, String> {
        /**
         * Field initialisers run when the task is built on the UI thread, so the inputs are
         * captured there; User_Login instead reads the EditTexts inside doInBackground.
         */
        String mobile = MobileNotxt.getText().toString();
        String pass = Passwordtxt.getText().toString();
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            pbbar.setVisibility(View.INVISIBLE);
            Toast.makeText(Login.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                Intent intent = new Intent(Login.this, Admin_Home.class);
                intent.putExtra("IDS", IDS);
                intent.putExtra("User", tType);
                startActivity(intent);
                finish();
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Please Check your Internet Connection And Try Again";
                } else {
                    // Both typed values are bound as parameters rather than written into the query
                    // text.
                    String query = "select * from NMS_tblAdminLogin where fldUserName=? and fldPassword= ?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, mobile);
                    stmt.setString(2, pass);
                    ResultSet rs = stmt.executeQuery();
                    // Any returned row counts as a valid admin login; none of its columns are
                    // read.
                    if (rs.next()) {
                        z = "Welcome";
                        isSuccess = true;
                    } else {
                        z = "Invalid User Id And Password";
                        // Hides the bar early from the worker thread; onPostExecute hides it
                        // again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pbbar.setVisibility(View.INVISIBLE);
                            }
                        });
                        isSuccess = false;
                    }
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                // The exception's text is appended directly after the message with no separator.
                z = "Please Check Internet" + ex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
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
            // A failed attempt does nothing here; its messages came from the runOnUiThread toasts
            // in doInBackground.
            if (isSuccess) {
                // Credentials are saved before tType is examined, so they are stored even when the
                // switch ends in the invalid branch.
                databaceHelper.insertData(MobileNotxt.getText().toString(),
                        Passwordtxt.getText().toString());
                // If no row matched, tType keeps its previous value, which is "Amdin" on a fresh
                // screen, so the default branch shows the invalid toast.
                switch (tType) {
                    case "Student":
                        // Only the Student route passes the mobile number; the Teacher route
                        // passes IDS and tType instead.
                        MobileNo =  MobileNotxt.getText().toString();
                        Intent i=new Intent(Login.this, Get_Student.class);
                        i.putExtra("MobileNo", MobileNo);
                        startActivity(i);
                        finish();
                        break;
                    case "Teacher":
                        Intent intent = new Intent(Login.this, Teacher_Home.class);
                        intent.putExtra("IDS", IDS);
                        intent.putExtra("User", tType);
                        startActivity(intent);
                        finish();
                        break;
                    case "":
                        Toast.makeText(getApplicationContext(), "Invalid User Id And Password.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "Invalid User Id And Password.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = sqlconnection.CONN();
                // With no connection isSuccess stays false, so onPostExecute neither saves nor
                // routes.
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
                    Activest.setString(1, MobileNotxt.getText().toString());
                    Activest.setString(2, Passwordtxt.getText().toString());
                    ResultSet rs = Activest.executeQuery();
                    // When several rows match, the values from the last row win.
                    while (rs.next()) {
                        tType = rs.getString("tType");
                        IDS = rs.getString("ID");
                    }
                    // Success is set even when no row matched; the tType switch in onPostExecute
                    // decides what happens next.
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
}
