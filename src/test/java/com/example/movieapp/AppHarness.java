package com.example.movieapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.activity.DetailsActivity;
import com.example.movieapp.activity.MainActivity;
import com.example.movieapp.constant.ApiCons;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.helper.Helper;
import com.example.movieapp.holder.DetailsHistoryHolder;
import com.example.movieapp.holder.FragmentStateHolder;
import com.example.movieapp.holder.MovieHistoryHolder;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import moviestub.MovieServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the stand-in server once at the address the build gives the app, clears the
 * app's process-wide singletons (they outlive a test inside Robolectric's sandbox) and runs the
 * main looper until a condition holds.
 */
public final class AppHarness {
    private static MovieServer server;

    public static MovieServer start() throws Exception {
        if (server == null) server = MovieServer.start(URI.create(ApiCons.BASE_MOVIE_URL).getPort());
        for (Class<?> c : new Class<?>[]{SQLite.class, Helper.class, DetailsHistoryHolder.class,
                MovieHistoryHolder.class, FragmentStateHolder.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return server;
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for answers that should change nothing. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The titles of a list's movie cells, scrolling each into view; a last cell of type 1 is "more". */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        int count = list.getAdapter().getItemCount();
        if (list.getAdapter().getItemViewType(count - 1) == 1) count--;
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) item(list, i).findViewById(R.id.txt_title)).getText().toString());
        }
        return titles;
    }

    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts MainActivity and waits for the home screen's rows. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = view(activity, "home", R.id.rv_base);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return activity;
    }

    /** Taps a movie cell and starts the DetailsActivity that the tap asked for; waits for its data. */
    public static DetailsActivity openDetails(Activity from, View cell) {
        cell.findViewById(R.id.root).performClick();
        return waitForDetails(shadowOf(from).getNextStartedActivity());
    }

    public static DetailsActivity waitForDetails(Intent intent) {
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitUntil(() -> details.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return details;
    }

    /** Installs the plugin package that the stand-in's update config names; only tests do this. */
    public static void installPlugin() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.movieplugin";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(MainActivity activity, String fragmentTag, int id) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(fragmentTag).getView().findViewById(id);
    }
}
