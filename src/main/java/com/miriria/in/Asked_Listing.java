/*
 * Displays one fixed layout and does nothing else; it reads no data, listeners or extras.
 */
package com.miriria.in;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Asked_Listing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asked__listing);
    }
}
