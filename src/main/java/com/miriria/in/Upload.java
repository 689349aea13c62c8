/*
 * Sends one file as a single multipart/form-data part named myFile by POST to upload.url (or
 * Constants.UPLOAD_URL), and returns the response body decoded as UTF-8 and trimmed. The request
 * body is written in order: opening boundary, part header, file bytes, closing boundary. Reading
 * the input stream then completes the exchange. Any exception, whether a missing file, a network
 * error or an HTTP error status, makes uploadVideo return null.
 */
package com.miriria.in;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a picked file (multipart) to the school's upload page and gives back the page's answer:
 * the URL of the stored file. The page is the setting upload.url, by default Constants.UPLOAD_URL.
 */
public class Upload {
    /**
     * Under the multipart format the boundary must not occur inside the file's bytes, or the
     * server would end the part early.
     */
    static final String BOUNDARY = "----NmsUpload";

    public String uploadVideo(String file) {
        try {
            File f = new File(file);
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    System.getProperty("upload.url", Constants.UPLOAD_URL)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + BOUNDARY + "\r\n");
            // The blank line ends the part headers; no per-part Content-Type is sent. The filename
            // is only the last path segment, so "/sdcard/a.png" is sent as "a.png".
            out.writeBytes("Content-Disposition: form-data; name=\"myFile\"; filename=\"" + f.getName() + "\"\r\n\r\n");
            FileInputStream in = new FileInputStream(f);
            copy(in, out);
            in.close();
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.close();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status, which ends in the null return.
            copy(conn.getInputStream(), answer);
            return answer.toString("UTF-8").trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies until read returns -1. read(byte[]) blocks for at least one byte otherwise, so the >
     * 0 test is equivalent. Neither stream is closed here.
     */
    private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
