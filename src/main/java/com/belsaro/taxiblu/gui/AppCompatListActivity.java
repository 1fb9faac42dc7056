package com.belsaro.taxiblu.gui;

import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * AppCompatActivity holding the screen's ListView (id android.R.id.list in the layout), found on
 * first use after setContentView.
 */
public class AppCompatListActivity extends AppCompatActivity {

    private ListView listView;

    public ListView getListView() {
        if (listView == null)
            listView = (ListView) findViewById(android.R.id.list);
        return listView;
    }

    public void setListAdapter(AdapterView.OnItemClickListener listener, ListAdapter adapter) {
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(listener);
    }

    public ListAdapter getListAdapter() {
        return getListView().getAdapter();
    }
}
