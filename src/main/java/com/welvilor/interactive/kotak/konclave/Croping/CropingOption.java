/*
 * Holds an intent together with the icon and title that CropingOptionAdapter shows for it in a
 * row.
 */
package com.welvilor.interactive.kotak.konclave.Croping;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {
    public Intent appIntent;
    public Drawable icon;
    public CharSequence title;
}
