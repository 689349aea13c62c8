/*
 * Loads one student's record from the SQL server by the ID passed in the launching intent, fills
 * the edit form with it, and writes the edited values back. Every database call runs in an
 * AsyncTask. GetData reads the user row and resolves its class and section IDs to names through
 * the master table. Get_Class and Get_Section fill a shared pick list, and Updatedate issues a
 * single UPDATE. The tasks share the activity's fields: GetData first sets ClassIDS and
 * SectionIDS, a pick from the list may overwrite them, and Updatedate reads them. A successful
 * save opens the student list and closes this screen.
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

public class Update_Student extends AppCompatActivity {

    /**
     * Pbbar wraps the rotating progress image and is shown while a task runs. ListLayout holds the
     * class/section pick list and stays hidden until a picker label is tapped.
     */
    LinearLayout Pbbar,ListLayout;
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;
    /**
     * The S-prefixed strings carry values read by GetData on the background thread over to its
     * onPostExecute. ClassIDS and SectionIDS are the IDs that Updatedate writes back. They start
     * as the stored values and change only when the user picks an entry from the list.
     */
    String IDS,SName,SMobileNo,SAddress,SCity,SState,SClasstxt,SSectiontxt,SMotherName,SFatherName,
            ClassIDS,SectionIDS;

    EditText Name,MobileNo,Address,City,State,FatherName,MotherName;

    Button Submit;
    TextView Classtxt,Sectiontxt;
    ListView Lst;
    ImageView splashScreenImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student);

        // IDS is the row ID of the student being edited, and every query on this screen binds it.
        // getStringExtra returns null when the extra is absent.
        IDS = getIntent().getStringExtra("IDS");

        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);

        // The rotation runs continuously on the spinner image, so showing or hiding Pbbar is what
        // turns the busy indicator on and off.
        Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(myRotation);
        Pbbar = (LinearLayout) findViewById(R.id.probar);
        Pbbar.setVisibility(View.INVISIBLE);

        ListLayout = (LinearLayout) findViewById(R.id.lstlayout);
        ListLayout.setVisibility(View.INVISIBLE);

        Classtxt = (TextView) findViewById(R.id.classtxt);
        Sectiontxt = (TextView) findViewById(R.id.sectiontxt);


        Name = (EditText) findViewById(R.id.nametxt);
        FatherName = (EditText) findViewById(R.id.fathernametxt) ;
        MotherName = (EditText) findViewById(R.id.mothernametxt) ;
        MobileNo = (EditText) findViewById(R.id.mobilenotxt);
        Address = (EditText) findViewById(R.id.addresstxt);
        City = (EditText) findViewById(R.id.citytxt);
        State = (EditText) findViewById(R.id.statetxt);

        Submit = (Button) findViewById(R.id.submit);
        Lst = (ListView) findViewById(R.id.lst);

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name, address and mobile number are required, each checked after trimming,
                // so "   " counts as empty. The non-short-circuit & evaluates all three checks,
                // but the outcome is the same as with &&. City, state and parent names may be left
                // blank.
                if (!Name.getText().toString().trim().equalsIgnoreCase("")
                        &  (!Address.getText().toString().trim().equalsIgnoreCase(""))
                        & (!MobileNo.getText().toString().trim().equalsIgnoreCase(""))) {

                    new Updatedate().execute("");
                } else {

                    Toast.makeText(getApplicationContext(),"Fill All Details ",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each tap starts a fresh task that rebuilds the list from the server and rebinds Lst.
        // This replaces whatever adapter and click handler the section picker installed, and the
        // section picker does the same in turn.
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

        // Updatedate reads ClassIDS and SectionIDS as they stand, so they hold the stored values
        // only after this task has finished.
        new GetData().execute("");
    }
    /**
     * Reads the student row, then looks up the class and section names, and copies everything into
     * the form on the UI thread.
     */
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
            // If the connection was null or a query threw, isSuccess stays false and the form
            // keeps its empty fields. The toast for that case was already posted from
            // doInBackground.
            if (isSuccess) {
                Name.setText(SName);
                Address.setText(SAddress);
                MobileNo.setText(SMobileNo);
                City.setText(SCity);
                State.setText(SState);
                Classtxt.setText(SClasstxt);
                Sectiontxt.setText(SSectiontxt);
                FatherName.setText(SFatherName);
                MotherName.setText(SMotherName);
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {

                Connection con = sqlconnection.CONN();
                // A null connection is reported through runOnUiThread because toasts and view
                // changes must run on the main thread. isSuccess stays false in this case.
                if (con == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again",Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    // Only rows with Active=0 are read. If none match, the loop body never runs,
                    // every S field and both IDs stay null, and isSuccess is still set to true.
                    String Query = "select * from NMS_tblUsers where ID=? and Active=0";
                    PreparedStatement stmt = con.prepareStatement(Query);
                    stmt.setString(1, IDS);
                    ResultSet rs = stmt.executeQuery();
                    // Each iteration overwrites the fields, so if several rows matched, the last
                    // row's values are the ones kept.
                    while (rs.next()) {
                        SName = rs.getString("Name");
                        SMobileNo = rs.getString("MobileNo");
                        SAddress = rs.getString("Address");
                        SCity = rs.getString("City");
                        SState = rs.getString("State");
                        SFatherName = rs.getString("FatherName");
                        SMotherName = rs.getString("MotherName");
                        ClassIDS = rs.getString("ClassID");
                        SectionIDS = rs.getString("SectionID");
                    }
                    // The class ID from the user row is resolved to a display name through fldName
                    // in NMS_TblMaster. The same lookup is repeated below for the section ID.
                    PreparedStatement stmt1 = con.prepareStatement("Select * from NMS_TblMaster where ID=?");
                    stmt1.setString(1, ClassIDS);
                    ResultSet rs1 = stmt1.executeQuery();
                    while (rs1.next())
                    {
                        SClasstxt = rs1.getString("fldName");
                    }
                    PreparedStatement stmt2 = con.prepareStatement("Select * from NMS_TblMaster where ID=?");
                    stmt2.setString(1, SectionIDS);
                    ResultSet rs2 = stmt2.executeQuery();
                    while (rs2.next())
                    {
                        SSectiontxt = rs2.getString("fldName");
                    }


                    z = "";
                    isSuccess = true;
                    con.close();
                }
            }catch (Exception e) {
                isSuccess = false;
                // onPostExecute never displays z. The user sees the toast posted below instead.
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
    /**
     * Fetches every master row whose tType is 'Section', in srNo order, and shows them in Lst.
     * Tapping an entry sets the section label and SectionIDS.
     */
    public class Get_Section extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            // Keys A, B and E map in order to the codename, name and ids views of each row. Each
            // row therefore shows the first letter of the name, the full name and the ID.
            String[] fromwhere = {"A","B","E"};
            int[]viewswhere ={R.id.codename,R.id.name,R.id.ids};
            final SimpleAdapter ADA = new SimpleAdapter(Update_Student.this, prolist, R.layout.subject_lst, fromwhere, viewswhere);
            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    String name=(String) obj.get("B");
                    Sectiontxt.setText(name);
                    // Only SectionIDS and the label change here. The database is written only when
                    // Submit runs Updatedate.
                    SectionIDS=(String) obj.get("E");

                    ListLayout.setVisibility(View.INVISIBLE);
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
                            Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again",Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    // Left(fldName, 1) yields the one-character code for key A; for example,
                    // fldName "Alpha" gives NameCode "A". tType limits the rows to sections, and
                    // srNo sets the list order.
                    String query="Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Section' order by srNo";
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();
                    List<String> data = new ArrayList<String>();
                    while (rs.next()) {
                        Map<String, String> datanum1 = new HashMap<>();
                        datanum1.put("A", rs.getString("NameCode"));
                        datanum1.put("B", rs.getString("fldName"));
                        datanum1.put("E", rs.getString("ID"));
                        prolist.add(datanum1);
                    }
                    z = "Your Teacher List";

                    con.close();
                }
            }catch (Exception e) {
                // When an exception is thrown, prolist keeps whatever rows were added before it.
                // onPostExecute still builds an adapter from that list, which may be empty.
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
    /**
     * Follows the same flow as Get_Section, but for master rows whose tType is 'Class'. A tap sets
     * the class label and ClassIDS.
     */
    public class Get_Class extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);
            String[] fromwhere = {"A","B","E"};
            int[]viewswhere ={R.id.codename,R.id.name,R.id.ids};
            final SimpleAdapter ADA = new SimpleAdapter(Update_Student.this, prolist, R.layout.subject_lst, fromwhere, viewswhere);
            Lst.setAdapter(ADA);
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    String name=(String) obj.get("B");
                    Classtxt.setText(name);
                    // This replaces the value loaded by GetData, and Updatedate binds it as the
                    // seventh parameter of the UPDATE.
                    ClassIDS=(String) obj.get("E");

                    ListLayout.setVisibility(View.INVISIBLE);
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
                            Toast.makeText(getApplicationContext(),"Please Check your Internet Connection And Try Again",Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    String query="Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Class' order by srNo";
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();
                    List<String> data = new ArrayList<String>();
                    while (rs.next()) {
                        Map<String, String> datanum1 = new HashMap<>();
                        datanum1.put("A", rs.getString("NameCode"));
                        datanum1.put("B", rs.getString("fldName"));
                        datanum1.put("E", rs.getString("ID"));
                        prolist.add(datanum1);
                    }
                    z = "Your Teacher List";

                    con.close();
                }
            }catch (Exception e) {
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

    /**
     * Writes the form fields and the chosen class and section IDs back to the user row. On success
     * it returns to the student list; on failure it toasts the error text.
     */
    public class Updatedate extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {

            Pbbar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String r) {
            // GONE also removes the bar from the layout, unlike the INVISIBLE used by the other
            // tasks.
            Pbbar.setVisibility(View.GONE);

            if (isSuccess) {
                Toast.makeText(getApplicationContext(),"Record Update.",Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(Update_Student.this,Student_List.class);
                startActivity(intent);
                // finish() closes the form, so pressing Back from the list does not return to it.
                finish();
            }
            else {
                // On failure z holds either the fixed connection message or the exception's text.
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

                    // The UPDATE matches by ID only, without the Active=0 filter that GetData
                    // applies when loading.
                    String Query = "Update NMS_tblUsers set Name=?,FatherName=?," +
                            "MotherName=?,Address=?,City=?,State=?,ClassID=?," +
                            "SectionID=?,MobileNo=? where ID=?";

                    PreparedStatement preparedStatement = con.prepareStatement(Query);
                    // Parameter indexes follow the placeholder order in the query: 1 to 6 are the
                    // text fields, 7 and 8 the class and section IDs, 9 the mobile number and 10
                    // the row ID. The text is read when the task runs, not at the moment Submit
                    // was tapped.
                    preparedStatement.setString(1, Name.getText().toString());
                    preparedStatement.setString(2, FatherName.getText().toString());
                    preparedStatement.setString(3, MotherName.getText().toString());
                    preparedStatement.setString(4, Address.getText().toString());
                    preparedStatement.setString(5, City.getText().toString());
                    preparedStatement.setString(6, State.getText().toString());
                    preparedStatement.setString(7, ClassIDS);
                    preparedStatement.setString(8, SectionIDS);
                    preparedStatement.setString(9, MobileNo.getText().toString());
                    preparedStatement.setString(10, IDS);
                    preparedStatement.executeUpdate();
                    z = "Added Successfully Your Bank Details";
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
