package com.example.movieapp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in server, then the app under Robolectric, and
 * prints the home screen's rows. Not named like a test, so the suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + AppHarness.start().url());
        RecyclerView rows = AppHarness.view(AppHarness.startMain(), "home", R.id.rv_base);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = AppHarness.item(rows, i);
            System.out.println(((TextView) row.findViewById(R.id.txt_title)).getText());
            for (String title : AppHarness.titles(row.findViewById(R.id.rv_list))) {
                System.out.println("  " + title);
            }
        }
    }
}
