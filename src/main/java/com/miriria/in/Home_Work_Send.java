/*
 * Lets a user build a homework entry: pick a class, section and subject from lists loaded from the
 * NMS_tblMaster table on a SQL server, type a heading and details, then insert a row into
 * NMS_tblHomeWork. Each database call runs in an AsyncTask: its doInBackground gets a connection
 * from SqlConnection.CONN(), and its onPreExecute and onPostExecute show and hide the progress bar
 * and update views on the UI thread. The three lookup tasks share one ListView and one layout, and
 * a tapped item writes its ID into ClassIDS, SectionIDS or SubjectID, which both insert tasks then
 * read. Submit saves a row with Active 0, while Add image saves one with Active 1, keeps the new
 * row ID in AutoID and reveals filelayout, whose Image and Video buttons forward that ID to an
 * upload screen.
 */
package com.miriria.in;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Home_Work_Send extends AppCompatActivity
{
    /**
     * Source of JDBC connections; each task calls CONN() once per run and treats a null result as
     * a failed connection.
     */
    SqlConnection sqlconnection;
    DatabaceHelper databaceHelper;
    /**
     * Both come from the launching Intent and are null if that extra is absent; IDS is bound to
     * the UserID column and User to the Ttype column of each inserted row.
     */
    String User,IDS;
    ImageView splashScreenImage;
    /**
     * Pbbar is the progress overlay, ListLayout holds the shared pick list, and filelayout is the
     * panel revealed after Add image succeeds; all three start INVISIBLE in onCreate.
     */
    LinearLayout Pbbar,ListLayout,filelayout;
    ListView Lst;
    TextView Classtxt,Sectiontxt,Subjecttxt;
    EditText Headingtxt,Detailstxt;
    Button Submit,Addimg,Image,Video,Back;
    String X="0";
    /**
     * ID of the homework row read back by Insertdatewithimg; it stays null until that task
     * succeeds, and the Image and Video buttons forward it.
     */
    String  AutoID;
    /**
     * Master table IDs, set only when an item is tapped in the pick list; null means not chosen
     * yet, and the Submit and Add image checks reject that.
     */
    String   ClassIDS,SectionIDS,SubjectID;
    Integer  one=1;
    Integer  zero=0;
    Integer  name;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_send);
        Intent i=getIntent();
        User=i.getStringExtra("User");
        IDS=i.getStringExtra("IDS");
        sqlconnection=new SqlConnection();
        databaceHelper=new DatabaceHelper(this);

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView)findViewById(R.id.prb);
        splashScreenImage.startAnimation(anim);
        Pbbar=(LinearLayout) findViewById(R.id.probar);
        // Stays hidden until a task's onPreExecute shows it.
        Pbbar.setVisibility(View.INVISIBLE);
        filelayout=(LinearLayout) findViewById(R.id.filelayout);
        filelayout.setVisibility(View.INVISIBLE);
        ListLayout=(LinearLayout) findViewById(R.id.lstlayout);
        // The pick list appears only when Class, Section or Subject is tapped, and the tap handler
        // hides it again once an item is chosen.
        ListLayout.setVisibility(View.INVISIBLE);
        Lst=(ListView) findViewById(R.id.lst);
        Classtxt=(TextView) findViewById(R.id.classtxt);
        Sectiontxt=(TextView) findViewById(R.id.sectiontxt);
        Subjecttxt=(TextView) findViewById(R.id.subjecttxt);
        Headingtxt=(EditText) findViewById(R.id.headingtxt);
        Detailstxt=(EditText) findViewById(R.id.detailstxt);
        Submit=(Button) findViewById(R.id.submit);
        Addimg=(Button) findViewById(R.id.addimg);
        Image=(Button) findViewById(R.id.image);
        Video=(Button) findViewById(R.id.video);
        Back=(Button) findViewById(R.id.back);
        // Each label tap builds a new task, because an AsyncTask instance can be executed only
        // once.
        Classtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListLayout.setVisibility(View.VISIBLE);
                new Get_Class().execute("");
            }
        });
        Sectiontxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListLayout.setVisibility(View.VISIBLE);
                new Get_Section().execute("");
            }
        });
        Subjecttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListLayout.setVisibility(View.VISIBLE);
                new Get_Subject().execute("");
            }
        });
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank heading or blank details, after trimming, or a class, section or subject
                // never picked blocks the save. The non-short-circuit | evaluates every side, which
                // has no effect here because all are plain reads.
                if (
                        Headingtxt.getText().toString().trim().equalsIgnoreCase("") |
                                Detailstxt.getText().toString().trim().equalsIgnoreCase("")
                                | ClassIDS == null | SectionIDS == null | SubjectID == null
                        )
                {
                    // Nothing is sent, and the fields keep what was typed.
                    Toast.makeText(getApplicationContext(), "Fill All Details ", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The plain insert; on success its onPostExecute clears the form.
                    new Insertdate().execute("");

                }
            }
        });
        Addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same completeness check as Submit.
                if (
                        Headingtxt.getText().toString().trim().equalsIgnoreCase("") |
                                Detailstxt.getText().toString().trim().equalsIgnoreCase("")
                                | ClassIDS == null | SectionIDS == null | SubjectID == null
                        )
                {
                    Toast.makeText(getApplicationContext(), "Fill All Details ", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // This insert reads back the new row ID, which the Image and Video buttons
                    // need before they can hand it to the upload screens.
                    new Insertdatewithimg().execute("");

                }

            }
        });
        Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the homework row ID, the chosen class and section and the user to the
                // upload screen. Subject is not forwarded. The "X" extra carries the name field.
                Intent i=new Intent(Home_Work_Send.this,Image_Uplode.class );
                // AutoID is still null here if Add image has not succeeded on this screen.
                i.putExtra("AutoID",AutoID);
                i.putExtra("ClassIDS",ClassIDS);
                i.putExtra("SectionIDS",SectionIDS);
                i.putExtra("IDS",IDS);
                i.putExtra("User",User);
                i.putExtra("X",name);
                startActivity(i);
                // finish() removes this screen, so going back from the upload screen does not
                // return to this form.
                finish();
            }
        });
        Video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the image path, sent to the video upload screen instead.
                Intent i=new Intent(Home_Work_Send.this,Vidio_Uplode.class );
                i.putExtra("AutoID",AutoID);
                i.putExtra("ClassIDS",ClassIDS);
                i.putExtra("SectionIDS",SectionIDS);
                i.putExtra("IDS",IDS);
                i.putExtra("User",User);
                i.putExtra("X",name);
                startActivity(i);
                finish();
            }
        });
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; AutoID and the picked IDs keep their values.
                filelayout.setVisibility(View.INVISIBLE);
            }
        });


    }
    /**
     * Saves the homework without attachments. z and isSuccess are written in doInBackground and
     * read in onPostExecute, which AsyncTask runs afterwards on the UI thread, so the result is
     * seen there.
     */
    @SuppressLint("StaticFieldLeak")
    public class Insertdate extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;


        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground starts.
            Pbbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r)
        {
            // GONE rather than INVISIBLE, so the bar also gives up its layout space.
            Pbbar.setVisibility(View.GONE);
            // On failure z, the connection error or the exception text, is shown.
            if(isSuccess)
            {

                Toast.makeText(getApplicationContext(),"Record Save.",Toast.LENGTH_SHORT).show();
                // Only the text is cleared; ClassIDS, SectionIDS and SubjectID keep their values,
                // so a new heading and new details alone pass the Submit check and reuse the
                // earlier choices.
                Detailstxt.setText("");
                Headingtxt.setText("");
                Sectiontxt.setText("");
                Classtxt.setText("");
                Subjecttxt.setText("");
            }
            else {
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // A null connection leaves isSuccess false and puts the connection message in z
                // for the toast.
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {
                    // Locale.ENGLISH keeps plain Western digits whatever the device language:
                    // two-digit month and day, then a four-digit year, so the fifth day of the
                    // third month starts 03/05/.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                    Calendar C=Calendar.getInstance();
                    String s=sdf.format(C.getTime());

                    // Date, text and IDs go in as bound parameters. Active is fixed at 0 in the
                    // SQL text, while the image path writes 1, and IDs are bound as strings,
                    // leaving any conversion to the server.
                    String query = "INSERT INTO NMS_tblHomeWork      (fldDate,heading,Question,ClassID,SectionID,SubjectID,Active,UserID,Ttype)\n" +
                              " VALUES(?,?,?,?,?,?,0,?,?)";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, s);
                    preparedStatement.setString(2, Headingtxt.getText().toString());
                    preparedStatement.setString(3, Detailstxt.getText().toString());
                    preparedStatement.setString(4, ClassIDS);
                    preparedStatement.setString(5, SectionIDS);
                    preparedStatement.setString(6, SubjectID);
                    preparedStatement.setString(7, IDS);
                    preparedStatement.setString(8, User);
                    // Any SQL error here jumps to the catch, which stores the exception text in z
                    // for the toast.
                    preparedStatement.executeUpdate();
                    z="Added Successfully Your Bank Details";
                    isSuccess = true;
                    con.close();
                }
            }
            catch (Exception ex)
            {
                isSuccess = false;
                z = ex + "";
            }
            return z;
        }
    }
    /**
     * Same insert as Insertdate, but it reads back the generated ID and on success reveals
     * filelayout instead of clearing the form, so the entered text remains.
     */
    @SuppressLint("StaticFieldLeak")
    public class Insertdatewithimg extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute()
        {
            Pbbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r)
        {
            Pbbar.setVisibility(View.GONE);
            if(isSuccess)
            {
                // AutoID is already set here, because doInBackground has finished before this
                // runs.
                filelayout.setVisibility(View.VISIBLE);

            }
            else {
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // On a null connection z holds the connection message and filelayout stays hidden.
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    z = "Error in connection with SQL server";
                }
                else
                {
                    // Same MM/dd/yyyy date as the plain insert.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                    Calendar C=Calendar.getInstance();
                    String s=sdf.format(C.getTime());


                    // Inserts the homework and returns the new row's ID for the file upload screens
                    String query =
                            "insert into dbo.NMS_tblHomeWork (fldDate,heading,Question,ClassID,SectionID,SubjectID,Active,UserID,Ttype)  OUTPUT INSERTED.ID  VALUES "
                                    +" (?,?,?,?,?,?,1,?,?)";

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, s);
                    preparedStatement.setString(2, Headingtxt.getText().toString());
                    preparedStatement.setString(3, Detailstxt.getText().toString());
                    preparedStatement.setString(4, ClassIDS);
                    preparedStatement.setString(5, SectionIDS);
                    preparedStatement.setString(6, SubjectID);
                    preparedStatement.setString(7, IDS);
                    preparedStatement.setString(8, User);
                    // With OUTPUT INSERTED.ID the INSERT yields a result set, so executeQuery is
                    // used instead of executeUpdate.
                    ResultSet rs = preparedStatement.executeQuery();
                    // The loop keeps the ID of the last row read, which for this single-row insert
                    // is the only one.
                    while (rs.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        AutoID=rs.getString("ID");
                    }

                    z="Added Successfully Your Bank Details";
                    // isSuccess is set only after the result set is read, so an error while
                    // reading it still counts as failure.
                    isSuccess = true;

                    con.close();
                }
            }
            catch (Exception ex)
            {
                isSuccess = false;
                z = ex + "";
            }
            return z;
        }
    }
    /**
     * Loads subject rows into prolist and binds them to the shared list, and a tap stores the
     * subject's name and ID. Unlike the class and section queries this one has no ORDER BY, so
     * rows come in the server's order.
     */
    @SuppressLint("StaticFieldLeak")
    public class Get_Subject extends AsyncTask<String,String,String>
    {
        String z = "";
        /**
         * Filled in doInBackground and bound to the adapter in onPostExecute; on a failed
         * connection it stays empty, and the list shows no rows.
         */
        List<Map<String,String>> prolist = new ArrayList<Map<String,String>>();
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(String r) {
            // Runs after doInBackground even when that failed, so an empty prolist still replaces
            // the list's previous adapter.
            Pbbar.setVisibility(View.INVISIBLE);
            String[] fromwhere = { "A","B","E"};
            // Keys A, B and E map in order to the codename, name and ids views of subject_lst, so
            // each row shows the initial, the full name and the ID.
            final ListAdapter ADA =new SimpleAdapter(Home_Work_Send.this,prolist,R.layout.subject_lst,fromwhere,new int[]{R.id.codename,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            // Setting the listener here replaces the one from whichever lookup ran before, so a
            // tap fills the field of the list loaded last.
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The cast holds because every item in prolist is a HashMap built in
                    // doInBackground.
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) ADA.getItem(position);
                    // B is the display name and E is the master table ID that gets saved.
                    Subjecttxt.setText(map.get("B"));
                    SubjectID=map.get("E");
                    ListLayout.setVisibility(View.INVISIBLE);
                }
            });

        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    // Toasts and view changes must run on the UI thread, and doInBackground does
                    // not run there, so they are posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else
                {
                    // Left(fldName, 1) gives the first character as NameCode; a name such as
                    // Science yields S.
                    String query = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='SUBJECT'";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet rs = preparedStatement.executeQuery();
                    List<Map<String, String>> resultslit = new ArrayList<Map<String, String>>();
                    while (rs.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("A", rs.getString("NameCode"));
                        map.put("B", rs.getString("fldName"));
                        map.put("E", rs.getString("ID"));
                        prolist.add(map);
                    }
                    z="Your Teacher List";
                    con.close();
                }
            }
            catch (Exception e)
            {
                // Failures are only toasted. The exception is dropped, and prolist keeps any rows
                // added before it was thrown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }
    /**
     * Same flow as Get_Subject for rows whose tType is Section, sorted by srNo; the chosen ID goes
     * to SectionIDS.
     */
    @SuppressLint("StaticFieldLeak")
    public class Get_Section extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String,String>> prolist = new ArrayList<Map<String,String>>();
        @Override
        protected void onPreExecute() {
            // All tasks share one progress bar, so when lookups overlap, the first to finish hides
            // it.
            Pbbar.setVisibility(View.VISIBLE);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            String[] fromwhere = { "A","B","E"};
            final ListAdapter ADA =new SimpleAdapter(Home_Work_Send.this,prolist,R.layout.subject_lst,fromwhere,new int[]{R.id.codename,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) ADA.getItem(position);
                    Sectiontxt.setText(map.get("B"));
                    // Both insert tasks bind this as the SectionID parameter.
                    SectionIDS=map.get("E");
                    ListLayout.setVisibility(View.INVISIBLE);
                }
            });

        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else
                {
                    // srNo sets the order in which sections are listed.
                    String query = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Section' order by srNo";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet rs = preparedStatement.executeQuery();
                    List<Map<String, String>> resultslit = new ArrayList<Map<String, String>>();
                    while (rs.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("A", rs.getString("NameCode"));
                        map.put("B", rs.getString("fldName"));
                        map.put("E", rs.getString("ID"));
                        prolist.add(map);
                    }
                    z="Your Teacher List";
                    con.close();
                }
            }
            catch (Exception e)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }
    /**
     * Same flow for class rows, ordered by srNo; a tap sets Classtxt and ClassIDS.
     */
    @SuppressLint("StaticFieldLeak")
    public class Get_Class extends AsyncTask<String,String,String>
    {
        String z = "";
        List<Map<String,String>> prolist = new ArrayList<Map<String,String>>();
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            String[] fromwhere = { "A","B","E"};
            final ListAdapter ADA =new SimpleAdapter(Home_Work_Send.this,prolist,R.layout.subject_lst,fromwhere,new int[]{R.id.codename,R.id.name,R.id.ids});
            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) ADA.getItem(position);
                    Classtxt.setText(map.get("B"));
                    // Both insert tasks bind this ID as ClassID.
                    ClassIDS=map.get("E");
                    ListLayout.setVisibility(View.INVISIBLE);
                }
            });

        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                Connection con = sqlconnection.CONN();
                if (con == null)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                else
                {
                    String query = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Class' order by srNo";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet rs = preparedStatement.executeQuery();
                    List<Map<String, String>> resultslit = new ArrayList<Map<String, String>>();
                    while (rs.next()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("A", rs.getString("NameCode"));
                        map.put("B", rs.getString("fldName"));
                        map.put("E", rs.getString("ID"));
                        prolist.add(map);
                    }
                    z="Your Teacher List";
                    con.close();
                }
            }
            catch (Exception e)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }

}
