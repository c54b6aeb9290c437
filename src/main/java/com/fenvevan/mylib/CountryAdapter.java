/*
 * Adapts a list of Country objects to Android list and spinner views, showing each item's name
 * field in the text1 view of a freshly inflated row. The closed view uses the constructor's
 * resource, while the dropdown uses the layout passed to setDropDownViewResource.
 */
package com.fenvevan.mylib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<Country> {
 
    private Context context;
    private int resource;
    /**
     * Zero until setDropDownViewResource runs, so getDropDownView needs that call first.
     */
    private int resourceDropdown;
 
    public CountryAdapter(Context context, int resource, List<Country> items) {
        super(context, resource, items);
 
        this.context = context;
        this.resource = resource;
    }
 
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call, and convertView is never reused.
	    View row = vi.inflate(resourceDropdown, parent, false);
	  
	    Country c = getItem(position);
 
        // Both layouts must contain a view with id android.R.id.text1.
        TextView text1 = (TextView) row.findViewById(android.R.id.text1);
        text1.setText(c.name);
 
        return row;
    }
    
    @Override
    public void setDropDownViewResource(final int resource) {
        // Kept here because getDropDownView inflates this layout itself.
        resourceDropdown = resource;
        super.setDropDownViewResource(resource);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View row = vi.inflate(resource, parent, false);
	  
 
        Country c = getItem(position);
 
        TextView text1 = (TextView) row.findViewById(android.R.id.text1);
        text1.setText(c.name);
 
        return row;
    }
}
