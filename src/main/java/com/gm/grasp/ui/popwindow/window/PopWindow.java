/*
 * Builds and shows a dialog menu anchored to the bottom of the screen from a list of PopItemAction
 * entries. Builder collects the title and the entries, and its show() runs the private
 * constructor. The constructor lays out one white group for the title and every non-cancel entry,
 * and a second white group for cancel entries, added only when at least one exists. Each entry's
 * click closes the dialog and then runs that entry's callback, if it has one. dismiss() is public,
 * so outside code can also close the menu.
 */
package com.gm.grasp.ui.popwindow.window;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.grasp.ui.popwindow.PopItemAction;
import com.gm.grasp.ui.util.GraspDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单：标题在上，普通选项依次排列，取消类选项单独排在最下方。
 * 点击任一选项都会关闭菜单，再回调该选项的监听。
 */
public class PopWindow {

    private Dialog mDialog;

    /**
     * Only Builder.show() calls this; within each group, entries keep the order in which they were
     * added.
     */
    private PopWindow(Activity activity, String title, List<PopItemAction> itemActions) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // This single 10dp value is the side and bottom padding, and later also the gap above the
        // cancel group.
        int margin = GraspDisplayHelper.dp2px(activity, 10);
        rootLayout.setPadding(margin, 0, margin, margin);

        LinearLayout normalLayout = createGroupLayout(activity);
        rootLayout.addView(normalLayout);

        // A null or empty title adds no row. Otherwise the title becomes the group's first child,
        // so addItem puts a divider under it.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = createItemView(activity, title, Color.parseColor("#8f8f8f"), 13);
            normalLayout.addView(tvTitle);
        }

        // The cancel group is created lazily, so a menu without cancel entries gets no empty white
        // block at the bottom.
        LinearLayout cancelLayout = null;
        for (final PopItemAction itemAction : itemActions) {
            TextView itemView;
            if (itemAction.getStyle() == PopItemAction.PopItemStyle.Cancel) {
                if (cancelLayout == null) {
                    cancelLayout = createGroupLayout(activity);
                }
                itemView = createItemView(activity, itemAction.getText(), Color.parseColor("#3c3c3c"), 16);
                addItem(cancelLayout, itemView);
            } else {
                itemView = createItemView(activity, itemAction.getText(), Color.parseColor("#3c3c3c"), 16);
                addItem(normalLayout, itemView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the callback always runs with the menu already
                    // closed.
                    dismiss();
                    if (itemAction.getOnClickListener() != null) {
                        itemAction.getOnClickListener().onClick();
                    }
                }
            });
        }

        // The cancel group is added after the normal group, so cancel entries sit below all the
        // others, wherever they appeared in the list.
        if (cancelLayout != null) {
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cancelParams.topMargin = margin;
            rootLayout.addView(cancelLayout, cancelParams);
        }

        mDialog.setContentView(rootLayout);
        Window window = mDialog.getWindow();
        // A transparent window background leaves only the white groups, and the gaps between them,
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private LinearLayout createGroupLayout(Activity activity) {
        LinearLayout groupLayout = new LinearLayout(activity);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setBackgroundColor(Color.WHITE);
        return groupLayout;
    }

    private TextView createItemView(Activity activity, String text, int textColor, int textSizeSp) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSizeSp);
        textView.setGravity(Gravity.CENTER);
        // Each row is at least 50dp tall; the text size passed to setTextSize is read as sp.
        textView.setMinHeight(GraspDisplayHelper.dp2px(activity, 50));
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * 同一组内的选项之间加一条分隔线
     */
    private void addItem(LinearLayout groupLayout, TextView itemView) {
        // The first child gets no divider. For example, title, A, B becomes title, line, A, line,
        // B, where each line is 1px tall.
        if (groupLayout.getChildCount() > 0) {
            View divider = new View(groupLayout.getContext());
            divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
            groupLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        groupLayout.addView(itemView);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Each show() call builds a new PopWindow from the entries added so far, so calling it twice
     * shows two dialogs.
     */
    public static class Builder {
        private Activity mActivity;
        private String mTitle;
        private List<PopItemAction> mItemActions = new ArrayList<>();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder addItemAction(PopItemAction itemAction) {
            mItemActions.add(itemAction);
            return this;
        }

        /**
         * 按已加入的选项创建并显示菜单
         */
        public PopWindow show() {
            PopWindow popWindow = new PopWindow(mActivity, mTitle, mItemActions);
            popWindow.show();
            return popWindow;
        }
    }
}
