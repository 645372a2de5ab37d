/*
 * Checkbox preference whose title may wrap over several lines. After the standard binding, it
 * finds the title TextView in the bound row and turns off single-line mode. The constructors only
 * forward to the matching CheckBoxPreference constructors.
 */
package com.mivorio.dev623844.app670730;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference {

    public CustomCheckboxPreference(Context context) {
        super(context);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // The base binding runs first, so the single-line change is applied on top of it.
        super.onBindViewHolder(holder);
        final TextView textView = (TextView) holder.findViewById(android.R.id.title);
        // Rows whose layout has no android.R.id.title view are left as bound.
        if (textView != null) {
            textView.setSingleLine(false);
        }
    }

}
