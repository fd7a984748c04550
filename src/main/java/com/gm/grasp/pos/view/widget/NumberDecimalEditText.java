/*
 * Numeric text field that turns a lone "." into "0." as soon as it is typed, keeping the caret at
 * the end so the user continues with the fraction digits.
 */
package com.gm.grasp.pos.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class NumberDecimalEditText extends AppCompatEditText {

    public NumberDecimalEditText(Context context) {
        super(context);
        init();
    }

    public NumberDecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberDecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact "." matches. The setText below fires this watcher again, but "0."
                // no longer matches, so it does not loop.
                if (".".equals(getText().toString())) {
                    setText("0.");
                    setSelection(getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
