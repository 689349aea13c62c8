/*
 * Adds a subject name to NMS_tblMaster as a row of type SUBJECT. Submit rejects a blank name, then
 * MobileNochake queries for an existing SUBJECT row with the same name. If none exists it starts
 * Insertdate on the UI thread, which inserts the row and clears the field on success. Both tasks
 * show the progress overlay while they run.
 */
package com.miriria.in;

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

public class Add_Subject extends AppCompatActivity {
    Button Submit;
    EditText  SubName;
    String IDS;
    LinearLayout Pbbar;
    ImageView splashScreenImage;
    DatabaceHelper databaceHelper;
    /**
     * Each task calls CONN() on this helper to get its own connection for one query.
     */
    SqlConnection sqlconnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subject);
        sqlconnection=new SqlConnection();
        databaceHelper=new DatabaceHelper(this);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(myAnim);
        Pbbar=(LinearLayout)findViewById(R.id.probar);
        // The overlay starts hidden; each task shows it in onPreExecute and hides it when done.
        Pbbar.setVisibility(View.INVISIBLE);
        SubName=(EditText)findViewById(R.id.nametxt);
        Submit=(Button)findViewById(R.id.submits);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trim applies only to this emptiness check; the untrimmed text is what gets
                // compared and stored.
                if (SubName.getText().toString().trim().equalsIgnoreCase(""))
                {
                    Toast toast= Toast.makeText(getApplicationContext(),"Fill Subject Name ", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {
                    Add_Subject.MobileNochake UserLoginTask = new Add_Subject.MobileNochake();// checks the subject name in the background
                    UserLoginTask.execute("");

                }
            }
        });
    }
    /**
     * Duplicate check for the subject name: a matching row sets isSuccess, which onPostExecute
     * reports; otherwise doInBackground hands off to Insertdate.
     */
    public class MobileNochake extends AsyncTask<String,String,String> {
        String z = ""; Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            // Only the duplicate case is announced here; the success message comes from
            // Insertdate.
            if (isSuccess)
            {
                Toast toast= Toast.makeText(getApplicationContext(),"Subject Name Already Exists", Toast.LENGTH_SHORT);
                toast.show();

            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    z = "Please Check your Internet Connection And Try Again";
                }
                else
                {
                    // Compares fldName with the typed text, limited to SUBJECT rows, so the same
                    // name stored under another type does not block the insert.
                    String query = "Select * from NMS_tblMaster where fldName=? and tType='SUBJECT' ";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, SubName.getText().toString());
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next())
                    {
                        z = "Welcome";
                        isSuccess=true;
                    }
                    else
                    {
                        z = "Invalid User Id And Password";
                        // The next task must be started on the main thread, hence runOnUiThread
                        // from this worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Insertdate UserLoginTask = new Insertdate();
                                UserLoginTask.execute("");
                                Pbbar.setVisibility(View.INVISIBLE);
                            }
                        });
                        isSuccess = false;
                    }
                    con.close();
                }
            } catch (Exception ex) {
                // On any failure isSuccess stays false, so no toast appears and no insert runs.
                isSuccess = false;
                z = "Ex" + ex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }
    /**
     * Inserts the subject row and reports by toast: "Record Save." and a cleared field on success,
     * otherwise the text held in z.
     */
    public class Insertdate extends AsyncTask<String,String,String> {
        String z = ""; Boolean isSuccess = false;
        @Override
        protected void onPreExecute()
        {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r)
        {
            Pbbar.setVisibility(View.GONE);

            if (isSuccess)
            {
                Toast toast= Toast.makeText(getApplicationContext(),"Record Save.", Toast.LENGTH_SHORT);
                toast.show();
                SubName.setText("");

            }
            else {
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try {

                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    z = "Error in connection with SQL server";

                }
                else
                {
                    // Only fldName is bound; tType is fixed to SUBJECT, so the row matches the
                    // duplicate query above. setNString keeps non-Latin text.
                    String query = "INSERT INTO NMS_tblMaster (fldName,tType) VALUES(?,'SUBJECT')";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setNString(1, SubName.getText().toString());
                    preparedStatement.executeUpdate();
                    z = "Added Successfully Your Bank Details";
                    isSuccess=true;

                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                // The exception text is what the failure toast displays.
                z = ""+ex;
            }
            return z;
        }
    }

}
