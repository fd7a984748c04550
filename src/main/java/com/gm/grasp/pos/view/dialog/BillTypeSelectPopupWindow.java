/*
 * Shows a full-width popup of single-choice tiles, one CheckBox per item of the given list, placed
 * in a wrapping layout. Subclasses supply each tile's label through getText. The constructor
 * builds the whole view at once, so the list and starting index must be ready before construction.
 * Clicks update the shared selectedPos and checkbox list, then report the position and label to
 * the listener, which is read at click time and so may be set later.
 */
package com.gm.grasp.pos.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.R;
import com.gm.grasp.ui.layout.GraspAutoNewLineLayout;
import com.gm.grasp.ui.util.GraspDisplayHelper;
import com.uuzuche.lib_zxing.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BillTypeSelectPopupWindow<T> extends PopupWindow {
    /**
     * Measured in dp; initContentView converts it to pixels into paddingLeftRight before any tile
     * is built, replacing the initial 10.
     */
    private static final int PADDING_LEFT_RIGHT = 20;
    private Activity mActivity;


    private List<T> mTextList;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Index-aligned with mTextList, so a clicked position finds its own tile and the previously
     * selected one.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private int paddingLeftRight = 10;
    /**
     * Index of the checked tile, starting from the constructor argument; an index matching no item
     * leaves every tile unchecked at first.
     */
    private int selectedPos;
    private GraspAutoNewLineLayout mAutoNewLineLayout;

    public BillTypeSelectPopupWindow(Activity activity, int selectedPos,
                                     List<T> textList) {
        super(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mActivity = activity;
        mTextList = textList;
        this.selectedPos = selectedPos;
        // Called last in the constructor because createSpecText reads selectedPos and the list
        // assigned above.
        initContentView();
    }

    /**
     * 初始化内容视图
     */
    private void initContentView() {
        paddingLeftRight = GraspDisplayHelper.dp2px(mActivity, PADDING_LEFT_RIGHT);
        mAutoNewLineLayout = new GraspAutoNewLineLayout(mActivity);
        mAutoNewLineLayout.setHorizontalSpace(0);
        mAutoNewLineLayout.setBackgroundColor(Color.WHITE);


        //设置自动换行的view的边距
        int layoutPaddingLeftRight = GraspDisplayHelper.dp2px(mActivity, 12);
        int paddingTopBottom = GraspDisplayHelper.dp2px(mActivity, 12);
        mAutoNewLineLayout.setPadding(layoutPaddingLeftRight, paddingTopBottom, layoutPaddingLeftRight, paddingTopBottom);
        int horizontalSpace = GraspDisplayHelper.dp2px(mActivity, 10);
        int verticalSpace = GraspDisplayHelper.dp2px(mActivity, 8);
        mAutoNewLineLayout.setHorizontalSpace(horizontalSpace);
        mAutoNewLineLayout.setVerticalSpace(verticalSpace);


        // A null or empty list gives an empty white layout with no tiles.
        if (mTextList != null && !mTextList.isEmpty()) {
            for (int i = 0; i < mTextList.size(); i++) {
                CheckBox checkBox = createSpecText(getText(mTextList.get(i)), i);
                checkBoxes.add(checkBox);
                mAutoNewLineLayout.addView(checkBox);
                if (selectedPos == i) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // Copied into a final local so the anonymous listener keeps this tile's index.
                final int position = i;
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before onClick runs, so clicking the already
                        // checked tile would clear it; re-checking it keeps one selection.
                        // Otherwise the clicked tile is already checked and only the old one needs
                        // clearing.
                        if (selectedPos == position) {
                            checkBoxes.get(position).setChecked(true);
                        } else {
                            checkBoxes.get(selectedPos).setChecked(false);
                        }
                        selectedPos = position;
                        if (onItemSelectedListener != null)
                            onItemSelectedListener.onItemSelected(position, getText(mTextList.get(position)));
                    }
                });
            }
        }

        this.setContentView(mAutoNewLineLayout);
    }


    private CheckBox createSpecText(String text, final int specPosition) {
        CheckBox specText = new CheckBox(mActivity);
        specText.setWidth(DisplayUtil.dip2px(mActivity, 105));
        // Without the check mark, the selector background and text color state list are the only
        // signs of the checked state.
        specText.setButtonDrawable(null);
        specText.setBackgroundResource(R.drawable.bg_selector_product_spec_text);
        specText.setGravity(Gravity.CENTER);
        specText.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        specText.setText(text);
        specText.setTextColor(PosApp.Companion.getApp().getResources().getColorStateList(R.color.color_selector_product_spec_text));
        specText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if (selectedPos == specPosition) {
            specText.setChecked(true);
        } else {
            specText.setChecked(false);
        }
        return specText;
    }


    /**
     * Gives the label shown on the tile and passed to the listener.
     */
    public abstract String getText(T item);

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedPos, String bill);
    }


    /**
     * Sets the opacity of the whole activity window: 0.5f makes it half transparent and 1f
     * restores it. FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
        mActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


}
