/*
 * Records fragment tags in the order they were last added, one entry per tag, so the last tag
 * names the most recently added fragment.
 */
package com.example.movieapp.holder;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FragmentStateHolder {
    private static final String TAG = FragmentStateHolder.class.getSimpleName();
    private List<String> fragmentTagList;
    private static FragmentStateHolder instance;

    private FragmentStateHolder() {
        fragmentTagList = new ArrayList<>();
    }

    public static FragmentStateHolder getInstance() {
        if (instance == null) {
            instance = new FragmentStateHolder();
        }
        return instance;
    }

    /**
     * Swaps in a new list, so a list obtained earlier from getFragmentTagList keeps its old
     * entries.
     */
    public void resetList() {
        this.fragmentTagList = new ArrayList<>();
    }

    /**
     * Moves an existing tag to the end: [A, B, C] with A added becomes [B, C, A].
     */
    public void addFragment(String fragmentTag) {
        Log.e(TAG, "addFragment: " + fragmentTag);
        fragmentTagList.remove(fragmentTag);
        fragmentTagList.add(fragmentTag);
    }

    public void removeFragment(String fragmentTag) {
        fragmentTagList.remove(fragmentTag);
    }

    public List<String> getFragmentTagList() {
        return fragmentTagList;
    }

    public String getLastFragmentTag() {
        if (fragmentTagList.size() > 0) {
            return fragmentTagList.get(fragmentTagList.size() - 1);
        }
        return "";
    }
}
