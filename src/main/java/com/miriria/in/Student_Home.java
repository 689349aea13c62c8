/*
 * Shows the homework list for the class and section passed in the launching intent, and opens the
 * tapped homework in See_Home_Work. onCreate reads the extras, starts the spinner animation and
 * runs Get_Data once. Get_Data queries the server on a background thread and fills prolist.
 * onPostExecute then binds prolist to the list and installs the tap handler. That handler forwards
 * the tapped row's homework Id as AutoID, together with the student's own extras.
 */
package com.miriria.in;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The student's home: the active homework of the student's class and section. A tap opens it in
 * See_Home_Work.
 */
public class Student_Home extends AppCompatActivity {
    ListView Lst;
    LinearLayout Pbbar;
    ImageView splashScreenImage;
    SqlConnection sqlconnection;
    /**
     * IDS, ClassIDS, SectionIDS and User are read once from the intent and passed on unchanged.
     * AutoID is overwritten on every tap.
     */
    String IDS,ClassIDS,SectionIDS,User,AutoID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);
        sqlconnection=new SqlConnection();
        Intent intent=getIntent();
        IDS=intent.getStringExtra("IDS");
        ClassIDS=intent.getStringExtra("ClassIDS");
        SectionIDS=intent.getStringExtra("SectionIDS");
        User=intent.getStringExtra("User");
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);
        Pbbar= findViewById(R.id.probar);
        // Hidden until onPreExecute shows it, and hidden again in onPostExecute.
        Pbbar.setVisibility(View.INVISIBLE);
        Lst=(ListView)findViewById(R.id.lst);
        // Started only after every view is looked up, because onPreExecute and onPostExecute use
        // Pbbar and Lst.
        new Get_Data().execute("");
    }

    public class Get_Data extends AsyncTask<String, String, String>
    {
        /**
         * z becomes "Your Home Work" only on success. onPostExecute ignores it.
         */
        String z = "";
        /**
         * Filled on the background thread and read on the UI thread only after doInBackground
         * returns. It stays empty when the connection or the query fails, so the list is then
         * blank.
         */
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r)
        {
            Pbbar.setVisibility(View.INVISIBLE);
            // Keys A to F map one-to-one, in this order, onto the row's class, section, date,
            // subject, heading and id views. Both arrays must keep the same length and order.
            String a[] = {"A", "B", "C", "D","E","F"};
            final SimpleAdapter ADA = new SimpleAdapter(Student_Home.this, prolist,
                    R.layout.homework_lst, a,
                    new int[]{R.id.classtxt, R.id.sectiontxt,R.id.datetxt,R.id.subtxt,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast holds because doInBackground puts a HashMap in each row.
                    HashMap<String, Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    // Key F holds the homework's Id column.
                    AutoID = (String) obj.get("F");
                    Intent go=new Intent(Student_Home.this,See_Home_Work.class);
                    go.putExtra("AutoID",AutoID);
                    go.putExtra("IDS",IDS);
                    go.putExtra("ClassIDS",ClassIDS);
                    go.putExtra("SectionIDS",SectionIDS);
                    go.putExtra("User",User);
                    startActivity(go);
                }
            });
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // CONN returns null instead of throwing when it can't connect, so null must be
                // checked here.
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    // doInBackground runs off the UI thread, so the Toast is posted back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else
                {
                    // The query joins NMS_tblMaster three times to turn the class, section and
                    // subject ids into names. It keeps only Active = 0 rows, newest date first,
                    // and for equal dates the higher Id first. CONVERT(DATE, …) drops the time of
                    // day from flddate.
                    String query = "SELECT H.Id, CONVERT(DATE,H.flddate, 107) as flddate, H.heading, CLS.fldName AS ClassName, SEC.fldName AS SecName, " +
                            " SUB.fldName AS SubjectName FROM dbo.NMS_tblHomeWork AS H INNER JOIN " +
                            " dbo.NMS_tblMaster AS CLS ON H.ClassID = CLS.ID INNER JOIN " +
                            " dbo.NMS_tblMaster AS SEC ON H.SectionID = SEC.ID INNER JOIN " +
                            " dbo.NMS_tblMaster AS SUB ON H.SubjectID = SUB.ID " +
                            " WHERE (H.ClassID = ?) AND (H.SectionID = ?) AND (H.Active = 0) ORDER BY H.fldDate DESC, H.Id DESC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, ClassIDS);
                    stmt.setString(2, SectionIDS);
                    ResultSet rs = stmt.executeQuery();
                    while(rs.next()) {
                        Map<String, String> listItem = new HashMap<String, String>();
                        listItem.put("A", rs.getString("ClassName"));
                        listItem.put("B", rs.getString("SecName"));
                        // JDBC column lookup by label is case-insensitive, so "fldDate" finds the
                        // alias flddate.
                        listItem.put("C", rs.getString("fldDate"));
                        listItem.put("D", rs.getString("SubjectName"));
                        listItem.put("E", rs.getString("heading"));
                        listItem.put("F", rs.getString("Id"));
                        prolist.add(listItem);
                    }
                    z = "Your Home Work";
                }
            }
            catch (Exception ex)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return z;
        }
    }
}
