/*
 * Shows one homework item, identified by the AutoID intent extra, with its text and an optional
 * image, video or PDF. GetData runs two queries on a worker thread through SqlConnection and
 * stores the results in activity fields. Its onPostExecute then fills the text views and picks a
 * viewer from the stored type. Images are fetched by DownloadImageFromInternet into Imageview,
 * which ScaleListener lets the user pinch-zoom. Video and PDF go to WebView1 through plays(). Both
 * buttons pass the identity extras on to other screens.
 */
package com.miriria.in;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class See_Home_Work extends AppCompatActivity {
    Button Back,Askedbtn;
    SqlConnection sqlconnection;
    /**
     * IDS, AutoID, ClassIDS, SectionIDS and User come from the launching intent. GetData fills the
     * remaining strings and also overwrites ClassIDS and SectionIDS with the database values,
     * which the button handlers pass on.
     */
    String IDS,AutoID,ClassIDS,SectionIDS,User,SSubject,SQuestion,Ttype,URL,SHeading;
    WebView WebView1;
    TextView Headingtxt,Detailestxt;
    ImageView splashScreenImage,Imageview;
    LinearLayout Pbbar;
    Intent intent;
    DatabaceHelper databaceHelper;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Cumulative pinch-zoom factor for Imageview. It starts unscaled at 1.0 and ScaleListener
     * keeps it between 0.1 and 10.
     */
    private float mScaleFactor = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_home_work);
        // The detector must exist before any touch arrives, because onTouchEvent forwards every
        // event to it unconditionally.
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
        sqlconnection=new SqlConnection();
        databaceHelper=new DatabaceHelper(this);
        Intent intent = getIntent();
        IDS = intent.getStringExtra("IDS");
        User = intent.getStringExtra("User");
        AutoID = intent.getStringExtra("AutoID");
        ClassIDS = intent.getStringExtra("ClassIDS");
        SectionIDS = intent.getStringExtra("SectionIDS");
        WebView1= (WebView) findViewById(R.id.WebView1);
        Imageview= (ImageView) findViewById(R.id.Imageview);
        Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(rotation);
        Pbbar=(LinearLayout)findViewById(R.id.probar);
        // Hidden at first; GetData.onPreExecute shows it again as soon as the task starts.
        Pbbar.setVisibility(View.INVISIBLE);
        Headingtxt= (TextView) findViewById(R.id.headingtxt);
        Detailestxt= (TextView) findViewById(R.id.detailstxt);
        Back= (Button) findViewById(R.id.back);
        Askedbtn= (Button)findViewById(R.id.askedbtn);
        // Launched before the listeners are attached, so a tap that comes before the query
        // finishes sends the ClassIDS and SectionIDS values from the intent rather than the
        // database values.
        new See_Home_Work.GetData().execute("");
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new intent with the same five identity extras. This screen is not
                // finished, so it stays on the back stack.
                Intent intent = new Intent(See_Home_Work.this, Student_Home.class);
                intent.putExtra("AutoID", AutoID);
                intent.putExtra("IDS", IDS);
                intent.putExtra("ClassIDS", ClassIDS);
                intent.putExtra("SectionIDS", SectionIDS);
                intent.putExtra("User", User);
                startActivity(intent);
            }
        });
        Askedbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as Back, but opens Asked_Listing.
                Intent intent = new Intent(See_Home_Work.this, Asked_Listing.class);
                intent.putExtra("AutoID", AutoID);
                intent.putExtra("IDS", IDS);
                intent.putExtra("ClassIDS", ClassIDS);
                intent.putExtra("SectionIDS", SectionIDS);
                intent.putExtra("User", User);
                startActivity(intent);
            }
        });
        }


    /**
     * Relies on GetData having set URL; it is only called for the VIDEO and PDF types, with
     * JavaScript enabled for the loaded page.
     */
    public void plays(){
        WebView1.setWebViewClient(new See_Home_Work.Mybrowser());
        String url = URL;
        WebView1.getSettings().setJavaScriptEnabled(true);
        // Inside this activity the name WebViewClient refers to the inner class below, so this
        // client keeps link navigation inside WebView1.
        WebView1.setWebViewClient(new See_Home_Work.WebViewClient());
        WebView1.loadUrl(url);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity goes to the detector, and returning true reports
        // the event as handled.
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor compounds with each gesture step. For example, 1.0 × 1.5 gives 1.5, while
            // 8.0 × 2.0 gives 16, which the next line clamps to 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            Imageview.setScaleX(mScaleFactor);
            Imageview.setScaleY(mScaleFactor);
            return true;
        }
    }
    /**
     * Fetches a bitmap on a worker thread in doInBackground and shows it in Imageview on the main
     * thread in onPostExecute.
     */
    private  class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        //Image downloading
        ImageView imageView;
        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView=imageView;
            // The constructor runs on the main thread because GetData.onPostExecute creates it, so
            // showing Pbbar and a toast here is allowed.
            Pbbar.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "Please wait, it may take a few minute...",Toast.LENGTH_SHORT).show();
        }
        protected Bitmap doInBackground(String... urls) {
            String imageURL=urls[0];
            Bitmap bimage=null;
            try {
                // Any failure (malformed URL, no network) is logged and leaves bimage null.
                // BitmapFactory.decodeStream also returns null for data it cannot decode.
                InputStream in=new java.net.URL(imageURL).openStream();
                bimage= BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }
        protected void onPostExecute(Bitmap result) {
            // A null result leaves Imageview with no image, and the progress bar is hidden in
            // either case.
            Imageview.setImageBitmap(result);
            Pbbar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Extends the inner WebViewClient below, not the framework class directly, because the inner
     * class shadows that name here.
     */
    private class Mybrowser extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return  true;
        }
    }
    /**
     * Only shouldOverrideUrlLoading changes behaviour; the page start and finish callbacks just
     * call through to the framework.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps followed links in WebView1
            // instead of passing them to another app.
            view.loadUrl(url);
            return true;
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
    /**
     * z and isSuccess carry the outcome from doInBackground on the worker thread to onPostExecute
     * on the main thread.
     */
    public class GetData extends AsyncTask<String, String, String>
    {
        String z = "";
        Boolean isSuccess = false;


        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.INVISIBLE);

            // If the connection was null or a query threw, isSuccess stays false. Only the bar is
            // hidden here, and the toast from doInBackground is the only feedback.
            if (isSuccess) {
                Headingtxt.setText(SHeading);
                Detailestxt.setText(SQuestion);
                // Ttype stays null when no active media row matched, so only the text is shown.
                // The comparison is case-sensitive: "Image", "VIDEO" and "PDF" are the accepted
                // values, and anything else reaches the default toast.
                if (Ttype != null) switch (Ttype){
                    case "Image":
                        Imageview.setVisibility(View.VISIBLE);
                        WebView1.setVisibility(View.INVISIBLE);
                        DownloadImageFromInternet imageLoader=new DownloadImageFromInternet((ImageView) findViewById(R.id.Imageview));
                        imageLoader.execute(URL);

                        break;
                    case "VIDEO":
                        Imageview.setVisibility(View.INVISIBLE);
                        WebView1.setVisibility(View.VISIBLE);
                        plays();
                        break;
                    case "PDF":
                        Imageview.setVisibility(View.INVISIBLE);
                        WebView1.setVisibility(View.VISIBLE);
                        plays();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(),"Sorry Check your Internet Connection .",Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A null connection leaves isSuccess false and z empty, and the message is posted
                // to the UI thread.
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    // UI work must run on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again",Toast.LENGTH_LONG).show();
                            Pbbar.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    // Only rows with Active=0 match, with AutoID as the homework ID. If several
                    // rows match, the loop keeps the last one's values; if none match, the fields
                    // keep their earlier values (null on first load).
                    PreparedStatement pst = con.prepareStatement("select * from NMS_tblHomeWork where ID=? and Active=0");
                    pst.setString(1, AutoID);
                    ResultSet res = pst.executeQuery();
                    while (res.next()) {
                        SHeading = res.getString("heading");
                        SSubject = res.getString("SubjectID");
                        ClassIDS = res.getString("ClassID");
                        SectionIDS = res.getString("SectionID");
                        SQuestion = res.getString("Question");
                    }
                    // Attachments are keyed by HomeWorkID equal to AutoID. The last matching row
                    // wins, so only one URL and type are ever shown.
                    PreparedStatement pst1 = con.prepareStatement("Select * from NMS_HomeWorkImgVid where HomeWorkID=? and Active=0");
                    pst1.setString(1, AutoID);
                    ResultSet res1 = pst1.executeQuery();
                    while (res1.next()) {
                        URL = res1.getString("ImageVidiopath");
                        Ttype = res1.getString("Ext");
                    }
                    z = "";
                    isSuccess = true;
                    con.close();
                }

            } catch (Exception ex) {
                // Any exception from the connection or either query lands here, so onPostExecute
                // shows no content and only hides the bar.
                isSuccess = false;
                z = "Please Check Internet" + ex;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check your Internet Connection And Try Again",Toast.LENGTH_LONG).show();
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            return z;
        }
    }
}
