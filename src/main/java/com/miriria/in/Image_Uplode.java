/*
 * Lets a user pick one image, uploads it on a background thread, shows the upload's returned text
 * in a label and loads that text as a URL in a WebView. Pressing Post runs two chained background
 * tasks. The first inserts a row that links the returned text to the homework AutoID. The second
 * sets Active=0 on that homework row and, if it succeeds, opens Home_Work_List with the same
 * extras this screen received. The text in textViewResponse is the shared state: the Post check,
 * the WebView and the insert all read it. Control runs chooser, onActivityResult, getPath,
 * uploadVideo, plays; then Post, Insertdata, posthome.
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

public class Image_Uplode extends AppCompatActivity {
    private TextView textViewResponse;
    ImageView splashScreenImage;
    WebView WebView1;
    String IDS,User, AutoID, ClassIDS, SectionIDS;
    Button Post;
    LinearLayout Pbbar;
    DatabaceHelper databaceHelper;
    /**
     * Request code handed to the chooser and matched in onActivityResult; results arriving with
     * any other code are ignored.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Set by getPath from the chosen image; it is null when either lookup finds no row, and that
     * null is passed on to the upload unchanged.
     */
    private String selectedPath;
    SqlConnection sqlconnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vidio__uplode);
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);
        Intent intent = getIntent();
        // Extras are copied into fields so posthome can forward them unchanged to Home_Work_List;
        // AutoID is also written into both SQL statements.
        IDS = intent.getStringExtra("IDS");
        User = intent.getStringExtra("User");
        AutoID = intent.getStringExtra("AutoID");
        ClassIDS = intent.getStringExtra("ClassIDS");
        SectionIDS = intent.getStringExtra("SectionIDS");
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        splashScreenImage = (ImageView) findViewById(R.id.prb);
        splashScreenImage.startAnimation(animation);
        WebView1 = (WebView) findViewById(R.id.WebView1);
        Pbbar = (LinearLayout) findViewById(R.id.probar);
        // Kept hidden until one of the background tasks starts.
        Pbbar.setVisibility(View.INVISIBLE);
        textViewResponse = (TextView) findViewById(R.id.textViewResponse);
        Post = (Button) findViewById(R.id.submit);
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
        // The chooser opens at once, so the screen begins by asking for an image before Post is
        // usable.
        showFileChooser();
    }
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick skips the upload, leaving textViewResponse empty, so Post only
        // shows the "Fill All Details" toast.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            selectedPath = getPath(filePath);
            uploadVideo();
        }
    }
    // Resolves the picked document id to a file path through the MediaStore images table, or null
    // when either has no row for it
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) return null;
        int column = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
        // When the provider's cursor has no document-id column, the last path segment of the uri
        // is used instead.
        String document_id = column < 0 ? uri.getLastPathSegment() : cursor.getString(column);
        // Keeps only the text after the last colon, e.g. "image:42" becomes "42"; with no colon
        // lastIndexOf returns -1, so the whole string is kept.
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        // The first cursor is closed before the MediaStore query reuses the variable.
        cursor.close();
        cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        if (cursor == null || !cursor.moveToFirst()) return null;
        // The DATA column of that row holds the file path returned to onActivityResult.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }
    private void uploadVideo() {
        // Declared locally so each call builds a fresh task, since an AsyncTask instance can run
        // only once; it reads selectedPath and the views from the enclosing activity.
        class UploadVideo extends AsyncTask<Void, Void, String> {
            ProgressDialog uploading;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Pbbar.setVisibility(View.VISIBLE);
                // The final false argument makes the dialog non-cancelable, so input is blocked
                // until onPostExecute dismisses it.
                uploading = ProgressDialog.show(Image_Uplode.this, "Uploading File", "Please wait...", false, false);
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                uploading.dismiss();
                Pbbar.setVisibility(View.INVISIBLE);
                // The returned string becomes the Post gate, the URL loaded by plays, and the
                // value Insertdata stores.
                textViewResponse.setText(s);
                plays();
            }
            @Override
            protected String doInBackground(Void... params) {
                Upload u = new Upload();
                // Runs on the worker thread; the string it returns is what onPostExecute receives.
                String msg = u.uploadVideo(selectedPath);
                return msg;
            }
        }
        UploadVideo uv = new UploadVideo();
        uv.execute();
    }
    public void plays(){
        // This client is replaced by the one set two lines below before any page loads.
        WebView1.setWebViewClient(new Mybrowser());
        // Prefixing "" turns the CharSequence from getText into a String.
        String url = "" + textViewResponse.getText();
        WebView1.getSettings().setJavaScriptEnabled(true);
        // Inside this activity the simple name WebViewClient refers to the inner subclass below,
        // not the platform class, because the inner class shadows the imported name.
        WebView1.setWebViewClient(new WebViewClient());
        WebView1.loadUrl(url);
    }
    /**
     * Loads every clicked link in the same WebView by calling loadUrl itself and returning true.
     */
    private class Mybrowser extends WebViewClient{
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Shares its simple name with the platform class; like Mybrowser it keeps link navigation in
     * the WebView, and its page start and finish overrides only call super.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    /**
     * Second step of the Post chain; it is started only from Insertdata's onPostExecute after the
     * insert succeeds.
     */
    public class posthome extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            // GONE also frees the bar's layout space, unlike the INVISIBLE used elsewhere.
            Pbbar.setVisibility(View.GONE);
            Toast.makeText(Image_Uplode.this, r, Toast.LENGTH_SHORT).show();
            // Navigation happens only on success; on failure the toast shows the error text and
            // the user stays on this screen.
            if (isSuccess) {
                Intent intent = new Intent(Image_Uplode.this, Home_Work_List.class);
                intent.putExtra("AutoID", AutoID);
                intent.putExtra("ClassIDS", ClassIDS);
                intent.putExtra("SectionIDS", SectionIDS);
                intent.putExtra("IDS", IDS);
                intent.putExtra("User", User);
                startActivity(intent);
                // Finishing removes this screen, so pressing Back from the list does not return to
                // it.
                finish();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    // Marks the homework whose ID equals AutoID with Active=0; AutoID is placed
                    // directly in the query text.
                    String updatequery = "Update NMS_tblHomeWork set Active=0 where ID =" + AutoID;
                    PreparedStatement updps = con.prepareStatement(updatequery);
                    updps.executeUpdate();
                    z = "Wait.....";
                    isSuccess = true;
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                // Hides the bar from the worker thread's catch; onPostExecute then sets it GONE
                // anyway.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
                // The exception's toString becomes the toast text shown in onPostExecute.
                z = "" + ex;
            }
            return z;
        }
    }
    /**
     * First step of the Post chain, started by the Post button once textViewResponse is non-empty.
     */
    public class Insertdata extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            Pbbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Pbbar.setVisibility(View.GONE);
            Toast.makeText(Image_Uplode.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                // A fresh posthome is started only after the insert succeeded, so the homework row
                // is never updated without its image row.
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
                    // The single ? takes the upload response as the stored path; HomeWorkID comes
                    // from AutoID, Active is '0' and Ext is 'Image'.
                    String query = "INSERT INTO NMS_HomeWorkImgVid (ImageVidiopath,HomeWorkID,Active,Ext)"
                            + "VALUES (?,"
                            + "" + AutoID + ",'" + 0 + "','" + "Image" + "')";
                    PreparedStatement ps = con.prepareStatement(query);
                    // Reads the label from the worker thread; it holds whatever the upload's
                    // onPostExecute set.
                    ps.setString(1, String.valueOf(textViewResponse.getText()));
                    ps.executeUpdate();
                    z = "Wait.....";
                    isSuccess = true;
                    con.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Pbbar.setVisibility(View.INVISIBLE);
                    }
                });
                z = "" + ex;
            }
            return z;
        }
    }

}
