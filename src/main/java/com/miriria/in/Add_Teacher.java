/*
 * Collects a teacher's details on one screen and saves them to a remote SQL Server table over
 * JDBC. Each database call runs in an AsyncTask, so the UI thread only shows and hides the
 * progress overlay and updates the views. Class and section are chosen from a shared pop-up list
 * that Get_Class or Get_Section fills; the picked IDs go into ClassIDS and SectionIDS for the
 * insert to read. Submit first runs MobileNochake, which looks the mobile number up among active
 * teachers. Only when that lookup finishes with no match does it start Insertdate on the UI
 * thread, so an insert always follows a completed lookup.
 */
package com.miriria.in;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Add_Teacher extends AppCompatActivity {
    /**
     * Pbbar is the spinner overlay that each task shows in onPreExecute and hides when done.
     * ListLayout wraps the pick list; it becomes visible on a class or section tap and is hidden
     * again once an item is chosen.
     */
    LinearLayout Pbbar,ListLayout;
    ImageView splashScreenImage;
    SqlConnection sqlconnection;
    /**
     * ClassIDS and SectionIDS hold the IDs from the last class and section picks and are null
     * until a pick is made. Insertdate reads them as they are at the moment it runs.
     */
    String IDS,ClassIDS,SectionIDS;
    EditText Name,MobileNo,Address,City,State;
    TextView Classtxt,Sectiontxt;
    ListView Lst;
    Button Submit;
    DatabaceHelper databaceHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        sqlconnection=new SqlConnection();
        databaceHelper=new DatabaceHelper(this);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);

        splashScreenImage = findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);
        Pbbar= findViewById(R.id.probar);
        Pbbar.setVisibility(View.INVISIBLE);
        ListLayout= findViewById(R.id.lstlayout);
        ListLayout.setVisibility(View.INVISIBLE);

        Name=(EditText)findViewById(R.id.nametxt);
        MobileNo=(EditText)findViewById(R.id.mobilenotxt);
        Address=(EditText)findViewById(R.id.addresstxt);
        City=(EditText)findViewById(R.id.citytxt);
        State=(EditText)findViewById(R.id.statetxt);
        Submit=(Button)findViewById(R.id.submit);
        Classtxt=(TextView)findViewById(R.id.classtxt);
        Sectiontxt=(TextView)findViewById(R.id.sectiontxt);
        Lst=(ListView)findViewById(R.id.lst);
        // Each tap starts a fresh Get_Class task, because an AsyncTask instance can be executed
        // only once. The pick panel appears before its data arrives.
        Classtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListLayout.setVisibility(View.VISIBLE);
                new Get_Class().execute("");
            }
        });
        // Uses the same ListView as the class picker. Whichever task finishes last installs its
        // adapter and click listener, so that task decides which field a pick updates.
        Sectiontxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListLayout.setVisibility(View.VISIBLE);
                new Get_Section().execute("");
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-short-circuit | evaluates all three checks, and City, State and the
                // class and section picks are not required here. For example, a name of three
                // spaces trims to empty and blocks the save.
                boolean Check=Name.getText().toString().trim().equalsIgnoreCase("") |
                Address.getText().toString().trim().equalsIgnoreCase("")
                |MobileNo.getText().toString().trim().equalsIgnoreCase("");
                if (Check){
                    Toast.makeText(getApplicationContext(),"Fill All Details ",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // Only insert the teacher if the mobile number is not taken yet
                    MobileNochake m=new MobileNochake();
                    m.execute("");
                }
            }
        });

    }


    /**
     * Checks whether the typed mobile number already belongs to an active teacher row. Here
     * isSuccess true means a duplicate was found, not that anything was saved.
     */
    public class MobileNochake extends AsyncTask<String, String, String>
    {
        String z = "";Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            // Only the duplicate case shows a message here. A null connection or an exception
            // leaves isSuccess false, so the task ends without a toast and without starting an
            // insert.
            if (isSuccess) {
                Toast.makeText(getApplicationContext(),"Mobile No Already Exists",
                        Toast.LENGTH_SHORT).show();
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
                    z = "Please Check your Internet Connection And Try Again";
                }
                else
                {
                    // The number is bound as a parameter. Active=0 and tType='Teacher' limit the
                    // match to active teacher rows, so a row of another type with the same number
                    // does not count.
                    String query = "Select * from NMS_tblUsers where MobileNo =? and Active=" +
                            "0 and tType='Teacher'";
                    PreparedStatement st = con.prepareStatement(query);
                    st.setString(1, MobileNo.getText().toString());
                    ResultSet rs = st.executeQuery();
                    // A single matching row is enough to treat the number as taken.
                    if (rs.next())
                    {
                        z = "Welcome";
                        isSuccess=true;
                    }
                    else
                    {
                        z = "Invalid User Id And Password";
                        isSuccess = false;
                        // AsyncTask.execute must be called on the UI thread, so the insert is
                        // posted there rather than started from doInBackground. Insertdate reads
                        // the EditText fields again when it runs, so it uses whatever is on screen
                        // at that time.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Insertdate re=new Insertdate();
                                re.execute("");
                                Pbbar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    con.close();
                }
            }
            catch (Exception ex)
            {
                isSuccess = false;
                z = "Ex" +ex;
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
     * Inserts one teacher row built from the form fields and the picked class and section IDs. The
     * type, password and Active columns get fixed values written into the SQL itself, so only
     * seven parameters are bound.
     */
    public class Insertdate extends AsyncTask<String, String, String>
    {
        String z = "";Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r)
        {
            // On success only Name, Address and MobileNo are cleared; City, State and the class
            // and section choices stay for the next entry. On failure z holds either the
            // connection message or the exception text, shown as a long toast.
            Pbbar.setVisibility(View.GONE);
            if(isSuccess)
            {
                Toast.makeText(getApplicationContext(), "Record Save.", Toast.LENGTH_SHORT).show();
                Name.setText("");
                Address.setText("");
                MobileNo.setText("");
            }
            else {
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try{
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {
                    // Parameter order must match the column list. Positions 1 to 5 are Name,
                    // Address, City, State and MobileNo, then 6 and 7 are ClassID and SectionID,
                    // which come after the three literal values.
                    PreparedStatement pretate=con.prepareStatement("INSERT INTO [dbo].NMS_tblUsers (Name,Address,City,State," +
                            "MobileNo,tType,fldPass,Active,ClassID,SectionID) VALUES(?,?,?,?,?,'Teacher',12345,0,?,?)");
                    pretate.setString(1, Name.getText().toString());
                    pretate.setString(2, Address.getText().toString());
                    pretate.setString(3, City.getText().toString());
                    pretate.setString(4, State.getText().toString());
                    pretate.setString(5, MobileNo.getText().toString());
                    pretate.setString(6, ClassIDS);
                    pretate.setString(7, SectionIDS);
                    // The returned update count is not checked; getting past this call without an
                    // exception is what counts as success.
                    pretate.executeUpdate();

                    z = "Added Successfully Your Bank Details";
                    isSuccess = true;
                    con.close();
                }
            }
            catch (Exception ex)
            {
                isSuccess = false;
                z = ex +"";

            }
            return z;
        }
    }

    /**
     * Loads every section row from the master table, ordered by srNo, into prolist and binds it to
     * the shared pick list. Picking a row fills Sectiontxt and SectionIDS.
     */
    public class Get_Section extends AsyncTask<String, String, String>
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
            // The keys map in order onto the three row views: A, the first letter, goes to
            // codename; B, the full name, goes to name; E, the ID, goes to ids.
            String[] fromwhere = { "A","B","E" };
            final SimpleAdapter ADA = new SimpleAdapter(Add_Teacher.this, prolist,
                    R.layout.subject_lst, fromwhere,
                    new int[] { R.id.codename,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            // The listener is replaced on every load, so it is always set together with the
            // adapter it reads from.
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // SimpleAdapter returns the same HashMap that doInBackground built for that
                    // row, so the cast holds.
                    HashMap< String, String > psss =(HashMap< String, String >) ADA.getItem(position);
                    Sectiontxt.setText(psss.get("B"));
                    SectionIDS = psss.get("E");
                    ListLayout.setVisibility(View.INVISIBLE);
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
                // runs and installs an empty list while the pick panel stays open.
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
                    // Left(fldName, 1) gives the one-letter code shown beside each name; for
                    // example, a name "Rose" yields "R".
                    String query = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from" +
                            " NMS_tblMaster where tType='Section' order by srNo";
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();
                    List<String> stList = new ArrayList<String>();
                    while(rs.next()) {
                        Map<String, String> datanum1 = new HashMap<String, String>();
                        datanum1.put("A", rs.getString("NameCode"));
                        datanum1.put("B", rs.getString("fldName"));
                        datanum1.put("E", rs.getString("ID"));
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

    /**
     * Follows the same flow as Get_Section but for rows whose tType is Class. A pick fills
     * Classtxt and ClassIDS.
     */
    public class Get_Class extends AsyncTask<String, String, String>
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
            String[] fromwhere = { "A","B","E" };
            final SimpleAdapter ADA = new SimpleAdapter(Add_Teacher.this, prolist,
                    R.layout.subject_lst, fromwhere,
                    new int[] { R.id.codename,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    HashMap< String, String > psss =(HashMap< String, String >) ADA.getItem(position);
                    // Shows the chosen class name and keeps its ID for Insertdate; hiding
                    // ListLayout closes the pick panel.
                    Classtxt.setText(psss.get("B"));
                    ClassIDS = psss.get("E");
                    ListLayout.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                Connection con = sqlconnection.CONN();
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
                    // Only the tType filter differs from the section query; both read ID, fldName
                    // and the first letter as NameCode.
                    String query = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from" +
                            " NMS_tblMaster where tType='Class' order by srNo";
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();
                    List<String> stList = new ArrayList<String>();
                    while(rs.next()) {
                        Map<String, String> datanum1 = new HashMap<String, String>();
                        datanum1.put("A", rs.getString("NameCode"));
                        datanum1.put("B", rs.getString("fldName"));
                        datanum1.put("E", rs.getString("ID"));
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
