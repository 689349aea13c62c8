/*
 * Lets the user pick a video, uploads it, and records it against a homework entry in the SQL
 * database. onCreate opens the picker. onActivityResult turns the picked item into a file path,
 * and the UploadVideo task sends it through Upload. The returned text goes into textViewResponse,
 * which also serves as shared state: the WebView loads it as a URL, the submit check requires it,
 * and Insertdata stores it. A successful insert starts posthome, which updates the homework row
 * and then opens Home_Work_List.
 */
package com.miriria.in;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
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

import java.sql.Connection;
import java.sql.PreparedStatement;

public class Vidio_Uplode extends AppCompatActivity {
    SqlConnection sqlconnection;
    DatabaceHelper databaceHelper;
    /**
     * Request code for the picker; onActivityResult acts only when this value comes back.
     */
    private static final int SELECT_VIDEO = 3;
    /**
     * Set in onActivityResult and read by the background upload; it is null when getPath cannot
     * resolve the pick.
     */
    private String selectedPath;
    private TextView textViewResponse;
    LinearLayout Pbbar;
    ImageView splashScreenImage;
    WebView  WebView1;
    Button Post;
    /**
     * Read from the launching intent; AutoID is the homework ID bound into both SQL statements,
     * and all five are passed on to Home_Work_List.
     */
    String IDS,User,AutoID,
        ClassIDS,SectionIDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vidio__uplode);
        sqlconnection=new SqlConnection();
        databaceHelper= new DatabaceHelper(this);
        Intent i=getIntent();
        IDS = i.getStringExtra("IDS");
        User = i.getStringExtra("User");
        AutoID = i.getStringExtra("AutoID");
        ClassIDS = i.getStringExtra("ClassIDS");
        SectionIDS = i.getStringExtra("SectionIDS");
        //Animation-------Start
        final Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(myRotation);
        // Hidden here and shown only while an upload or database task runs.
        Pbbar=findViewById(R.id.probar);Pbbar.setVisibility(View.INVISIBLE);

        WebView1=findViewById(R.id.WebView1);
        textViewResponse = (TextView) findViewById(R.id.textViewResponse);
        // Kept invisible because it only holds the upload response, which the submit check, plays
        // and Insertdata read back.
        textViewResponse.setVisibility(View.INVISIBLE);
        Post=findViewById(R.id.submit);
        Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts only once the upload page has answered with the file's address
                if (String.valueOf(textViewResponse.getText()).trim().equals(""))
                    Toast.makeText(getApplicationContext(), "Fill All Details ", Toast.LENGTH_SHORT).show();
                else
                    new Insertdata().execute("");
            }
        });
        // The picker opens straight away, so the upload starts as soon as a video is chosen.
        chooseVideo();
    };



    // Choose video
    private void chooseVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //data.getData return the content URI for the selected Video
        if (resultCode == RESULT_OK) {
            // A cancelled pick or another request code does nothing, so textViewResponse stays
            // empty and submit only shows the toast.
            if (requestCode == SELECT_VIDEO) {
                System.out.println("SELECT_VIDEO");
                Uri selectedImageUri = data.getData();
                selectedPath = getPath(selectedImageUri);
                uploadVideo();
            }
        }
    }

    // Resolves the picked document to its file path via the media store id, or null when either
    // has no row for it
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) return null;
        int column = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
        // If the provider has no document-ID column, the last URI path segment is used instead.
        String document_id = column < 0 ? uri.getLastPathSegment() : cursor.getString(column);
        // Keeps the part after the last colon, e.g. "video:42" becomes "42"; with no colon,
        // lastIndexOf gives -1, so the whole string is kept.
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();
        // Looks up the media-store video row whose _ID equals that trailing ID.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media._ID + " = ? ", new String[]{document_id}, null);
        if (cursor == null || !cursor.moveToFirst()) return null;
        // The DATA column gives the file path that Upload receives.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        cursor.close();
        return path;
    }



    private void uploadVideo() {
        //AsyncTask is used for that.. so that main thread is not interrupted..
        class UploadVideo extends AsyncTask<Void, Void, String> {
            ProgressDialog uploading;
            @Override
            protected String doInBackground(Void... v) {

                Upload u = new Upload();
                // Runs off the UI thread; the string returned here becomes onPostExecute's
                // argument.
                String msg = u.uploadVideo(selectedPath);
                return msg;
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Pbbar.setVisibility(View.VISIBLE);
                // Passing false for cancelable means the dialog cannot be dismissed by the user,
                // so it stays until onPostExecute closes it.
                uploading = ProgressDialog.show(Vidio_Uplode.this, "Uploading File", "Please wait...", false, false);
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                uploading.dismiss();
                Pbbar.setVisibility(View.INVISIBLE);
                textViewResponse.setText(s);
                // Called after setText because plays loads the current response text as its URL.
                plays();
            }
        }
        UploadVideo uv = new UploadVideo();
        uv.execute();

    }

    // webview
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same view and returns true, so navigation stays inside the
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    private class Mybrowser extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public void plays() {
        // The setWebViewClient call two lines down replaces this client, so the inner
        // WebViewClient is the one in effect.
        WebView1.setWebViewClient(new Mybrowser());
        WebView1.getSettings().setJavaScriptEnabled(true);
        WebView1.setWebViewClient(new WebViewClient());
        // Concatenating with "" turns the TextView's CharSequence into the String that loadUrl
        // needs.
        WebView1.loadUrl("" + textViewResponse.getText());
    }

    /**
     * Second step of the submit chain, started only by a successful Insertdata; it sets the
     * homework row's Active flag to 0.
     */
    public class posthome extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.GONE);
            Toast.makeText(Vidio_Uplode.this, r, Toast.LENGTH_SHORT).show();
            // Only a completed update leaves this screen; on failure the toast shows the error
            // text and the user stays here.
            if(isSuccess) {
                Intent i = new Intent(Vidio_Uplode.this,Home_Work_List.class);
                i.putExtra("AutoID", AutoID);
                i.putExtra("ClassIDS", ClassIDS);
                i.putExtra("SectionIDS", SectionIDS);
                i.putExtra("IDS", IDS);
                i.putExtra("User", User);
                // finish removes this screen, so going back from the list does not return to the
                // upload.
                startActivity(i);finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    // Targets the NMS_tblHomeWork row whose ID equals AutoID.
                    PreparedStatement ps =con.prepareStatement("Update NMS_tblHomeWork set Active=0 where ID =?");
                    ps.setString(1, AutoID);
                    ps.executeUpdate();
                    z = "Wait.....";
                    isSuccess=true;
                    con.close();
                }
            }
            catch (Exception e) {
                isSuccess = false;
                // doInBackground is not on the UI thread, so the progress bar is hidden through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
                // The exception's text becomes the toast message in onPostExecute.
                z = e + "";
            }
            return  z;
        }
    }
    /**
     * First step of the submit chain: it saves the uploaded file's address as a media row for the
     * homework.
     */
    public class Insertdata extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.GONE);
            Toast.makeText(Vidio_Uplode.this, r, Toast.LENGTH_SHORT).show();
            if(isSuccess) {
                    // The update runs only after the insert has succeeded, which keeps the two
                    // statements in order.
                    new posthome().execute("");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    PreparedStatement ps =con.prepareStatement("INSERT INTO NMS_HomeWorkImgVid (ImageVidiopath,HomeWorkID,Active," +
                            "Ext)VALUES (?,?,'0','VIDEO')");
                    // The stored path is the response text the upload page returned.
                    ps.setString(1, String.valueOf(textViewResponse.getText()));
                    ps.setString(2, AutoID);
                    ps.executeUpdate();
                    z = "Wait.....";
                    isSuccess=true;
                    con.close();
                }
            }
            catch (Exception e) {
                // On any failure the chain stops here, and posthome is never started.
                isSuccess = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
                z = e + "";
            }
            return  z;
        }
    }


}
