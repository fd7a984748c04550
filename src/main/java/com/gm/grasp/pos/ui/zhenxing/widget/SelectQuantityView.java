/*
 * Drives a quantity stepper. The minus and plus images move a double quantity by one, clamped to
 * the min and max bounds (1 and 1000 by default). Tapping the number opens a decimal input dialog.
 * Each accepted change is written as formatted text into the middle view and, when a listener is
 * set, reported through onChanged and remembered in oldQuantity so rollBackQuantity can restore
 * it. Presses that run into a bound report isMin or isMax instead.
 */
package com.gm.grasp.pos.ui.zhenxing.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.R;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.pos.view.dialog.SingleInputDialog;

import org.jetbrains.annotations.NotNull;

/**
 * @description: 购买商品数量选择控件
 */
public class SelectQuantityView extends LinearLayout {
    private ImageView ivReduce, ivIncrease;
    private TextView etQuantity;
    private Context mContext;
    /**
     * Live bounds, copied from MAX and MIN in init; the setters change them without re-clamping
     * the current quantity.
     */
    private double max, min;
    public static final double MAX = 1000;
    public static final double MIN = 1;
    /**
     * Starts at 0, which is below the default min of 1, so a first minus press reports isMin until
     * the value is set.
     */
    private double quantity = 0;
    // 记录当前操作状态，0：无操作，1：执行减操作，2：执行加操作
    private int operateState = 0;

    /**
     * Last value reported to the listener, or -1 before any report; rollBackQuantity shows it as
     * is.
     */
    private double oldQuantity = -1;

