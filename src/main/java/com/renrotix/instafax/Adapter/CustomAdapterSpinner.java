package com.renrotix.instafax.Adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of titles, one list_item_spinner row each.
 */
public class CustomAdapterSpinner extends ArrayAdapter<String> {

    public CustomAdapterSpinner(Activity activity, int layout, ArrayList<String> list) {
        super(activity, layout, list);
    }
}
