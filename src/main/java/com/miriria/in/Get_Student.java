/*
 * Lists the active student records registered under a mobile number passed in the intent and lets
 * the user pick one. Get_Data runs the JDBC query off the UI thread, collects each row into a map
 * and binds the maps to the ListView. Tapping a row forwards its ID, class, section and type to
 * Student_Home and closes this screen.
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

public class Get_Student  extends AppCompatActivity{
    ListView Lst;
    LinearLayout Pbbar;
    ImageView splashScreenImage;
    SqlConnection sqlconnection;
    /**
     * IDS, ClassIDS, SectionIDS and User are filled from the tapped row just before Student_Home
     * starts. MobileNo comes from the launching intent.
     */
    String IDS,ClassIDS,SectionIDS,User,MobileNo;
    DatabaceHelper databaceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_student);
        sqlconnection=new SqlConnection();
        databaceHelper=new DatabaceHelper(this);
        Intent intent=getIntent();
         // getStringExtra returns null when the MobileNo extra is absent.
         MobileNo=intent.getStringExtra("MobileNo");
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);

        splashScreenImage = findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);
        Pbbar= findViewById(R.id.probar);
        Pbbar.setVisibility(View.INVISIBLE);
        Lst=(ListView)findViewById(R.id.lst);
        // The query starts as soon as the screen is created. Any reload needs a new task, because
        // an AsyncTask instance runs only once.
        Get_Data g=new Get_Data();
        g.execute("");
    }

    public class Get_Data extends AsyncTask<String, String, String>
    {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r)
        {
            Pbbar.setVisibility(View.INVISIBLE);
            // Six keys map in order onto six row views, so each row's map carries its ID, class,
            // section and type for the click handler to read back.
            String[] fromwhere = { "A","B","C","D","E","F" };
            final SimpleAdapter ADA = new SimpleAdapter(Get_Student.this, prolist,
                    R.layout.student_view, fromwhere,
                    new int[] { R.id.name,R.id.fatherName,R.id.ids,R.id.classid,R.id.sectionid,R.id.usertype});
            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The adapter returns the HashMap built in doInBackground, and all its values
                    // are Strings, so these casts hold.
                    HashMap<String, Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    IDS = (String) obj.get("C");
                    ClassIDS=(String) obj.get("D");
                    SectionIDS=(String) obj.get("E");
                    User=(String) obj.get("F");

                    Intent intent=new Intent(Get_Student.this,Student_Home.class);
                    intent.putExtra("IDS",IDS);
                    intent.putExtra("ClassIDS",ClassIDS);
                    intent.putExtra("SectionIDS",SectionIDS);
                    intent.putExtra("User",User);
                    startActivity(intent);
                    // finish removes this picker from the back stack, so pressing Back in
                    // Student_Home does not return here.
                    finish();
                }
            });

        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                Connection con = sqlconnection.CONN();
                // On a null connection or an exception, prolist stays empty. onPostExecute still
                // binds it, which leaves an empty list after the toast.
                if (con == null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And" +
                                            " Try Again",
                                    Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else
                {
                    // Active=0 and tType='Student' limit the rows to active students. One mobile
                    // number can match several rows; for example, two matching rows give two list
                    // entries.
                    String query = "Select ID,FatherName,tType ,Name,ClassId,SectionId, Left(Name, 1) As NameCode from" +
                            " NMS_tblUsers where Active=0 and tType='Student' and MobileNo=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, MobileNo);
                    ResultSet rs = stmt.executeQuery();
                    List<String> stList = new ArrayList<String>();
                    // Each result row becomes its own map: A is the name, B the father's name, C
                    // the ID, D the class, E the section and F the type.
                    while(rs.next()) {
                        Map<String, String> datanum1 = new HashMap<String, String>();
                        datanum1.put("A", rs.getString("Name"));
                        datanum1.put("B", rs.getString("FatherName"));
                        datanum1.put("C", rs.getString("ID"));
                        datanum1.put("D", rs.getString("ClassId"));
                        datanum1.put("E", rs.getString("SectionId"));
                        datanum1.put("F", rs.getString("tType"));

                        prolist.add(datanum1);}
                    z = "Your Teacher List";

                    con.close();
                }
            }
            catch (Exception ex)
            {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And" +
                                        " Try Again",
                                Toast.LENGTH_LONG).show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }
}
