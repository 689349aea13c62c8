/*
 * Shows a teacher the active students of the teacher's class and section and lets the teacher open
 * or deactivate one. GetUser first loads ClassIDS and SectionIDS for the teacher ID from the "IDS"
 * extra and, on success, chains Get_Data to fill the list. Tapping a row puts that student's ID
 * into IDS and swaps the list layout for an action panel. From the panel one button opens
 * Update_Student, another runs DeleteData, and Back returns to the list. A successful DeleteData
 * runs Get_Data again to refresh the list.
 */
package com.miriria.in;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TStudent_list extends AppCompatActivity {
    Button Approvebtn, Unapprovebtn, Backbtn;
    ListView Lst;
    LinearLayout Prgbar, Approvelay, Mainlayout;
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;
    /**
     * IDS starts as the teacher ID and is overwritten with the chosen student's ID on each item
     * click, so after a tap it no longer identifies the teacher. ClassIDS and SectionIDS stay set
     * and are reused by every Get_Data run.
     */
    String IDS, ClassIDS, SectionIDS;
    private ImageView splashScreenImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tstudent_list);
        Intent i = getIntent();
        IDS = i.getStringExtra("IDS");
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);

        Prgbar = findViewById(R.id.probar);
        Prgbar.setVisibility(LinearLayout.INVISIBLE);

        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = findViewById(R.id.prb);
        splashScreenImage.startAnimation(rotateAnimation);
        Mainlayout = findViewById(R.id.mainlayout);
        Approvelay = findViewById(R.id.approvelay);
        // The action panel stays hidden until a row is chosen; Approvelay and Mainlayout are
        // always toggled as a pair.
        Approvelay.setVisibility(LinearLayout.INVISIBLE);

        Approvebtn = findViewById(R.id.approve);
        Unapprovebtn = findViewById(R.id.reject);
        Backbtn = findViewById(R.id.back);
        Lst = findViewById(R.id.lst);

        Backbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only swaps the panels back, and IDS keeps the selected student's ID.
                Approvelay.setVisibility(LinearLayout.INVISIBLE);
                Mainlayout.setVisibility(LinearLayout.VISIBLE);

            }
        });

        Approvebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the selected student's ID, not the teacher's, to Update_Student. finish()
                // then removes this screen from the back stack.
                Intent i=new Intent(TStudent_list.this,Update_Student.class);
                i.putExtra("IDS",IDS);
                startActivity(i);
                finish();
            }
        });

        Unapprovebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deactivates whichever student ID IDS currently holds, which is the last row
                // tapped.
                DeleteData deleteData = new DeleteData();
                deleteData.execute("");
            }
        });

        // Starts the load chain. Get_Data needs the IDs that GetUser sets, so it is started only
        // from GetUser's onPostExecute.
        GetUser getUser = new TStudent_list.GetUser();
        getUser.execute("");
    }
    public class GetUser extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            Prgbar.setVisibility(LinearLayout.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r) {
            Prgbar.setVisibility(LinearLayout.INVISIBLE);
            // Chained here, after doInBackground has finished, so the class and section fields are
            // set before Get_Data binds them. On failure the list is never loaded.
            if (isSuccess) {
                Get_Data get_data = new TStudent_list.Get_Data();
                get_data.execute("");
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
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Prgbar.setVisibility(LinearLayout.INVISIBLE);
                        }
                    });

                } else {
                    PreparedStatement preparedStatement = con.prepareStatement("select * from NMS_tblUsers where ID=? and Active=0 and tType='Teacher'");
                    preparedStatement.setString(1, IDS);
                    ResultSet rs = preparedStatement.executeQuery();
                    // If several teacher rows match, the last one's class and section win.
                    while (rs.next()) {

                        ClassIDS = rs.getString("ClassID");
                        SectionIDS = rs.getString("SectionID");

                    }
                    z = "";

                    isSuccess = true;
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                z = "Please Check Internet" + ex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                    }
                });

            }

            return z;
        }


    }
    /**
     * Each run is a new instance with a fresh prolist, so a reload after DeleteData replaces the
     * list rather than adding to it.
     */
    public class Get_Data extends AsyncTask<String, String, String> {
        String z="";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();

        @Override
        protected void onPreExecute() {
            Prgbar.setVisibility(LinearLayout.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {


            Prgbar.setVisibility(LinearLayout.INVISIBLE);

            // Keys A, B, C and E map, in order, to the codename, name, mobilenotxt and ids views
            // of each user_lst row. The keys put in doInBackground must match these.
            final String[] Submenu = {"A", "B", "C","E"};

            // The adapter is built even when loading failed; the list then shows whatever rows
            // were added before the failure, or none.
            final SimpleAdapter ADA = new SimpleAdapter(TStudent_list.this,prolist, R.layout.user_lst, Submenu, new int[] {R.id.codename,R.id.name, R.id.mobilenotxt,R.id.ids});

            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // SimpleAdapter returns the map stored for that row, which doInBackground
                    // created as a HashMap, so the cast holds. Key E holds the student's ID.
                    HashMap<String , String> obj = (HashMap<String , String>) ADA.getItem(position);

                    IDS = obj.get("E");
                    Approvelay.setVisibility(LinearLayout.VISIBLE);
                    Mainlayout.setVisibility(LinearLayout.INVISIBLE);

                }
            });

        }


        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Prgbar.setVisibility(LinearLayout.INVISIBLE);
                        }
                    });
                } else {
                    // Left(Name, 1) gives the first character as NameCode; for example, a name
                    // starting with "S" shows "S" in the codename view. Only rows with Active=0
                    // are listed, so students deactivated by DeleteData drop out on the next load.
                    PreparedStatement preparedStatement = con.prepareStatement("Select ID,MobileNo,tType ,Name, Left(Name, 1) As NameCode from NMS_tblusers where ClassID=? and SectionID=? and Active=0 and tType='Student'");
                    preparedStatement.setString(1, ClassIDS);
                    preparedStatement.setString(2, SectionIDS);
                    ResultSet rs = preparedStatement.executeQuery();

                    List<Map<String,String>> ListItem = new ArrayList<Map<String,String>>();

                    while(rs.next()){
                        Map<String,String> item = new HashMap<String,String>();
                        item.put("A", rs.getString("NameCode"));
                        item.put("B", rs.getString("Name"));
                        item.put("C", rs.getString("MobileNo"));
                        item.put("E", rs.getString("ID"));
                        prolist.add(item);

                    }
                    // z is not shown by onPostExecute, so this text never reaches the user.
                    z = "Your Teacher List";

                    con.close();
                }
            } catch (Exception ex) {

                // There is no isSuccess flag here, so onPostExecute still builds the list after
                // this toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                    }
                });

            }
            return z;
        }

    }
    /**
     * Sets Active=1 for the student in IDS. Since Get_Data lists only Active=0 rows, the reload
     * after success drops that student from the list.
     */
    public class DeleteData extends AsyncTask<String, String, String> {
        String z="";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() { Prgbar.setVisibility(LinearLayout.VISIBLE); }

        @Override
        protected void onPostExecute(String r) {
            Prgbar.setVisibility(LinearLayout.GONE);
            if (isSuccess==true)
            {
                Toast.makeText(getApplicationContext(),"Record Deleted.", Toast.LENGTH_SHORT).show();
                Approvelay.setVisibility(LinearLayout.INVISIBLE);
                Mainlayout.setVisibility(LinearLayout.VISIBLE);
                // A finished AsyncTask cannot be executed again, so a new Get_Data instance
                // performs the reload.
                Get_Data getData = new Get_Data();
                getData.execute("");

            }
            else {
                // On failure the connection message or the exception text is shown, and the action
                // panel stays open.
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }

                else
                {
                    // deactivates the student instead of deleting the row
                    String query = "update [NMS_tblUsers] set Active=1 Where ID=?";
                    // prepareStatement returns a PreparedStatement, so the casts on the next two
                    // lines succeed. The student ID is the only bound parameter.
                    Statement stmt = con.prepareStatement(query) ;
                    ((PreparedStatement) stmt).setString(1, IDS);
                    ((PreparedStatement) stmt).executeUpdate();
                    z = "Added Successfully Your Bank Details";

                    isSuccess=true;
                    con.close();
                }
            }
            catch (Exception ex)
            {
                isSuccess = false;
                z = ""+ex;
            }
            return z;
        }


    }
}