    private QuantityOnChangedListener quantityOnChangedListener;

    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                // 小数部分已有两位时，不再允许在小数部分追加输入
                if (dotValue.length() == 2 && dest.length() - dstart < 3) {
                    return "";
                }
            }
            return null;
        }
    };

    public SelectQuantityView(Context context) {
        super(context);
        init(context);
    }

    public SelectQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectQuantityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface QuantityOnChangedListener {
        void onChanged(double quantity);

        void isMax();

        void isMin();
    }

    private void init(Context context) {
        mContext = context;
        max = MAX;
        min = MIN;
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(mContext, R.layout.layout_select_quantity, this);

        ivReduce = findViewById(R.id.reduce_image);
        ivIncrease = findViewById(R.id.increase_image);
        etQuantity = findViewById(R.id.quantity_text);
        // The minus button needs quantity both above min and at least 1; anything else ends in
        // isMin or in no change.
        ivReduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operateState = 1;
                if (quantity > min && quantity >= 1) {
                    quantity = CalculateUtil.sub(quantity, 1);
                    // Clamps a step that overshoots a fractional min: with min 1 and quantity 1.5,
                    // subtracting gives 0.5, so 1 is shown.
                    if (quantity < min) {
                        quantity = min;
                    }
                    etQuantity.setText(NumFormatUtil.Companion.getSubNumber(quantity));
                    if (quantityOnChangedListener != null) {
                        // oldQuantity is only updated when a listener exists, so without one
                        // rollBackQuantity keeps the older value.
                        oldQuantity = quantity;
                        quantityOnChangedListener.onChanged(quantity);
                    }
                } else if (quantity <= min) {
                    if (quantityOnChangedListener != null) {
                        quantityOnChangedListener.isMin();
                    }
                } else if (quantity > 0 && quantity < 1) {
                    if (quantityOnChangedListener != null) {
                        quantityOnChangedListener.isMin();
                    }
                }
            }
        });

        ivIncrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operateState = 2;
                if (quantity < max) {
                    // A step that would reach or pass max lands on max exactly: with max 1000 and
                    // quantity 999.5 the result is 1000, not 1000.5.
                    if (quantity + 1 < max) {
                        quantity = CalculateUtil.add(quantity, 1);
                    } else {
                        quantity = max;
                    }
                    etQuantity.setText(NumFormatUtil.Companion.getSubNumber(quantity));
                    if (quantityOnChangedListener != null) {
                        oldQuantity = quantity;
                        quantityOnChangedListener.onChanged(quantity);
                    }
                } else if (quantity >= max) {
                    if (quantityOnChangedListener != null) {
                        quantityOnChangedListener.isMax();
                    }
                }
            }
        });

        //数量框事件操作
        setEtQuantityClickListener();
    }

    /**
     * Registers the tap handler that edits the quantity through a dialog; enableInputDouble calls
     * it again to re-attach the handler.
     */
    private void setEtQuantityClickListener() {
        etQuantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final SingleInputDialog inputDialog = new SingleInputDialog(mContext, "", "", "", "数量", "", "");
                inputDialog.setTitleText("请输入数量");
                // Limits the dialog to six characters of decimal input.
                inputDialog.setMaxLength(6);
                inputDialog.setInputType(SingleInputDialog.Companion.getTYPE_DECIMAL());
                inputDialog.setOnInputConfirmListener(new SingleInputDialog.OnInputConfirmListener() {
                    @Override
                    public void onInputResult(@NotNull String number) {
                        Log.e("HR", number);
                        try {
                            // Without a listener the confirmed input is dropped, and quantity and
                            // text stay as they were.
                            if (quantityOnChangedListener != null) {
                                double previousQuantity = quantity;
                                // If Double.valueOf throws, the assignment never happens, so
                                // quantity keeps its old value and the catch shows a toast.
                                quantity = NumFormatUtil.Companion.numberRound(Double.valueOf(number));
                                // Typed values are clamped only against max here, and isMax fires
                                // before onChanged reports the clamped value.
                                if (quantity >= max) {
                                    quantity = max;
                                    if (quantityOnChangedListener != null) {
                                        quantityOnChangedListener.isMax();
                                    }
                                }
                                // This skips redundant onChanged calls when the confirmed value
                                // matches both the last reported one and the current one.
                                if (oldQuantity != quantity || previousQuantity != quantity) {
                                    etQuantity.setText(NumFormatUtil.Companion.getSubNumber(quantity));
                                    quantityOnChangedListener.onChanged(quantity);
                                }
                                // Written whether or not onChanged fired, so the next confirmation
                                // compares against this value.
                                oldQuantity = quantity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShortToast(PosApp.Companion.getApp(), "数量输入有误，请重新输入");
                        }
                        // Runs after both the success path and the catch, so the dialog closes
                        // even on bad input.
                        inputDialog.dismiss();
                    }
                });
                inputDialog.show();
            }
        });
    }

    /**
     * Sets text and value without notifying the listener, clamping, or touching oldQuantity or
     * operateState.
     */
    public void setQuantity(double quantity) {
        etQuantity.setText(NumFormatUtil.Companion.getSubNumber(quantity));
        this.quantity = quantity;
    }

    /**
     * True when quantity is at or above the current max.
     */
    public boolean isMaxState() {
        return quantity >= max;
    }

    public int getOperateState() {
        return operateState;
    }

    public void setOperateState(int operateState) {
        this.operateState = operateState;
    }

    public void setinCreaseEnable(boolean isEnable) {
        ivIncrease.setEnabled(isEnable);
    }

    public void setReduceEnable(boolean isEnable) {
        ivReduce.setEnabled(isEnable);
    }

    public void setEnableClick(boolean isEnable) {
        etQuantity.setEnabled(isEnable);
    }

    /**
     * Turns dialog editing on or off by attaching or removing the click handler, not by disabling
     * the view.
     */
    public void enableInputDouble(boolean isEnable) {
        if (isEnable) {
            setEtQuantityClickListener();
        } else {
            etQuantity.setOnClickListener(null);
        }
    }

    /**
     * Toggles both buttons and the number view together; the two button setters above toggle them
     * one at a time.
     */
    public void setChangeEnable(boolean isEnable) {
        ivReduce.setEnabled(isEnable);
        ivIncrease.setEnabled(isEnable);
        etQuantity.setEnabled(isEnable);
    }

    /**
     * Restores the last reported value through setQuantity, so the listener is not called again.
     */
    public void rollBackQuantity() {
        setQuantity(oldQuantity);
    }

    public void setQuantityOnChangeListener(QuantityOnChangedListener quantityOnChangedListener) {
        this.quantityOnChangedListener = quantityOnChangedListener;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }
    public double getMin() {
        return min;
    }
    public double getMax() {
        return max;
    }
}
