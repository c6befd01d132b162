package com.velratia.dongdekuai.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** The login screen's text field. */
public class ClearableEditTextWithIcon extends AppCompatEditText {
    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
