/*
 * Array adapter for spinners that renders each SpinnerItem by its getValue text in Roboto Regular.
 * The closed view and the dropdown rows are both built by the superclass and then get the same
 * font and text.
 */
package com.welvilor.interactive.kotak.konclave.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.structure.SpinnerItem;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<SpinnerItem>{

    private Typeface customFont;
    private final List<SpinnerItem> values;


    public SpinnerAdapter(Context context, int textViewResourceId, List<SpinnerItem> objects) {
        super(context, textViewResourceId, objects);
        // The font is loaded once per adapter; a missing asset makes createFromAsset throw during
        // construction.
        customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        values = objects;
    }


    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast requires textViewResourceId to be a bare TextView layout. The superclass's
        // toString text is then replaced with getValue.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(customFont);
        view.setText(values.get(position).getValue());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(customFont);
        view.setText(values.get(position).getValue());
        return view;
    }


}
