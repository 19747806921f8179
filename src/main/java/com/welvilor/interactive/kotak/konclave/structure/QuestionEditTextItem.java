package com.welvilor.interactive.kotak.konclave.structure;

import android.widget.EditText;

/**
 * Pairs a profile question id with the EditText built for it. Holds a View, so it is not
 * Serializable.
 */
public class QuestionEditTextItem {
    private String id = "";
    private EditText editText;

    public void setId(String id) {
        this.id = id;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
