/*
 * Loads one master-table entry by the ID passed in the launching intent, shows its name in a
 * single edit field, and saves the edited name back. GetData runs on start, fills SName on a
 * background thread, and onPostExecute copies it into the field. Updatedate is started from Submit
 * once the name is non-blank; it updates the same row, and on success opens the subject list and
 * closes this screen. Both tasks show the shared Pbbar overlay while they run.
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

public class Update_Subject extends AppCompatActivity {
    LinearLayout Pbbar;
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;
    /**
     * IDS is the master-table row being edited. SName carries the loaded name from the background
     * thread to the UI.
     */
    String IDS,SName;
    EditText SubName;
    Button Submit;

    ImageView splashScreenImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_subject);

        IDS = getIntent().getStringExtra("IDS");
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);

        Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(myRotation);
        Pbbar = (LinearLayout) findViewById(R.id.probar);
        Pbbar.setVisibility(View.INVISIBLE);

        SubName = (EditText)findViewById(R.id.nametxt);
        Submit = (Button) findViewById(R.id.submit);

        // The load starts before the Submit listener is attached, but taps can only arrive after
        // onCreate returns, by which time the listener is set.
        new GetData().execute("");
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed name is checked, so a name of spaces alone counts as empty.
                if (!SubName.getText().toString().trim().equalsIgnoreCase(""))
                {
                    new Updatedate().execute("");
                }else
                    {
                    Toast.makeText(getApplicationContext(),"Fill All Details ",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class GetData extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            // isSuccess is true even when no row matched. In that case SName stays null and that
            // null is what gets passed to setText.
            if (isSuccess) {
                SubName.setText(SName);
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again",Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    String Query = "Select * from NMS_tblMaster where ID=?";
                    PreparedStatement stmt = con.prepareStatement(Query);
                    stmt.setString(1, IDS);
                    ResultSet rs = stmt.executeQuery();
                    // With several matching rows, the fldName of the last row read is kept.
                    while (rs.next()) {
                        SName = rs.getString("fldName");
                    }

                    z = "";
                    isSuccess = true;
                    con.close();
                }
            }catch (Exception e) {
                isSuccess = false;
                // onPostExecute does not show z. The toast posted below is what the user sees.
                z = "Please Check Internet" + e;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again",Toast.LENGTH_LONG).show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }

    public class Updatedate extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {

            Pbbar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.GONE);

            if (isSuccess) {
                Toast.makeText(getApplicationContext(),"Record Update.",Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(Update_Subject.this,Subject_List.class);
                startActivity(intent);
                // finish() removes the form from the back stack, so Back from the list skips it.
                finish();
            }
            else {
                // z here is either the connection message or the exception's text.
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Error in connection with SQL server";
                }
                else {

                    // Only fldName changes; the row's other columns keep their values.
                    String Query = "update NMS_tblMaster set fldName=? Where ID=?";

                    PreparedStatement preparedStatement = con.prepareStatement(Query);
                    // Index 1 binds the new name and index 2 the row ID, matching the two
                    // placeholders in order.
                    preparedStatement.setString(1, SubName.getText().toString());
                    preparedStatement.setString(2, IDS);
                    preparedStatement.executeUpdate();
                    z = "Added Successfully";
                    isSuccess = true;
                    con.close();
                }
            } catch (Exception ex)
            {
                isSuccess = false;
                z =""+ex;
            }
            return z;
        }
    }
}
