/*
 * Shows a screen where a user picks a class, then a section, then one inactive student, and either
 * opens that student in Update_Student or sets the student's Active flag to 1 on the SQL server.
 * Each step runs as its own AsyncTask: Get_Class, Get_Section and Get_Data query over a connection
 * from SqlConnection, build row maps on a worker thread, and then load them into the one shared
 * ListView. The tap handler each task installs stores an ID in a field, ClassIDS, SectionIDS or
 * IDS, and starts the next task. So the order is class, section, student: Get_Data reads both
 * earlier IDs, and the Approvelay buttons read IDS. DeleteData writes the flag and then reruns
 * Get_Data so the list is current.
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

public class Student_List extends AppCompatActivity {
    private ImageView splashScreenImage;
    LinearLayout Mainlayout,Approvelay;
    DatabaceHelper databaceHelper;
    /**
     * Set only by the list tap handlers, in the order ClassIDS, SectionIDS, IDS; each stays null
     * until its item has been tapped, and keeps its old value when an earlier choice changes.
     */
    String ClassIDS,SectionIDS,IDS;
    SqlConnection sqlconnection;
    LinearLayout Prgbar;
    TextView Classtxt,Sectiontxt;
    /**
     * All three lists are shown here in turn; each task's onPostExecute replaces both the adapter
     * and the item click listener, so what a tap does depends on the task that loaded the list
     * last.
     */
    ListView Lst;
    Button Approvebtn,Unapprovebtn,Backbtn;


    /**
     * Finds the views, hides the progress and action panels, and starts the class list loading;
     * every other step is driven by taps after that.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        sqlconnection=new SqlConnection();
        databaceHelper = new DatabaceHelper(this);
        Prgbar =  findViewById(R.id.probar);
        Prgbar.setVisibility(View.INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = findViewById(R.id.prb);
        // The rotation starts once here and keeps running; whether it is seen depends only on the
        // visibility of Prgbar, which each task toggles.
        splashScreenImage.startAnimation(animation);


        Mainlayout=findViewById(R.id.mainlayout);
        Approvelay=findViewById(R.id.approvelay);
        // The action panel stays hidden until a student row is tapped in the list built by
        // Get_Data.
        Approvelay.setVisibility(View.INVISIBLE);
        Classtxt=findViewById(R.id.classtxt);
        Sectiontxt=findViewById(R.id.sectiontxt);
        Approvebtn=findViewById(R.id.approve);
        Unapprovebtn=findViewById(R.id.reject);
        Backbtn=findViewById(R.id.back);
        Lst=findViewById(R.id.lst);
        // Opens on the class list, because Get_Data cannot run usefully until a class and a
        // section have been chosen.
        new Get_Class().execute("");


        Backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps back to the list without clearing IDS; the next student tap overwrites it.
                Approvelay.setVisibility(View.INVISIBLE);
                Mainlayout.setVisibility(View.VISIBLE);
            }
        });
        Approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the selected user ID to Update_Student as the "IDS" extra; finish() closes
                // this screen, so going back from the next one does not land here.
                Intent ID=new Intent(Student_List.this,Update_Student.class);
                ID.putExtra("IDS",IDS);

                startActivity(ID);
                finish();
            }
        });

        Unapprovebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on whichever student ID the last tap in the Get_Data list stored in IDS.
                new DeleteData().execute("");
            }
        });
        Classtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the class list into Lst, which replaces the students or sections on show
                // and their tap handling.
                new Get_Class().execute("");
            }
        });
        Sectiontxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the section list without changing ClassIDS, so a section tap then lists
                // students for the class already chosen.
                new Get_Section().execute("");
            }
        });




    }
    /**
     * Loads the Section rows and makes a tap on one set SectionIDS and load the students.
     */
    public class Get_Section extends AsyncTask<String, String, String> {
        String z = "";
        /**
         * Each task instance has its own list, and a new instance is made for every load, so the
         * rows from an earlier load never build up.
         */
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        protected void onPreExecute() {
            Prgbar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String r) {
            Prgbar.setVisibility(View.INVISIBLE);
            // Keys map in order to the views: "A" (initial) to codename, "B" (name) to name and
            // "E" (ID) to ids; a row named "Alpha" shows "A" and "Alpha".
            String[] fromwhere = {"A","B","E" };
            int[] towhere = { R.id.codename, R.id.name,R.id.ids };
            final SimpleAdapter ADA = new SimpleAdapter(Student_List.this, prolist, R.layout.subject_lst, fromwhere, towhere);
            Lst.setAdapter(ADA);

            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> hashMap = (HashMap<String, String>) ADA.getItem(position);
                    Sectiontxt.setText(hashMap.get("B"));
                    // Get_Data binds both ClassIDS and SectionIDS, so it runs only after the
                    // section ID has been stored here.
                    SectionIDS = hashMap.get("E");
                    new Get_Data().execute("");


                }
            });
        }

            /**
             * Runs off the main thread, which is why the toast and progress changes are posted
             * through runOnUiThread.
             */
            protected String doInBackground(String... params) {
                try {
                    Connection connection = sqlconnection.CONN();
                    // With no connection prolist stays empty, so onPostExecute still runs and
                    // shows an empty list.
                    if (connection == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                                Prgbar.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        // The query has no parameters, so the same sections come back for any
                        // class; rows come in srNo order, and Left(fldName, 1) gives the initial
                        // shown in the circle.
                        String query = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Section' order by srNo";

                        PreparedStatement preparedStatement = connection.prepareStatement(query);
                        ResultSet resultSet = preparedStatement.executeQuery();
                        while (resultSet.next()) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("A", resultSet.getString("NameCode"));
                            hashMap.put("B", resultSet.getString("fldName"));
                            hashMap.put("E", resultSet.getString("ID"));
                            prolist.add(hashMap);
                        }
                        this.z = "Your Teacher List";
                        connection.close();
                    }
                } catch (Exception exception) {
                    // Any failure shows the same message; rows read before the failure are still
                    // in prolist and appear in the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Prgbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } return this.z;
            }
        }

    /**
     * Loads the Class rows. A tap on one stores its ID and chains to Get_Section, the first step
     * toward the student list.
     */
    public class Get_Class extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        protected void onPreExecute() {
            Prgbar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String r) {
            Prgbar.setVisibility(View.INVISIBLE);
            String[] fromwhere = {"A","B","E" };
            int[] towhere = { R.id.codename, R.id.name,R.id.ids };
            final SimpleAdapter ADA = new SimpleAdapter(Student_List.this, prolist, R.layout.subject_lst, fromwhere, towhere);
            Lst.setAdapter(ADA);

            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> hashMap = (HashMap<String, String>) ADA.getItem(position);
                    Classtxt.setText(hashMap.get("B"));
                    // SectionIDS is not cleared here, so it keeps any earlier section until a new
                    // one is tapped.
                    ClassIDS = hashMap.get("E");


                    new Get_Section().execute("");


                }
            });
        }

            protected String doInBackground(String... params) {
                try {
                    Connection connection = sqlconnection.CONN();
                    if (connection == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                                Prgbar.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        // Same shape as the section query but filtered to 'Class'; the column
                        // aliases must match the names read below.
                        String query = "Select ID,fldName,tType, Left(fldName, 1) As NameCode from NMS_tblMaster where tType='Class' order by srNo";

                        PreparedStatement preparedStatement = connection.prepareStatement(query);
                        ResultSet resultSet = preparedStatement.executeQuery();
                        while (resultSet.next()) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("A", resultSet.getString("NameCode"));
                            hashMap.put("B", resultSet.getString("fldName"));
                            hashMap.put("E", resultSet.getString("ID"));
                            prolist.add(hashMap);
                        }
                        this.z = "Your Teacher List";
                        connection.close();
                    }
                } catch (Exception exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Prgbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } return this.z;
            }
        }
    /**
     * Sets Active to 1 for the selected user and shows the outcome on the UI thread.
     */
    public class DeleteData extends AsyncTask<String, String, String> {
        String z = "";
        /**
         * Only the success branch sets this to true, so a null connection or any exception leaves
         * it false.
         */
        Boolean isSuccess = false;

        protected void onPreExecute() {
            Prgbar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String r) {
            Prgbar.setVisibility(View.GONE);
            // On failure the error is shown. The approve panel stays open with the same IDS.
            if (isSuccess) {
                Toast.makeText(getApplicationContext(), "Record Deleted.", Toast.LENGTH_SHORT).show();
                // Closes the action panel and shows the list again before it is refreshed.
                Approvelay.setVisibility(View.INVISIBLE);
                Mainlayout.setVisibility(View.VISIBLE);
                // The student now has Active=1, so Get_Data's Active=0 filter drops that row from
                // the reloaded list; ClassIDS and SectionIDS are reused unchanged.
                new Get_Data().execute("");
            }
            else {
                Toast.makeText(getApplicationContext(), z, Toast.LENGTH_LONG).show();
            }
        }


        protected String doInBackground(String... params) {
            try {
                Connection connection = sqlconnection.CONN();
                if (connection == null) {
                    // isSuccess stays false, so onPostExecute shows this text.
                    this.z = "Error in connection with SQL server";
                } else {
                    // The ID is bound as a parameter and not joined into the SQL text; only the
                    // row whose ID equals IDS is changed.
                    String query = "update [NMS_tblUsers] set Active=1 Where ID=?";
                    PreparedStatement preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setString(1, IDS);
                    preparedStatement.executeUpdate();
                    // On success onPostExecute shows its own fixed text, so z is displayed only on
                    // the failure paths.
                    this.z = "Added Successfully Your Bank Details";
                    this.isSuccess = true;
                    connection.close();
                }
            } catch (Exception exception) {
                this.isSuccess = false;
                // Concatenating with "" turns the exception into its toString text, the class name
                // plus any message, which is what the toast shows.
                this.z = exception + "";
            }
            return this.z;
        }
    }

    /**
     * Loads the inactive students for the chosen class and section; a tap stores the user ID and
     * opens the action panel.
     */
    public class Get_Data extends AsyncTask<String, String, String> {
        String z = "";

        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();

        protected void onPreExecute() {
            Prgbar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String r) {
            Prgbar.setVisibility(View.INVISIBLE);
            // Adds "C" for the mobile number and uses the user_lst layout, which has a view for
            // it.
            String[] fromwhere = {"A","B","C","E" };
            int[] towhere = { R.id.codename, R.id.name,R.id.mobilenotxt,R.id.ids };
            final SimpleAdapter ADA = new SimpleAdapter(Student_List.this, prolist, R.layout.user_lst, fromwhere, towhere);
            Lst.setAdapter(ADA);

            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> hashMap = (HashMap<String, String>) ADA.getItem(position);

                    // The chosen ID is stored before the panels swap, so both action buttons act
                    // on this student.
                    IDS=hashMap.get("E");
                    Approvelay.setVisibility(View.VISIBLE);
                    Mainlayout.setVisibility(View.INVISIBLE);

                }
            });
        }

        protected String doInBackground(String... params) {
            try {
                Connection connection = sqlconnection.CONN();
                if (connection == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                            Prgbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    // Only rows with Active=0 and tType 'Student' match, so users already set
                    // active by DeleteData never show up here; the two placeholders take ClassIDS
                    // and SectionIDS in that order.
                    String query = "Select ID,MobileNo,tType ,Name, Left(Name, 1) As NameCode from NMS_tblUsers where Active=0 and tType='Student' and ClassId=? and SectionID=?";

                    PreparedStatement preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setString(1, ClassIDS);
                    preparedStatement.setString(2, SectionIDS);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("A", resultSet.getString("NameCode"));
                        hashMap.put("B", resultSet.getString("Name"));
                        hashMap.put("C", resultSet.getString("MobileNo"));
                        hashMap.put("E", resultSet.getString("ID"));
                        prolist.add(hashMap);
                    }
                    this.z = "Your Teacher List";
                    connection.close();
                }
            } catch (Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                        Prgbar.setVisibility(View.INVISIBLE);
                    }
                });
            } return this.z;
        }
    }}
