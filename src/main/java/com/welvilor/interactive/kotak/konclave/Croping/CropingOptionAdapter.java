/*
 * Displays a list of CropingOption entries, one row each, inflated from croping_selector and
 * filled with the option's icon and title. The constructor keeps the same list object it passes to
 * ArrayAdapter, and getView reads entries from it by position.
 */
package com.welvilor.interactive.kotak.konclave.Croping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;

import java.util.ArrayList;

public class CropingOptionAdapter extends ArrayAdapter {
    private LayoutInflater mInflater;
    private ArrayList mOptions;

    public CropingOptionAdapter(Context context, ArrayList options) {
        super(context, R.layout.croping_selector, options);
        this.mOptions = options;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        // A recycled row from the list view is reused and only filled again; a new row is inflated
        // only when none is offered.
        if (convertView == null) {
            row = this.mInflater.inflate(R.layout.croping_selector, null);
        } else {
            row = convertView;
        }
        // The list is a raw ArrayList, so every element must be a CropingOption, or this cast
        // throws ClassCastException.
        CropingOption cropingOption = (CropingOption) this.mOptions.get(position);
        if (cropingOption != null) {
            ((ImageView) row.findViewById(R.id.img_icon)).setImageDrawable(cropingOption.icon);
            ((TextView) row.findViewById(R.id.txt_name)).setText(cropingOption.title);
            return row;
        }
        return null;
    }
}
