/*
 * Registers a student in a remote SQL table from a form on this screen. Tapping the class or
 * section label runs a background task that loads rows from NMS_tblMaster into the shared picker
 * list, and picking a row stores its ID in ClassIDS or SectionIDS. Submit checks the required
 * fields, then MobileNochake looks for an existing student with the same mobile number, class and
 * section. Only when it finds none does it start Insertdate on the UI thread to write the new row.
 * Each task shows the progress overlay Pbbar while it runs and hides it afterward.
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

/**
 * Form views and the chosen class and section IDs live on the activity so the inner tasks can read
 * them directly.
 */
public class Add_Student extends AppCompatActivity {
    Button Submit;
    EditText  Name,FatherName, MotherName, MobileNo,Address,City,State;
    /**
     * ClassIDS and SectionIDS hold the ID column of the picked rows; null means nothing has been
     * picked yet, which blocks Submit.
     */
    String ClassIDS,SectionIDS,IDS;
    TextView Classtxt,Sectiontxt;
    /**
     * Pbbar is the progress overlay every task toggles; ListLayout wraps Lst, the one picker list
     * shared by the class and section tasks.
     */
    LinearLayout Pbbar,ListLayout;
    ImageView splashScreenImage;
    ListView Lst;
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__student);
        sqlconnection=new SqlConnection();
        databaceHelper=new DatabaceHelper(this);
        // The rotate animation is started once here; the tasks only change the overlay's
        // visibility.
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(myAnim);
        Pbbar=(LinearLayout)findViewById(R.id.probar);
        // The overlay and the picker both start hidden; the tasks and the label taps reveal them.
        Pbbar.setVisibility(View.INVISIBLE);
        ListLayout=(LinearLayout)findViewById(R.id.lstlayout);
        ListLayout.setVisibility(View.INVISIBLE);
        Classtxt=(TextView)findViewById(R.id.classtxt);
        Sectiontxt=(TextView)findViewById(R.id.sectiontxt);
        Name=(EditText)findViewById(R.id.nametxt);
        FatherName=(EditText)findViewById(R.id.fathernametxt);
        MotherName=(EditText)findViewById(R.id.mothernametxt);
        MobileNo=(EditText)findViewById(R.id.mobilenotxt);
        Address=(EditText)findViewById(R.id.addresstxt);
        City=(EditText)findViewById(R.id.citytxt);
        State=(EditText)findViewById(R.id.statetxt);
        Submit=(Button)findViewById(R.id.submit);
        Lst=(ListView)findViewById(R.id.lst);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single | evaluates every condition; submission is refused if name, address
                // or mobile is blank after trimming, or if class or section has not been picked.
                if (Name.getText().toString().trim().equalsIgnoreCase("")|
                    Address.getText().toString().trim().equalsIgnoreCase("")| MobileNo.getText().toString().trim().equalsIgnoreCase("")
                    | ClassIDS == null | SectionIDS == null)
                {
                    Toast toast= Toast.makeText(getApplicationContext(),"Fill All Details ", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {
                    Add_Student.MobileNochake UserLoginTask = new Add_Student.MobileNochake();// checks the mobile number in the background
                    // The insert is not started here; MobileNochake starts Insertdate itself when
                    // it finds no match.
                    UserLoginTask.execute("");

                }
            }
        });
        Classtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens right away; its rows are replaced when the task's onPostExecute
                // binds new data.
                ListLayout.setVisibility(View.VISIBLE);
                Add_Student.Get_Class UserLoginTask = new Add_Student.Get_Class();
                UserLoginTask.execute("");

            }
        });
        Sectiontxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListLayout.setVisibility(View.VISIBLE);
                Add_Student.Get_Section UserLoginTask = new Add_Student.Get_Section();
                UserLoginTask.execute("");

            }
        });
    }
    /**
     * Loads every Section row into prolist off the UI thread and, when done, binds it to Lst with
     * a click handler that records the chosen section. Get_Class differs only in the tType filter
     * and in which label and ID field it fills.
     */
    public class Get_Section extends AsyncTask<String,String,String> {
        String z = ""; List<Map<String, String>> prolist;
        @Override
        protected void onPreExecute() {
            // A fresh list on each run, so reopening the picker does not append to earlier
            // results.
            prolist= new ArrayList<Map<String, String>>();
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            // The keys map in order to the row views: A (initial) to codename, B (name) to name, E
            // (row ID) to ids.
            String[] fromwhere = {"A","B","E"};

            SimpleAdapter ADA = new SimpleAdapter(Add_Student.this, prolist, R.layout.subject_lst, fromwhere, new int[]{R.id.codename,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            // Replaces any listener set by Get_Class, so a tap on the shared list now sets the
            // section; whichever task finished last decides what a pick means.
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The cast holds because doInBackground stores each row as a HashMap.
                    HashMap< String, String > psss =(HashMap< String, String >) ADA.getItem(position);
                    Sectiontxt.setText(psss.get("B"));
                    SectionIDS = psss.get("E");
                    // Hiding the picker ends the selection; SectionIDS is now non-null for the
                    // Submit check.
                    ListLayout.setVisibility(View.INVISIBLE);
                }
            });

        }
        @Override
        protected String doInBackground(String... strings) {
            try
            {
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    // Toasts must be shown on the UI thread, so this path posts back; prolist
                    // stays empty and onPostExecute binds an empty list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast= Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG);
                            toast.show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else
                {
                    // Left(fldName, 1) yields the initial shown in the code column, e.g. a name
                    // "Alpha" gives "A"; rows come back sorted by srNo.
                    String queryv = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Section'";
                    PreparedStatement preparedStatement = con.prepareStatement(queryv + " order by srNo");
                    ResultSet rs = preparedStatement.executeQuery();
                    ArrayList data1 = new ArrayList();
                    // Each row becomes a map whose keys A, B and E match the adapter's from array.
                    while (rs.next()) {
                        Map<String,String> datanum = new HashMap<String,String>();
                        datanum.put("A", rs.getString("NameCode") );
                        datanum.put("B", rs.getString("fldName") );
                        datanum.put("E", rs.getString("ID") );
                        prolist.add(datanum);

                    }
                    z = "Your Teacher List";
                    con.close();
                }
            }
            catch (Exception e) {
                // Any connection or SQL failure lands here; rows read before the failure remain in
                // prolist and are still shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast= Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG);
                        toast.show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }}
    /**
     * Same flow as Get_Section, but loads Class rows, and its click handler fills Classtxt and
     * ClassIDS.
     */
    public class Get_Class extends AsyncTask<String,String,String> {
        String z = ""; List<Map<String, String>> prolist;
        @Override
        protected void onPreExecute() {
            prolist= new ArrayList<Map<String, String>>();
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            String[] fromwhere = {"A","B","E"};

            SimpleAdapter ADA = new SimpleAdapter(Add_Student.this, prolist, R.layout.subject_lst, fromwhere, new int[]{R.id.codename,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            // Overrides the shared list's handler so a tap now sets the class.
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    HashMap< String, String > psss =(HashMap< String, String >) ADA.getItem(position);
                    Classtxt.setText(psss.get("B"));
                    ClassIDS = psss.get("E");
                    ListLayout.setVisibility(View.INVISIBLE);
                }
            });

        }
        @Override
        protected String doInBackground(String... strings) {
            try
            {
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast= Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG);
                            toast.show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else
                {
                    // Only the tType literal differs from the section query.
                    String queryv = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Class'";
                    PreparedStatement preparedStatement = con.prepareStatement(queryv + " order by srNo");
                    ResultSet rs = preparedStatement.executeQuery();
                    ArrayList data1 = new ArrayList();
                    while (rs.next()) {
                        Map<String,String> datanum = new HashMap<String,String>();
                        datanum.put("A", rs.getString("NameCode") );
                        datanum.put("B", rs.getString("fldName") );
                        datanum.put("E", rs.getString("ID") );
                        prolist.add(datanum);

                    }

                    z = "Your Teacher List";
                    con.close();
                }
            }
            catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast= Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG);
                        toast.show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }}
    /**
     * Looks for an existing Student row with Active=0 that has the typed mobile number and the
     * picked class and section; the same number under a different class or section does not count
     * as a match. A match sets isSuccess, which onPostExecute reports as a duplicate.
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
            if (isSuccess)
            {
                Toast toast= Toast.makeText(getApplicationContext(),"Mobile No Already Exists", Toast.LENGTH_SHORT);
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
                    String query = "Select * from NMS_tblUsers where MobileNo =? and Active=0 and tType='Student' and ClassID=? and SectionID=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // Binds the raw text without trimming, the same text Insertdate later stores.
                    stmt.setString(1, MobileNo.getText().toString());
                    stmt.setString(2, ClassIDS);
                    stmt.setString(3, SectionIDS);
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next())
                    {
                        z = "Welcome";
                        isSuccess=true;
                    }
                    else
                    {
                        z = "Invalid User Id And Password";
                        // AsyncTask.execute must be called from the main thread, so the insert
                        // task is started through runOnUiThread rather than from this worker
                        // thread.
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
                // A failure leaves isSuccess false, so onPostExecute shows no toast and no insert
                // is started.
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
     * Writes the new student row and reports the result. On success it clears the personal fields,
     * while class, section, city and state keep their values.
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
            // GONE, unlike INVISIBLE elsewhere, also frees the overlay's layout space.
            Pbbar.setVisibility(View.GONE);

            if (isSuccess)
            {
                Toast toast= Toast.makeText(getApplicationContext(),"Record Save.", Toast.LENGTH_SHORT);
                toast.show();
                Name.setText("");
                Address.setText("");
                MobileNo.setText("");
                FatherName.setText("");
                MotherName.setText("");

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
                    // tType and Active are fixed literals; Active '0' is the value MobileNochake
                    // filters on, so later duplicate checks will find this row.
                    String query = " INSERT INTO [dbo].NMS_tblUsers (Name,FatherName,MotherName,Address,City,State,MobileNo,fldPass,ClassID,SectionID,tType,Active) VALUES(?,?,?,?,?,?,?,123456,?,?,'Student','0')";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    // setNString sends the text as a national (Unicode) string, so non-Latin names
                    // are kept; the two IDs are bound with plain setString.
                    preparedStatement.setNString(1, Name.getText().toString());
                    preparedStatement.setNString(2, FatherName.getText().toString());
                    preparedStatement.setNString(3, MotherName.getText().toString());
                    preparedStatement.setNString(4, Address.getText().toString());
                    preparedStatement.setNString(5, City.getText().toString());
                    preparedStatement.setNString(6, State.getText().toString());
                    preparedStatement.setNString(7, MobileNo.getText().toString());
                    preparedStatement.setString(8, ClassIDS);
                    preparedStatement.setString(9, SectionIDS);
                    preparedStatement.executeUpdate();
                    z = "Added Successfully Your Bank Details";
                    isSuccess=true;

                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                // The exception text becomes the message shown in the long failure toast.
                z = ""+ex;
            }
            return z;
        }
    }

}
