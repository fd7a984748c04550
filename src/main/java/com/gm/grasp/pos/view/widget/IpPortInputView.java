/*
 * Lays out a horizontal row of four numeric IP octet fields and one port field, separated by "."
 * and ":" labels, and reads or writes them as an address string and an int port. init builds the
 * children in display order and only then wires the text watchers, because each watcher refers to
 * the fields on both sides of its own. Typing a third digit in an octet moves focus forward
 * through setFront, and backspace in an empty field moves it back through setBack. getIp/getPort
 * and setIp/setPort convert between the fields and the joined values.
 */
package com.gm.grasp.pos.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.ui.util.GraspDisplayHelper;

public class IpPortInputView extends LinearLayout {
    /**
     * Sizes in pixels, converted from 6dp, 3dp and 2dp once in init and reused for every field and
     * separator.
     */
    private int pdLeftRight, pdTopBottom, symbolLeftRightMargin;


    private EditText etIPItem1;
    private EditText etIPItem2;
    private EditText etIPItem3;
    private EditText etIPItem4;
    private EditText etPortItem;

    public IpPortInputView(Context context) {
        super(context);
        init();
    }

    public IpPortInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IpPortInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The pixel sizes must be computed before any addItemEditView or addSymbol call, since both
     * read them.
     */
    private void init() {
        pdLeftRight = GraspDisplayHelper.dp2px(getContext(), 6);

        pdTopBottom = GraspDisplayHelper.dp2px(getContext(), 3);

        symbolLeftRightMargin = GraspDisplayHelper.dp2px(getContext(), 2);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Children are added in visual order, so the row reads octet . octet . octet . octet :
        // port.
        etIPItem1 = new EditText(getContext());
        addItemEditView(etIPItem1, 3, 3);

        addSymbol(".");

        etIPItem2 = new EditText(getContext());
        addItemEditView(etIPItem2, 3, 3);

        addSymbol(".");

        etIPItem3 = new EditText(getContext());
        addItemEditView(etIPItem3, 3, 3);

        addSymbol(".");

        etIPItem4 = new EditText(getContext());
        addItemEditView(etIPItem4, 3, 3);

        addSymbol(":");

        etPortItem = new EditText(getContext());
        // The port field takes a larger weight and up to 5 digits, so 65535 fits.
        addItemEditView(etPortItem, 4, 5);
        // Called after all five fields exist; each watcher captures its neighbours, which would
        // still be null earlier.
        setOnClick();
        // The port field is still empty here, so this places the caret at 0.
        etPortItem.setSelection(etPortItem.getText().length());
    }

    private void setOnClick() {
        // Each watcher pairs a field with its neighbours: forward to the next field on a full
        // octet, back to the previous one on delete. The first octet has no previous field and the
        // port has no next one.
        etIPItem1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setFront(etIPItem2, etIPItem1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etIPItem2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setFront(etIPItem3, etIPItem2);
                setBack(etIPItem1, etIPItem2);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etIPItem3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setFront(etIPItem4, etIPItem3);
                setBack(etIPItem2, etIPItem3);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etIPItem4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setFront(etPortItem, etIPItem4);
                setBack(etIPItem3, etIPItem4);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPortItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The port never triggers setFront, so five digits stay in it without moving
                // focus.
                setBack(etIPItem4, etPortItem);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置前进
     */
    private void setFront(final EditText next, final EditText current) {
        // Checked on every text change, but only an empty next is cleared and focused, so
        // editing a full octet never erases or leaves a field that is already filled.
        if (current.length() >= 3 && next.length() == 0) {
            next.setText("");
            next.requestFocus();
        }
    }

    /**
     * 设置后退
     */
    private void setBack(final EditText previous, final EditText current) {
        // The key listener is installed on current the first time its text changes and is replaced
        // on each later change; before any change, backspace in that field does not jump back.
        current.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only a key-down backspace in an already empty field jumps back. The caret goes
                // to the end of the previous field, so the next backspace deletes its last digit.
                if (keyCode == KeyEvent.KEYCODE_DEL &&
                        keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        current.length() == 0) {
                    previous.requestFocus();
                    previous.setSelection(previous.length());
                }
                // Returning false lets the field still handle the key itself.
                return false;
            }
        });
    }


    /**
     * Width 0 with a weight shares the space left after the separators in the ratio 3:3:3:3:4
     * among the five fields.
     */
    private void addItemEditView(EditText editText, int weight, int maxLength) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = weight;

        editText.setPadding(pdLeftRight, pdTopBottom, pdLeftRight, pdTopBottom);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        editText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_1));
        editText.setBackgroundResource(R.drawable.bg_shape_ip_port_item_edit);
        editText.setMaxLines(1);
        // Number input gives a digits-only keyboard, so octets cannot be typed with a "." inside
        // them.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = lengthFilter;
        // This array replaces any filters the field already had, so the length cap is its only
        // filter.
        editText.setFilters(inputFilters);
        addView(editText, layoutParams);
    }


    public String getIp() {
        String ip1 = etIPItem1.getText().toString().trim();
        String ip2 = etIPItem2.getText().toString().trim();
        String ip3 = etIPItem3.getText().toString().trim();
        String ip4 = etIPItem4.getText().toString().trim();
        if (TextUtils.isEmpty(ip1)
                || TextUtils.isEmpty(ip2)
                || TextUtils.isEmpty(ip3)
                || TextUtils.isEmpty(ip4)) {
            return "";
        } else {
            return ip1 + "." + ip2 + "." + ip3 + "." + ip4;
        }
    }

    /**
     * Returns -1 for an empty field. At most 5 digits can be typed, so parseInt stays within int
     * range.
     */
    public int getPort() {
        String port = etPortItem.getText().toString().trim();
        if (TextUtils.isEmpty(port)) {
            return -1;
        }

        return Integer.parseInt(port);
    }


    /**
     * 设置ip
     */
    public void setIp(String ipString) {
        if (TextUtils.isEmpty(ipString)) {
            return;
        }

        // The dot must be escaped because split takes a regular expression. Trailing empty parts
        // are dropped, so "1.2.3." gives three parts and is ignored.
        String[] ips = ipString.split("\\.");
        if (ips == null || ips.length != 4) {
            return;
        }

        // Fields are filled left to right. A three-digit octet moves focus to the next field
        // through setFront only when that field is empty, and that field is then overwritten.
        etIPItem1.setText(ips[0]);
        etIPItem2.setText(ips[1]);
        etIPItem3.setText(ips[2]);
        etIPItem4.setText(ips[3]);
    }


    public void setPort(int port) {
        // Zero and negative ports clear the field, the reverse of getPort returning -1 for empty.
        if (port <= 0) {
            etPortItem.setText("");
        } else {
            etPortItem.setText(port + "");
        }
    }


    public void setTextSize(int textSize) {
        etIPItem1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        etIPItem2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        etIPItem3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        etIPItem4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        etPortItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Separators wrap their own text and take no weight, so they keep a fixed width while the
     * fields stretch.
     */
    private void addSymbol(String symbol) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView tvSymbol = new TextView(getContext());
        tvSymbol.setText(symbol);
        tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvSymbol.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_1));
        layoutParams.leftMargin = symbolLeftRightMargin;
        layoutParams.rightMargin = symbolLeftRightMargin;
        addView(tvSymbol, layoutParams);
    }

}
