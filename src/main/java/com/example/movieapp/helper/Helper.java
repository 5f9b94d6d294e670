/*
 * Groups device helpers: a screen-size check, showing and hiding the soft keyboard through the
 * input method service, and a check for installed packages whose positive result is kept in the
 * default shared preferences. getInstance keeps the first Helper it makes, so the context passed
 * on later calls is not used.
 */
package com.example.movieapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.movieapp.constant.Constant;

import java.util.Iterator;
import java.util.List;

public class Helper {
    private final Context context;
    private final SharedPreferences pref;
    private static Helper instance;

    public Helper(Context context) {
        this.context = context;
        this.pref = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static Helper getInstance(Context context) {
        if (instance == null) {
            instance = new Helper(context);
        }
        return instance;
    }

    /**
     * Computes the physical diagonal from pixels and dpi; example: 1080 x 1920 at 420 dpi is about
     * 2.57 by 4.57 inches, a 5.2 inch diagonal, so not a tablet.
     */
    public static boolean isTablet(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float heightInches = metrics.heightPixels / metrics.ydpi;
        float widthInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        return (diagonalInches >= 6.5);
    }

    public void hideKeyboard(View view) {
        // hide the keyboard
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void showKeyboard() {
        // show the keyboard
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Takes package names separated by a comma and a space. Once the flag is stored true it
     * returns true without scanning; otherwise each name is matched against the installed
     * application list, fetched again for each name. Any exception ends the scan, and false is
     * stored and returned.
     */
    public boolean isAppExisted(String packageNameList) {
        if (this.pref.getBoolean(Constant.pref_activate, false)) {
            return true;
        }
        boolean found = false;
        try {
            for (String app : packageNameList.split(", ")) {
                List<ApplicationInfo> installedApplications = this.context.getPackageManager().getInstalledApplications(0);
                Iterator<ApplicationInfo> iter = installedApplications.iterator();
                while (iter.hasNext()) {
                    ApplicationInfo next = iter.next();
                    if (next.packageName.equals(app)) {
                        found = true;
                        this.pref.edit().putBoolean(Constant.pref_activate, true).apply();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.pref.edit().putBoolean(Constant.pref_activate, found).apply();
        return found;
    }
}
