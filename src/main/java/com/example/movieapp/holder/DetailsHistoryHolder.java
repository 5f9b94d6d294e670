/*
 * Keeps one process-wide stack of Details with the last list entry as the top: addDetails pushes,
 * getLastDetails peeks and removeDetails pops. A Details already in the list by equals is not
 * pushed again.
 */
package com.example.movieapp.holder;

import android.util.Log;

import com.example.movieapp.model.Details;

import java.util.ArrayList;
import java.util.List;

public class DetailsHistoryHolder {
    private static final String TAG = DetailsHistoryHolder.class.getSimpleName();
    private final List<Details> detailsList;
    private static DetailsHistoryHolder instance;

    private DetailsHistoryHolder() {
        detailsList = new ArrayList<>();
    }

    public static DetailsHistoryHolder getInstance() {
        if (instance == null) {
            instance = new DetailsHistoryHolder();
        }
        return instance;
    }

    public int getSize() {
        return detailsList.size();
    }

    /**
     * Precondition: the stack is not empty; on an empty list the get at index -1 throws, so check
     * getSize first.
     */
    public Details getLastDetails() {
        Details details = detailsList.get(detailsList.size() - 1);
        Log.e(TAG, "getLastDetails: " + detailsList.size());
        return details;
    }

    public void removeDetails() {
        if (detailsList.size() > 0) {
            detailsList.remove(detailsList.size() - 1);
            Log.e(TAG, "removeDetails: " + detailsList.size());
        }
    }

    public void addDetails(Details details) {
        if (!detailsList.contains(details)) {
            detailsList.add(details);
            Log.e(TAG, "addDetails: " + detailsList.size());
        }
    }

    /**
     * Returns the live list, so changes made by the caller change the history.
     */
    public List<Details> getList() {
        return detailsList;
    }
}
