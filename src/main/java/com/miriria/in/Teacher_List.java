/*
 * Lists users of type Teacher with Active 0, loaded once by Get_Data on a background thread.
 * Tapping a row stores that teacher's ID in IDS and swaps the main layout for the approve panel.
 * Back swaps the two layouts again. Approve starts Update_Teacher with the stored ID and finishes
 * this screen. IDS is the only state shared between the tap handler and the approve button.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the active teachers. A tap selects one, and the approve button opens Update_Teacher for it.
 */
public class Teacher_List extends AppCompatActivity {
    private ImageView splashScreenImage;
    LinearLayout Mainlayout,Approvelay;
    SqlConnection sqlconnection;
    LinearLayout Prgbar;
    ListView Lst;
    Button Approvebtn,Backbtn;
    /**
     * Not read from the intent. It stays null until a row is tapped. Approve can only be reached
     * after a tap, because Approvelay stays hidden until then.
     */
    String IDS;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);
        sqlconnection=new SqlConnection();
        Prgbar =  findViewById(R.id.probar);
        // Shown by onPreExecute and hidden again by onPostExecute.
        Prgbar.setVisibility(View.INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);

        Mainlayout=findViewById(R.id.mainlayout);
        Approvelay=findViewById(R.id.approvelay);
        // The panel starts hidden, so approve can't fire with a null IDS.
        Approvelay.setVisibility(View.INVISIBLE);
        Approvebtn=findViewById(R.id.approve);
        Backbtn=findViewById(R.id.back);
        Lst=findViewById(R.id.lst);
        // Started before the button listeners are set. That is harmless, because onPostExecute
        // runs on the UI thread only after onCreate returns.
        new Get_Data().execute("");

        Backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Approvelay.setVisibility(View.INVISIBLE);
                Mainlayout.setVisibility(View.VISIBLE);
            }
        });

        Approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ID=new Intent(Teacher_List.this,Update_Teacher.class);
                ID.putExtra("IDS",IDS);
                startActivity(ID);
                // Finishing means Back from Update_Teacher doesn't land on this list with stale
                // rows. The update flow starts a new Teacher_List instead.
                finish();
            }
        });
    }

    public class Get_Data extends AsyncTask<String, String, String> {
        String z = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();

        protected void onPreExecute() {
            Prgbar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String r) {
            Prgbar.setVisibility(View.INVISIBLE);
            // Key D is skipped. E carries the user ID into the hidden ids view, and the tap
            // handler reads it back from there.
            String[] fromwhere = {"A","B","C","E" };
            int[] towhere = { R.id.codename, R.id.name,R.id.mobilenotxt,R.id.ids };
            final SimpleAdapter ADA = new SimpleAdapter(Teacher_List.this, prolist, R.layout.user_lst, fromwhere, towhere);
            Lst.setAdapter(ADA);

            Lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items are the HashMap<String,String> rows built in doInBackground.
                    HashMap<String, String> hashMap = (HashMap<String, String>) ADA.getItem(position);
                    // The last row tapped wins. Tapping again after Back replaces the ID.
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
                        }
                    });
                } else {
                    // Left(Name, 1) gives the first letter shown as the row's code, for example
                    // "Bina" gives "B". There are no parameters and no ORDER BY, so the row order
                    // is whatever the server returns.
                    String query = "Select ID,MobileNo,tType ,Name, Left(Name, 1) As NameCode from NMS_tblUsers where Active=0 and tType='Teacher'";
                    PreparedStatement preparedStatement = connection.prepareStatement(query);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("A", resultSet.getString("NameCode"));
                        hashMap.put("B", resultSet.getString("Name"));
                        hashMap.put("C", resultSet.getString("MobileNo"));
                        hashMap.put("E", resultSet.getString("ID"));
                        prolist.add(hashMap);
                    }
                    // onPostExecute ignores z. A failure leaves it "" and prolist empty.
                    this.z = "Your Teacher List";
                }
            } catch (Exception exception) {
                // Connection and query errors both end up here and show the same message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return this.z;
        }
    }
}
