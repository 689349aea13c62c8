/*
 * Uploads two PNG files through Upload to get real URLs, wraps each URL with an id in Doc_Lst, and
 * renders both rows from DocListAdapter. Each row must show its id at once. Its image arrives
 * later, once Picasso has downloaded it.
 */
package com.miriria.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Rows of Doc_Lst show each id and load each image with Picasso. */
public class DocListAdapterTest extends Screens {

    @Test
    public void rowsShowTheIdsAndLoadTheImages() throws Exception {
        ArrayList<Doc_Lst> docs = new ArrayList<>(Arrays.asList(
                new Doc_Lst(new Upload().uploadVideo(file(".png", true).getPath()), "11"),
                new Doc_Lst(new Upload().uploadVideo(file(".png", true).getPath()), "12")));
        DocListAdapter adapter = new DocListAdapter(RuntimeEnvironment.getApplication(), R.layout.customer_list, docs);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View[] rows = {adapter.getView(0, null, parent), adapter.getView(1, null, parent)};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(docs.get(i).getID(), text(rows[i], R.id.id));
        }
        // Polls up to 100 times. Each pass sleeps 50 ms of real time for Picasso's background
        // download, then advances the main looper by 100 ms so the result is delivered to the
        // view. The wait is about 5 s at most.
        for (int wait = 0; wait < 100 && (image(rows[0]) == null || image(rows[1]) == null); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checking the sizes shows that the drawables are the decoded pictures, not empty ones.
        assertEquals(8, image(rows[0]).getIntrinsicWidth());
        assertEquals(6, image(rows[1]).getIntrinsicHeight());
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    static android.graphics.drawable.Drawable image(View row) {
        return ((ImageView) row.findViewById(R.id.imageViewProduct)).getDrawable();
    }
}
