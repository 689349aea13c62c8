/*
 * Lets a teacher register a new student in the teacher's own class and section, using a remote SQL
 * database reached through SqlConnection. On start, GetData looks up the teacher row, keeps its
 * ClassID and SectionID in fields, and shows the class and section names. Submit checks the
 * required fields and then runs MobileNochake, which looks for an active student with the same
 * mobile number in that class and section. Only when none is found does it start Insertdate to
 * write the new row. The class and section IDs must be loaded by GetData before the check and the
 * insert use them.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class TAdd_Student extends AppCompatActivity {
    EditText MobileNo,Address,Name,City,State,FatherName,MotherName;
    Button Submit;
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;
    LinearLayout Pbbar;
    /**
     * IDS is the teacher user ID taken from the launching intent. ClassIDS and SectionIDS are
     * filled by GetData and then bound into both MobileNochake's lookup and Insertdate's row.
     * SClasstxt and SSectiontxt carry the looked-up names from the worker thread to onPostExecute.
     */
    String IDS,SClasstxt,SSectiontxt,ClassIDS,SectionIDS;
    TextView Classtxt,Sectiontxt;
    ImageView splashScreenImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tadd_student);
        Intent i = getIntent();
        // The caller must put the teacher ID in the "IDS" extra. GetData uses it to find the
        // teacher, and Insertdate writes it as the student's UserID.
        IDS = i.getStringExtra("IDS");
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = findViewById(R.id.prb);
        // The spinner starts rotating here once and keeps going; the tasks only toggle Pbbar's
        // visibility to show or hide it.
        splashScreenImage.startAnimation(rotateAnimation);
        Pbbar = findViewById(R.id.probar);
        // The overlay stays hidden until a task's onPreExecute shows it.
        Pbbar.setVisibility(LinearLayout.INVISIBLE);

        Classtxt = findViewById(R.id.classtxt);
        Sectiontxt = findViewById(R.id.sectiontxt);
        Name=findViewById(R.id.nametxt);
        FatherName=findViewById(R.id.fathernametxt);
        MotherName=findViewById(R.id.mothernametxt);
        MobileNo=findViewById(R.id.mobilenotxt);
        Address=findViewById(R.id.addresstxt);
        City=findViewById(R.id.citytxt);
        State=findViewById(R.id.statetxt);
        Submit=findViewById(R.id.submit);

        // Started right away so that ClassIDS and SectionIDS are set before the form is submitted;
        // Submit itself does not wait for this task.
        GetData getData = new TAdd_Student.GetData();
        getData.execute("");

        Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses | rather than ||, so all three fields are read. Any one that is blank after
                // trimming, for example "  ", blocks the submit. Father name, mother name, city
                // and state may be left empty.
                if (Name.getText().toString().trim().equalsIgnoreCase("")|
                        Address.getText().toString().trim().equalsIgnoreCase("")|
                        MobileNo.getText().toString().trim().equalsIgnoreCase("")
                ) {
                    Toast.makeText(getApplicationContext(), "Fill All Details ", Toast.LENGTH_SHORT).show();

                } else {
                    // The duplicate check runs first and starts Insertdate itself when the number
                    // is new, so the insert is never launched directly from the click.
                    MobileNochake mobileNochake = new MobileNochake();
                    mobileNochake.execute("");

                }
            }
        });

    }
    /**
     * Loads the teacher's class and section with three queries on one connection: the teacher row,
     * then the master row for ClassID, then the master row for SectionID.
     */
    public class GetData extends AsyncTask<String, String, String> {
        String z = "";
        /**
         * Becomes true only after all three queries finish without an exception; onPostExecute
         * reads it to decide whether to fill the two labels.
         */
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(LinearLayout.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(LinearLayout.INVISIBLE);
            if (isSuccess) {
                Classtxt.setText(SClasstxt);
                Sectiontxt.setText(SSectiontxt);

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    // doInBackground runs off the UI thread, so the toast and the overlay change
                    // are posted through runOnUiThread. isSuccess stays false, so the labels are
                    // left unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(LinearLayout.INVISIBLE);
                        }
                    });

                } else {
                    PreparedStatement preparedStatement = con.prepareStatement("select * from NMS_tblUsers where ID=? and Active=0 and tType='Teacher'");
                    preparedStatement.setString(1, IDS);
                    ResultSet rs = preparedStatement.executeQuery();
                    // If several rows match, the last row's values win. If none match, ClassIDS
                    // and SectionIDS keep whatever they held before.
                    while (rs.next()) {

                        ClassIDS = rs.getString("ClassID");
                        SectionIDS = rs.getString("SectionID");

                    }
                    // NMS_TblMaster serves both lookups: the same query runs once with the class
                    // ID and once with the section ID, and each reads fldName.
                    PreparedStatement preparedStatement1 = con.prepareStatement("Select * from NMS_TblMaster where ID=?");
                    preparedStatement1.setString(1, ClassIDS);
                    ResultSet rs1 = preparedStatement1.executeQuery();
                    while (rs1.next()) {
                        SClasstxt=rs1.getString("fldName");
                    }
                    PreparedStatement preparedStatement2 = con.prepareStatement("Select * from NMS_TblMaster where ID=?");
                    preparedStatement2.setString(1, SectionIDS);
                    ResultSet rs2 = preparedStatement2.executeQuery();
                    while (rs2.next()) {
                        SSectiontxt=rs2.getString("fldName");
                    }
                    z = "";

                    isSuccess = true;
                    con.close();
                }
            } catch (Exception ex) {
                // Any failure in the three queries ends up here, so the labels stay as they were,
                // and a toast is posted to the UI thread.
                isSuccess = false;
                z = "Please Check Internet" + ex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        Pbbar.setVisibility(LinearLayout.INVISIBLE);
                    }
                });

            }

            return z;
        }


    }
    /**
     * Inserts the student as a row of type Student with Active '0', the value the other queries
     * treat as active. The row is tied to the teacher's class and section, with the teacher ID as
     * UserID.
     */
    public class Insertdate extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(LinearLayout.VISIBLE);

        }

        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(LinearLayout.GONE);
            // On success the name, parent, address and mobile fields are cleared for the next
            // entry. City and State keep their text, and the loaded class and section IDs are
            // reused for the next student.
            if (isSuccess) {
                Toast.makeText(getApplicationContext(), "Record Save.", Toast.LENGTH_SHORT).show();
                Name.setText("");
                Address.setText("");
                MobileNo.setText("");
                FatherName.setText("");
                MotherName.setText("");

            }
            else {
                // On failure, z holds either the connection message or the exception text, and it
                // is shown as it is.
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Error in connection with SQL server";

                } else {
                    // fldPass, tType and Active are written as literals in the SQL text rather
                    // than bound, so the ten ? markers line up with the ten setString calls below,
                    // in column order.
                    String query = " INSERT INTO [dbo].NMS_tblUsers (Name,FatherName,MotherName,Address,City,State," +
                            "MobileNo,fldPass,ClassID,SectionID,tType,Active,UserID) VALUES(" +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "?," +
                            "" + 123456 + "," +
                            "?," +
                            "?," +
                            "'Student'," +
                            "'0'," +
                            "?)";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // user-entered values are bound as parameters
                    stmt.setString(1, Name.getText().toString());
                    stmt.setString(2, FatherName.getText().toString());
                    stmt.setString(3, MotherName.getText().toString());
                    stmt.setString(4, Address.getText().toString());
                    stmt.setString(5, City.getText().toString());
                    stmt.setString(6, State.getText().toString());
                    stmt.setString(7, MobileNo.getText().toString());
                    stmt.setString(8, ClassIDS);
                    stmt.setString(9, SectionIDS);
                    // UserID gets the teacher ID from the intent, which links the new student to
                    // the teacher who added it.
                    stmt.setString(10, IDS);
                    stmt.executeUpdate();
                    // On success z is not displayed; onPostExecute shows its own message instead.
                    z = "Added Successfully Your Bank Details";

                    isSuccess = true;
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                z = "" + ex;
            }
            return z;
        }


    }

    /**
     * Here isSuccess means a duplicate was found, not that the task worked: onPostExecute warns
     * only in that case, and stays silent otherwise.
     */
    public class MobileNochake extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;


        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(LinearLayout.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(LinearLayout.INVISIBLE);
            if (isSuccess) {
                Toast.makeText(getApplicationContext(), "Mobile No Already Exists", Toast.LENGTH_SHORT).show();

            }
        }
        @Override
        protected String doInBackground(String... params) {

            {

                try {

                    Connection con = sqlconnection.CONN();
                    if (con == null) {
                        z = "Please Check your Internet Connection And Try Again";
                    } else {

                        // The check covers only active students of the same class and section. The
                        // same number may still exist in another section or on an inactive row.
                        String query = "Select * from NMS_tblUsers where MobileNo =? and Active=0 and tType='Student' and ClassID=? and SectionID=?";

                        PreparedStatement stmt1 = con.prepareStatement(query);
                        stmt1.setString(1, MobileNo.getText().toString());
                        stmt1.setString(2, ClassIDS);
                        stmt1.setString(3, SectionIDS);
                        ResultSet rs = stmt1.executeQuery();
                        // Only existence matters, so checking for a first row is enough.
                        if (rs.next())

                        {
                            z = "Welcome";
                            isSuccess = true;
                        } else {
                            // number not yet registered for this class and section, so insert the student
                            z = "Invalid User Id And Password";
                            // An AsyncTask has to be started on the UI thread, so the insert is
                            // launched through runOnUiThread. It then runs as a separate task with
                            // its own progress and result handling.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Insertdate insertdate1 = new Insertdate();
                                    insertdate1.execute("");
                                    Pbbar.setVisibility(LinearLayout.INVISIBLE);
                                }
                            });
                            isSuccess = false;
                        }
                        con.close();
                    }
                } catch (Exception ex) {
                    // On an exception only the overlay is hidden; isSuccess is false and z is not
                    // displayed, so no message appears.
                    isSuccess = false;
                    z = "Ex" + ex;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Pbbar.setVisibility(LinearLayout.INVISIBLE);
                        }
                    });
                }
                return z;
            }

        }

    }
}
