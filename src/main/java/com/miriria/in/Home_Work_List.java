/*
 * Shows the homework entries one user posted on a chosen date in a list, and opens an entry's
 * details when it is tapped. onCreate reads the user's IDS from the launching Intent, sets the
 * date text to today and starts a Get_Data task. The Search button runs that task again, and
 * tapping the date opens a picker that only rewrites the date text. Get_Data queries the SQL
 * Server database off the main thread with IDS and the date text, fills prolist with one map per
 * row, and onPostExecute binds those maps to the ListView. Tapping a row passes its Id and IDS to
 * Show_Home_work.
 */
package com.miriria.in;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Home_Work_List extends AppCompatActivity {
    Button Backbtn,Approvebtn,Serch;
    LinearLayout Mainlayout,Approvelay,Prgbar;
    TextView Datetxt;

private ImageView splashScreenImage;
Calendar calander;
SimpleDateFormat simpledateformat;
String IDS,AutoID;

ListView Lst;
private int year, month, day;
DatabaceHelper databaceHelper;
private Calendar mcalendar;



    SqlConnection sqlconnection;//for connection with the database
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);






        setContentView(R.layout.activity_home_work_list);

        // IDS is the user id bound to the query's H.UserID parameter and forwarded to
        // Show_Home_work; it is null if the Intent has no such extra.
        IDS=getIntent().getStringExtra("IDS");
        sqlconnection=new SqlConnection();

        databaceHelper = new DatabaceHelper(this);//database
        Prgbar=(LinearLayout)findViewById(R.id.probar);
        // The progress overlay starts hidden and is shown only while a Get_Data task runs; its
        // image keeps spinning because the rotate animation is started once here.
        Prgbar.setVisibility(View.INVISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView)findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);

        Mainlayout=(LinearLayout)findViewById(R.id.mainlayout);
        Approvelay=(LinearLayout)findViewById(R.id.approvelay);
        Approvelay.setVisibility(View.INVISIBLE);
        Approvebtn=(Button)findViewById(R.id.approve);

        Datetxt=(TextView)findViewById(R.id.datetxt);
        Backbtn=(Button)findViewById(R.id.back);
        Serch=(Button)findViewById(R.id.serch);

        Lst=(ListView)findViewById(R.id.lst);

        // Loads the list once when the screen opens; the query uses whatever Datetxt holds at the
        // moment doInBackground reads it.
        new Get_Data().execute("");

        Backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back leaves the approval panel and shows the main layout again.
                    Approvelay.setVisibility(View.INVISIBLE);
                    Mainlayout.setVisibility(View.VISIBLE);
                }
            });
        Approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

          //Calander Code
        calander = Calendar.getInstance();
        // Today's date is written as a four-digit year, then two-digit month and day, joined by
        // slashes.
        simpledateformat = new SimpleDateFormat("yyyy/MM/dd");
        String date = simpledateformat.format(calander.getTime());
        Datetxt.setText(date);


        // Each search builds a new task, so each run starts from its own empty prolist.
        Serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Get_Data().execute("");
            }
        });

        Datetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate();
            }
        });
}

    //Get Data From Database
    public class Get_Data extends AsyncTask<String, String, String> {
        /**
         * z is what doInBackground returns; it is set only after the query loop finishes, so it
         * stays empty on a null connection or an exception.
         */
        String z = "";
        /**
         * Filled by doInBackground and read by onPostExecute; each map holds keys A to F for
         * class, section, date, subject, heading and row Id.
         */
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();

        @Override
        protected void onPreExecute() {
            Prgbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            Prgbar.setVisibility(View.INVISIBLE);
            // The keys match the view ids by position, so A fills classtxt and F fills the ids
            // view of each homework_lst row.
            String a[] = {"A", "B", "C", "D","E","F"};
            final SimpleAdapter ADA = new SimpleAdapter(Home_Work_List.this, prolist,
                    R.layout.homework_lst, a,
                    new int[]{R.id.classtxt, R.id.sectiontxt,R.id.datetxt,R.id.subtxt,R.id.name,R.id.ids});
            // A new adapter and click listener replace the old ones on every run, so an empty
            // prolist after a failed query clears the list.
            Lst.setAdapter(ADA);
            // OnClick Item
            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                    // getItem returns the row map at that position in prolist.
                    HashMap<String, Object> obj2 = (HashMap<String, Object>) ADA.getItem(position);


                    // F holds the homework row Id. It is passed on to Show_Home_work with the
                    // user's IDS.
                    AutoID = (String) obj2.get("F");
                    Intent go=new Intent(Home_Work_List.this,Show_Home_work.class);
                    go.putExtra("AutoID",AutoID);
                    go.putExtra("IDS",IDS);
                    startActivity(go);

                }
            });

        }
        @Override
        protected String doInBackground(String... params) {
            try {
                Connection sqlcon = sqlconnection.CONN();

                // CONN returns null when no connection can be made; then only a toast is shown and
                // prolist stays empty.
                if (sqlcon == null){
                    // UI calls must run on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again",
                                    Toast.LENGTH_LONG).show();
                            Prgbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {


                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                    Calendar c = Calendar.getInstance();
                    String currentdate = format.format(c.getTime());


                    // Joins each homework row to the master table three times, for class, section
                    // and subject names, and to the users table for the poster's name. Only rows
                    // for this user, on the given date and with Active = 0 are returned.
                    String query = "SELECT H.Id,  CONVERT(DATE,H.flddate, 107) as flddate,H.heading, H.Question, H.ImgVidopath, H.ClassID, H.SectionID, H.SubjectID, CLS.fldName AS ClassName, SEC.fldName AS SecName, " +
                            "              SUB.fldName AS SubjectName, H.UserID, dbo.NMS_tblUsers.Name FROM  dbo.NMS_tblHomeWork AS H INNER JOIN "+
                            "               dbo.NMS_tblMaster AS CLS ON H.ClassID = CLS.ID INNER JOIN " +
                            "               dbo.NMS_tblMaster AS SEC ON H.SectionID = SEC.ID INNER JOIN " +
                            "               dbo.NMS_tblMaster AS SUB ON H.SubjectID = SUB.ID INNER JOIN " +
                            "               dbo.NMS_tblUsers ON H.UserID = dbo.NMS_tblUsers.ID WHERE (H.UserID = ?) AND (H.fldDate = ?) AND (H.Active = 0)";
                    PreparedStatement preparedStatement = sqlcon.prepareStatement(query);
                    preparedStatement.setString(1, IDS);
                    // The date parameter is the raw text of Datetxt, in whichever form onCreate or
                    // the picker last wrote it.
                    preparedStatement.setString(2, Datetxt.getText().toString());
                    ResultSet rs = preparedStatement.executeQuery();
                      List<Map<String, Object>> arraylist = new ArrayList<Map<String, Object>>();
                    // Each result row becomes one map in prolist, in the order the database
                    // returns them.
                    while (rs.next()) {
                        Map<String, String> listItem = new HashMap<String, String>();


                        listItem.put("A", rs.getString("ClassName"));
                        listItem.put("B", rs.getString("SecName"));
                        listItem.put("C", rs.getString("fldDate"));
                        listItem.put("D", rs.getString("SubjectName"));
                        listItem.put("E", rs.getString("heading"));
                        listItem.put("F", rs.getString("Id"));
                        prolist.add(listItem);
                    }

                    z = "Your Teacher List";

                     sqlcon.close();
                 }
            } catch (Exception e){
                // Any exception while connecting or querying ends here and shows the same message
                // as a null connection. Rows already added to prolist before the failure are still
                // shown by onPostExecute.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again",
                                Toast.LENGTH_LONG).show();
                        Prgbar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // onPostExecute does not use this value.
            return z;
        }

    }
    //For Date Calander

    private void showDate( ) {
        // The picker always opens on the current date, not on the date already shown in Datetxt.
        final Calendar calendar = Calendar.getInstance();

        int syear = calendar.get(Calendar.YEAR);
        int smonth = calendar.get(Calendar.MONTH);
        int sday = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, so month 2 becomes 3. Month and day are
                        // not zero-padded, so day 7 of that month gives year/3/7. Picking a date
                        // only updates the text, and the list reloads when Search is pressed.
                        Datetxt.setText(year + "/" + (month + 1) + "/" + day);
                    }
                }, syear, smonth, sday);
        dialog.show();

    }



}
