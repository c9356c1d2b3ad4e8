/*
 * An AutoCompleteTextView that can be inflated from XML; its constructor only forwards the context
 * and attributes and adds no behavior.
 */
package com.telmelin.profiletracker.materialEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MaterialAutoCompleteTextView extends AutoCompleteTextView {

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
