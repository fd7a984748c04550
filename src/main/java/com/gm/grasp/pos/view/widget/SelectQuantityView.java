/*
 * Stepper for a quantity: a reduce button, an increase button and a tappable value that opens an
 * input dialog. The buttons move the value by 1 within min and max (default 1 to 1000) and report
 * changes or limits to an optional listener. oldQuantity holds the last value handed to that
 * listener, which rollBackQuantity restores after a caller rejects a change. setQuantity updates
 * the display and value without notifying and without clamping.
 */
package com.gm.grasp.pos.view.widget;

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
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.pos.view.dialog.SingleInputDialog;

import org.jetbrains.annotations.NotNull;

public class SelectQuantityView extends LinearLayout {
    private Context mContext;
    private double max;
    private double min;
    public static final double MAX = 1000;
    public static final double MIN = 1;
    /**
     * 1 表示减少
     * 2 表示增加
     */
    private int operateState;
    /**
     * Starts at 0, below the default min of 1, so the first reduce reports isMin and the first
     * increase gives 1.
     */
    private double quantity = 0;

    /**
     * Updated only when a listener is set, so without one rollBackQuantity restores 0.
     */
    private double oldQuantity = 0;//the quantity previous to operation

    private boolean isWeight = false;

    private QuantityOnChangedListener quantityOnChangedListener;

    private ImageView ivReduce;
    private ImageView ivIncrease;
    private TextView etQuantity;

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

    private void init(Context context) {
        mContext = context;
        max = MAX;
        min = MIN;
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.layout_select_quantity, this);
        ivReduce = findViewById(R.id.reduce_image);
        ivIncrease = findViewById(R.id.increase_image);
        etQuantity = findViewById(R.id.quantity_text);
        // Every click records operateState 1 first, even when the value is already at min and
        // nothing changes.
        ivReduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operateState = 1;
                if (quantity > min) {
                    // Steps down by 1 but never past min, e.g. with min 1, 1.5 becomes 1.
                    if (quantity - 1 > min) {
                        quantity = CalculateUtil.sub(quantity, 1);
                    } else {
                        quantity = min;
                    }

                    etQuantity.setText(NumFormatUtil.Companion.getSubNumber(quantity));

                    if (quantityOnChangedListener != null) {
                        oldQuantity = quantity;
                        quantityOnChangedListener.onChanged(quantity);
                    }
                } else if (quantity <= min) {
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
                    // Mirrors reduce: steps up by 1 but never past max, e.g. with max 1000, 999.5
                    // becomes 1000.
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
        setEtQuantityClickListener();
    }

    private void setEtQuantityClickListener() {
        etQuantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final SingleInputDialog inputDialog = new SingleInputDialog(mContext, "", "", "", "数量", NumFormatUtil.Companion.getSubNumber(quantity), "");
                inputDialog.setTitleText("请输入数量");
                // Decimal input is allowed when the store config permits changing order quantity
                // or when weight input is enabled; otherwise only whole numbers. The weight check
                // runs last so it wins.
                if (DataManager.INSTANCE.getUser().getStoreConfig().isAllowChangeOrderQty()) {
                    inputDialog.setInputType(SingleInputDialog.Companion.getTYPE_DECIMAL());
                } else {
                    inputDialog.setInputType(SingleInputDialog.Companion.getTYPE_NUMBER());
                }
                if (isWeight) {
                    inputDialog.setInputType(SingleInputDialog.Companion.getTYPE_DECIMAL());
                }
                inputDialog.setOnInputConfirmListener(new SingleInputDialog.OnInputConfirmListener() {
                    @Override
                    public void onInputResult(@NotNull String text) {
                        Log.e("HR", text);
                        try {
                            // Without a listener, the entered value is ignored and quantity stays
                            // unchanged.
                            if (quantityOnChangedListener != null) {
                                double previousQuantity = quantity;
                                // If the text does not parse, Double.valueOf throws before this
                                // assignment, so quantity keeps its value and the toast below is
                                // shown.
                                quantity = NumFormatUtil.Companion.numberRound(Double.valueOf(text));
                                // Input is capped at max but not raised to min, so a value below
                                // min is accepted here.
                                if (quantity >= max) {
                                    quantity = max;
                                }
                                // The change is shown and reported when the new value differs from
                                // either the last reported value or the value before this dialog.
                                if (oldQuantity != quantity || previousQuantity != quantity) {
                                    etQuantity.setText(NumFormatUtil.Companion.getSubNumber(quantity));
                                    quantityOnChangedListener.onChanged(quantity);
                                }
                                oldQuantity = quantity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShortToast(PosApp.Companion.getApp(), "数量输入有误，请重新输入");
                        }
                        // The dialog closes on both valid and invalid input.
                        inputDialog.dismiss();
                    }
                });
                inputDialog.show();
            }
        });
    }


    /**
     * Neither clamps to min/max nor notifies the listener, and oldQuantity is kept, so a later
     * rollBackQuantity returns to the last reported value.
     */
    public void setQuantity(double quantity) {
        etQuantity.setText(NumFormatUtil.Companion.getSubNumber(quantity));
        this.quantity = quantity;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * True when quantity is at or above max, the same test the increase button uses before
     * reporting isMax.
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

    /**
     * @param enableState set true enable,in contrary is false
     */
    public void setinCreaseEnable(boolean enableState) {
        ivIncrease.setEnabled(enableState);
    }


    public void setReduceEnable(boolean enableState) {
        ivReduce.setEnabled(enableState);
    }


    public void setEnableClick(boolean enable) {
        etQuantity.setEnabled(enable);
    }

    public void enableInputDouble(boolean isWeight) {
        this.isWeight = isWeight;
    }


    /**
     * 改变上下文view的使能
     *
     * @param enableState set true enable,in contrary is false
     */
    public void setChangeEnable(boolean enableState) {
        ivReduce.setEnabled(enableState);
        ivIncrease.setEnabled(enableState);
        etQuantity.setEnabled(enableState);
    }

    /**
     * 恢复到上一个状态数量
     */
    public void rollBackQuantity() {
        setQuantity(oldQuantity);
    }

    public QuantityOnChangedListener getQuantityOnChangeListener() {
        return quantityOnChangedListener;
    }

    public void setQuantityOnChangeListener(QuantityOnChangedListener quantityOnChangeListener) {
        this.quantityOnChangedListener = quantityOnChangeListener;
    }


    public void setMax(double maxNumber) {
        max = maxNumber;
    }

    public void setMin(double minNumber) {
        min = minNumber;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public interface QuantityOnChangedListener {
        void onChanged(double newQuantity);

        void isMax();

        void isMin();
    }

    /**
     * First "." into an empty field becomes "0.". Once the text has two digits after the point,
     * input whose insertion point is within the last two characters is rejected, e.g. in "12.34"
     * inserting after the point is blocked but inserting before it is not.
     */
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1 && splitArray[1].length() == 2 && dest.length() - dstart < 3) {
                return "";
            }
            return null;
        }
    };
}
