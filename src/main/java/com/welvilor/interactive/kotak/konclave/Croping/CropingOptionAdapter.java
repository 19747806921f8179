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

/**
 * Shows crop app choices, one row per option with its icon and title.
 */
public class CropingOptionAdapter extends ArrayAdapter {
    private LayoutInflater mInflater;
    private ArrayList mOptions;

    public CropingOptionAdapter(Context context, ArrayList arrayList) {
        super(context, R.layout.croping_selector, arrayList);
        this.mOptions = arrayList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        // Reuses a recycled row when the list passes one, and inflates a new row only when none
        // exists.
        if (view == null) {
            // Inflated with no parent, so the root layout params from the XML are not applied.
            inflate = this.mInflater.inflate(R.layout.croping_selector, (ViewGroup) null);
        } else {
            inflate = view;
        }
        // Reads from the same list given to the superclass, so the count and the rows stay in
        // step.
        CropingOption cropingOption = (CropingOption) this.mOptions.get(i);
        if (cropingOption != null) {
            ((ImageView) inflate.findViewById(R.id.img_icon)).setImageDrawable(cropingOption.icon);
            ((TextView) inflate.findViewById(R.id.txt_name)).setText(cropingOption.title);
            return inflate;
        }
        return null;
    }
}
