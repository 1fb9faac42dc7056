/*
 * Renders a list of bookmark entries as one-line rows. The constructor keeps the passed list so
 * that getView can read the element at each position, cast it to PreferitiItem and join its via,
 * numero and citta values, separated by commas, into a single text line.
 */
package com.belsaro.taxiblu.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.model.PreferitiItem;

import java.util.ArrayList;
import java.util.List;

public class BookmarkItemArrayAdapter extends ArrayAdapter<ModelInterface> {

	private final Context context;
	private final ArrayList<ModelInterface> values;

	public BookmarkItemArrayAdapter(Context context, List<ModelInterface> objects) {
		super(context, R.layout.preferitiitem_adapter, objects);
		this.context = context;
		// The cast requires objects to be an ArrayList at runtime; any other List implementation
		// throws ClassCastException here, before the adapter is usable.
		this.values = (ArrayList<ModelInterface>) objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflaterLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflaterLayout.inflate(R.layout.preferitiitem_adapter, parent, false);
        TextView lineOne = (TextView) rowView.findViewById(R.id.listadapter_line_one);
        
        if (values != null) {
        	// Every element must be a PreferitiItem; the adapter accepts any ModelInterface, but
        	// this cast fails at display time for any other type.
        	PreferitiItem preferitiItem = (PreferitiItem) values.get(position);
    		lineOne.setText(preferitiItem.getVia() + ", " + preferitiItem.getNumero() + ", " + preferitiItem.getCitta());
        }

        return rowView;
	}
}
