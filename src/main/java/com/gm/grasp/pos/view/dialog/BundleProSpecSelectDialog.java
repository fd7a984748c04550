/*
 * A non-cancelable dialog that shows one product with a fixed standard, lets the user pick any
 * number of make ways and tastes, and reports the choice when the user confirms. The constructor
 * copies the caller's preselected make ways and tastes into the makeWay and taste fields before
 * init(). createContentView then reads those fields to pre-check the matching boxes. Each later
 * checkbox change in the make-way or taste section adds or removes the matching entry in those
 * same fields, so they hold the current selection. The options offered are the product's own
 * entries plus any public entries whose ids the product does not already have. Confirm hands the
 * product id, the standard id and both field lists to the SelectListener and dismisses; cancel
 * only dismisses.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbProdMakeWay;
import com.gm.grasp.pos.db.entity.DbProdStandard;
import com.gm.grasp.pos.db.entity.DbProdTaste;
import com.gm.grasp.pos.db.entity.DbProduct;
import com.gm.grasp.pos.db.entity.DbPublicMakeWay;
import com.gm.grasp.pos.db.entity.DbPublicTaste;
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay;
import com.gm.grasp.pos.db.entity.DbSCProdTaste;
import com.gm.grasp.pos.db.entity.DbSCProduct;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.view.layout.ProductSpecListLayout;
import com.gm.grasp.ui.dialog.GraspBaseDialog;
import com.gm.grasp.ui.util.GraspDisplayHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BundleProSpecSelectDialog extends GraspBaseDialog {

    /**
     * Assigned only in createTitleView; the constructor writes the product name into it after
     * init().
     */
    private TextView mTitle;

    /**
     * Optional callback; when it is null, confirm just dismisses without reporting anything.
     */
    private SelectListener selectListener;

    private double price = 0.0;


    /**
     * Must be non-null: the constructor reads its name, and the content and confirm code read its
     * make ways, tastes and id.
     */
    private DbProduct mProduct = null;

    /**
     * Must be non-null: its standard text becomes the single entry of the standard section, and
     * its id is reported on confirm.
     */
    private DbProdStandard mStandard = null;

    /**
     * Working selection of make ways. It is seeded from the constructor argument, edited by the
     * make-way checkbox callback, and handed as-is to SelectListener on confirm.
     */
    private ArrayList<DbProdMakeWay> makeWay = new ArrayList<>();

    /**
     * Working selection of tastes, kept the same way as makeWay, but by the taste checkbox
     * callback.
     */
    private ArrayList<DbProdTaste> taste = new ArrayList<>();


    /**
     * product and standard must be non-null. A null makeWay or taste list is treated as an empty
     * preselection.
     */
    public BundleProSpecSelectDialog(Context context, DbProduct product, DbProdStandard standard, List<DbProdMakeWay> makeWay, List<DbProdTaste> taste) {
        super(context);
        mProduct = product;
        mStandard = standard;

        // The preselection is copied into the fields before init(), because
        // createMakeWayItemLayout and createTasteItemLayout read these fields to decide which
        // boxes start checked.
        if (makeWay != null)
            this.makeWay.addAll(makeWay);
        if (taste != null)
            this.taste.addAll(taste);
        init();
        // mTitle only exists after createTitleView has run, so the text is set here, after init().
        mTitle.setText(mProduct.getName());
        // Back presses and outside touches do not close the dialog; only the cancel and confirm
        // buttons call dismiss().
        setCancelable(false);
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    /**
     * Builds the header as a FrameLayout that wraps mTitle, with 14dp of left padding and 22dp and
     * 23dp of top and bottom padding.
     */
    @Override
    protected View createTitleView() {
        FrameLayout titleLayout = new FrameLayout(mContext);

        mTitle = new TextView(mContext);
        mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleLayout.addView(mTitle);

        int paddingTop = GraspDisplayHelper.dp2px(mContext, 22);
        int paddingBottom = GraspDisplayHelper.dp2px(mContext, 23);
        int paddingLeft = GraspDisplayHelper.dp2px(mContext, 14);
        titleLayout.setPadding(paddingLeft, paddingTop, 0, paddingBottom);

        return titleLayout;
    }

    /**
     * Builds the scrollable body: a standard section, then a make-way section and a taste section.
     * Each of the last two is added only when its merged option list is non-empty.
     */
    @Override
    protected View createContentView() {
        ScrollView sv = new ScrollView(mContext);
        // The scroll view has a fixed height of 250dp, so a long list of make ways or tastes
        // scrolls inside the dialog instead of growing it.
        FrameLayout.LayoutParams scrollLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                GraspDisplayHelper.dp2px(mContext, 250));
        sv.setLayoutParams(scrollLP);

        LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        int paddH = GraspDisplayHelper.dp2px(mContext, 14);
        int paddV = 0;
        // No top padding is used, because the title view above already supplies the spacing; sides
        // and bottom get 14dp.
        contentLayout.setPadding(paddH, paddV, paddH, paddH);
        sv.addView(contentLayout);

        //规格
        List<String> standards = new ArrayList<>();
        // The standard section always has exactly one entry, the standard passed to the
        // constructor.
        standards.add(mStandard.getStandard());
        // Single-select with the first item checked. Since that item is the only one, it starts
        // checked, and the listener re-checks it whenever it is cleared, so the standard can never
        // be deselected.
        LinearLayout itemLayout = createItemLayout("规格", standards, new ItemClickListener() {
            @Override
            public void onItemClick(int nowPosition, CheckBox checkBox, boolean isChecked) {
                // Clearing the box fires this callback with false; checking it again immediately
                // restores the checked state.
                if (!isChecked) {
                    checkBox.setChecked(true);
                }
            }
        }, true, true);
        contentLayout.addView(itemLayout);

        // The merged list of the product's own and public make ways. Positions in this list are
        // the nowPosition values that the callback below receives.
        final List<DbProdMakeWay> makeWayList = buildMakeWay();
        List<String> makeWayStr = new ArrayList<>();
        if (makeWayList != null && !makeWayList.isEmpty()) {
            for (int i = 0; i < makeWayList.size(); i++) {
                DbProdMakeWay temp = makeWayList.get(i);
                if (temp.getExtraFee() > 0) {
                    makeWayStr.add(temp.getMakeWayName() + "[" + "¥" + NumFormatUtil.Companion.numberRound(temp.getExtraFee()) + "]");
                } else {
                    makeWayStr.add(temp.getMakeWayName());
                }
            }
            //做法
            LinearLayout itemLayoutMakeWay = createMakeWayItemLayout("做法", makeWayList, new ItemClickListener() {
                @Override
                public void onItemClick(int nowPosition, CheckBox checkBox, boolean isChecked) {
                    if (isChecked) {
                        // Adds the very option object from the merged list, so the same id may be
                        // backed by different objects over the dialog's life.
                        makeWay.add(makeWayList.get(nowPosition));
                    } else {
                        // Removal matches by make-way id rather than object identity. This way it
                        // also drops an entry that came in through the constructor, which is a
                        // different object from the one in makeWayList. Every entry with that id
                        // is removed.
                        Iterator<DbProdMakeWay> dbProdMakeWayIterator = makeWay.iterator();
                        while (dbProdMakeWayIterator.hasNext()) {
                            DbProdMakeWay its = dbProdMakeWayIterator.next();
                            if (makeWayList.get(nowPosition).getMakeWayId().equals(its.getMakeWayId())) {
                                dbProdMakeWayIterator.remove();
                            }
                        }
                    }
                    updatePrice();
                }
            }, false, false);
            contentLayout.addView(itemLayoutMakeWay);
        }

        // The merged taste list, built the same way as the make ways; its positions are the
        // nowPosition values passed to the taste callback.
        final List<DbProdTaste> tasteList = buildTaste();
        List<String> tasteStr = new ArrayList<>();
        if (tasteList != null && !tasteList.isEmpty()) {
            for (int i = 0; i < tasteList.size(); i++) {
                DbProdTaste temp = tasteList.get(i);
                if (temp.getExtraFee() > 0) {
                    tasteStr.add(temp.getTasteName() + "[" + "¥" + NumFormatUtil.Companion.numberRound(temp.getExtraFee()) + "]");
                } else {
                    tasteStr.add(temp.getTasteName());
                }
            }
            //口味
            LinearLayout itemLayoutTaste = createTasteItemLayout("口味", tasteList, new ItemClickListener() {
                @Override
                public void onItemClick(int nowPosition, CheckBox checkBox, boolean isChecked) {
                    if (isChecked) {
                        // Adds the option object from tasteList; the uncheck branch below matches
                        // on taste id, so it also catches entries that came in through the
                        // constructor.
                        taste.add(tasteList.get(nowPosition));
                    } else {
                        Iterator<DbProdTaste> itsTaste = taste.iterator();
                        while (itsTaste.hasNext()) {
                            DbProdTaste next = itsTaste.next();
                            if (tasteList.get(nowPosition).getTasteId().equals(next.getTasteId())) {
                                itsTaste.remove();
                            }
                        }
                    }
                    updatePrice();
                }
            }, false, false);
            contentLayout.addView(itemLayoutTaste);
        }
        updatePrice();

        return sv;
    }

    /**
     * Merges public make ways into the product's list. It first drops each public entry whose id
     * is already in the product's list, then appends the rest as new DbProdMakeWay objects with a
     * null first argument and 0L as the last. The product's own entries come first. Example:
     * product ids 1,2 and public ids 2,3 give a result of 1,2,3, where 3 is a converted public
     * entry. The additions go into the list object returned by mProduct.getMakeWays().
     */
    private List<DbProdMakeWay> buildMakeWay() {
        List<DbProdMakeWay> dbProdMakeWays = mProduct.getMakeWays();

        List<DbPublicMakeWay> allPublicMakeWay = DbHelper.INSTANCE.getAllPublicMakeWay();
        // When there are no public make ways, the product's list is returned untouched.
        if (!UtilKt.arrayIsEmpty(allPublicMakeWay)) {
            Iterator<DbPublicMakeWay> ite = allPublicMakeWay.iterator();
            while (ite.hasNext()) {
                DbPublicMakeWay its = ite.next();
                for (DbProdMakeWay prodMakeWayIts : dbProdMakeWays) {
                    // equals is called on the product entry's id, so product make-way ids must be
                    // non-null here.
                    if (prodMakeWayIts.getMakeWayId().equals(its.getMakeWayId())) {
                        ite.remove();
                    }
                }
            }

            for (DbPublicMakeWay publicMakeWay : allPublicMakeWay) {
                dbProdMakeWays.add(new DbProdMakeWay(null,
                        publicMakeWay.getMakeWayId(),
                        publicMakeWay.getName(),
                        publicMakeWay.getExtraType(),
                        publicMakeWay.getExtraFee(), 0L));
            }
        }
        return dbProdMakeWays;
    }

    /**
     * Same merge as buildMakeWay, but for tastes: public tastes whose id the product already has
     * are dropped, and the rest are appended to the list from mProduct.getTastes().
     */
    private List<DbProdTaste> buildTaste() {
        List<DbProdTaste> dbProdMakeTaste = mProduct.getTastes();
        List<DbPublicTaste> allPublicTaste = DbHelper.INSTANCE.getAllPublicTaste();
        if (!UtilKt.arrayIsEmpty(allPublicTaste)) {
            Iterator<DbPublicTaste> ite = allPublicTaste.iterator();
            while (ite.hasNext()) {
                DbPublicTaste its = ite.next();
                for (DbProdTaste prodMakeWayIts : dbProdMakeTaste) {
                    // Matching is by taste id, called on the product's entry, so that id must be
                    // non-null.
                    if (prodMakeWayIts.getTasteId().equals(its.getTasteId())) {
                        ite.remove();
                    }
                }
            }

            // Each remaining public taste becomes a DbProdTaste with a null first argument and 0L
            // as its last argument, placed after the product's own tastes.
            for (DbPublicTaste publicTaste : allPublicTaste) {
                dbProdMakeTaste.add(new DbProdTaste(null,
                        publicTaste.getTasteId(),
                        publicTaste.getName(),
                        publicTaste.getExtraType(),
                        publicTaste.getExtraFee(), 0L));
            }
        }
        return dbProdMakeTaste;
    }

    /**
     * Builds the 54dp footer: cancel and confirm share the width equally, with a 2px divider
     * between them and a 2px line across the top.
     */
    @Override
    protected View createActionView() {
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.setBackgroundDrawable(getBottomDrawable(Color.WHITE));

        int height = GraspDisplayHelper.dp2px(mContext, 54);

        LinearLayout btnLayout = new LinearLayout(mContext);
        btnLayout.setBackgroundDrawable(getBottomDrawable(Color.WHITE));
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams btnLayoutLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        layout.addView(btnLayout, btnLayoutLp);

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // cancel and confirm both use this LayoutParams with width 0 and weight 1, so they split
        // the space left after the 2px divider evenly.
        btnLp.weight = 1;

        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_4));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setBackgroundDrawable(getBottomLeftDrawable(ContextCompat.getColor(mContext, R.color.bg_color_2)));
        btnLayout.addView(cancel, btnLp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the selection: the listener is not called.
                dismiss();
            }
        });

        TextView divider = new TextView(mContext);
        divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color_1));
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(2,
                ViewGroup.LayoutParams.MATCH_PARENT);
        btnLayout.addView(divider, dividerLp);

        TextView confirm = new TextView(mContext);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(ContextCompat.getColor(mContext, R.color.main_color_1));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirm.setBackgroundDrawable(getBottomRightDrawable(ContextCompat.getColor(mContext, R.color.bg_color_2)));
        btnLayout.addView(confirm, btnLp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the dialog's own makeWay and taste lists, not copies.
                if (selectListener != null) {
                    selectListener.onSelected(mProduct.getId(), mStandard.getId(), makeWay, taste);
                }
                // The dialog closes whether or not a listener is set.
                dismiss();
            }
        });


        // A 2px top separator. It is added after btnLayout in the RelativeLayout, so it is drawn
        // over the buttons' top edge.
        TextView brow = new TextView(mContext);
        brow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color_1));
        RelativeLayout.LayoutParams browLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2);
        browLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(brow, browLp);

        return layout;
    }

    private boolean meetIsInputMakeWay(DbProduct dbProduct) {
        if (dbProduct != null && dbProduct.getIsInputMakeWay()) {
            if (UtilKt.arrayIsEmpty(dbProduct.getMakeWays()) && UtilKt.arrayIsEmpty(makeWay)) {
                for (DbProdMakeWay dbProdMakeWay : makeWay) {
                    for (DbProdMakeWay logic : dbProduct.getMakeWays()) {
                        if (dbProdMakeWay.getMakeWayId() == logic.getMakeWayId()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    private boolean meetIsInputTaste(DbProduct dbProduct) {
        if (dbProduct != null && dbProduct.getIsInputTaste()) {
            if (UtilKt.arrayIsEmpty(dbProduct.getTastes()) && UtilKt.arrayIsEmpty(taste)) {
                for (DbProdTaste dbProdTaste : taste) {
                    for (DbProdTaste logic : dbProduct.getTastes()) {
                        if (dbProdTaste.getTasteId() == logic.getTasteId()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    private void updatePrice() {

    }

    /**
     * Receives the item's index in the section's list, the checkbox, and its new checked state. It
     * is called from onCheckedChanged, so it fires on programmatic changes as well as taps.
     */
    private interface ItemClickListener {
        void onItemClick(int nowPosition, CheckBox checkBox, boolean isChecked);
    }

    /**
     * Builds one titled section of text checkboxes. With isSingle, checking one box clears the
     * others in the section; with isCheckFirst, the first box is checked after its listeners are
     * attached, so the callback fires for position 0.
     */
    private LinearLayout createItemLayout(String title, List<String> items,
                                          final ItemClickListener itemClickListener, final boolean isSingle, boolean isCheckFirst) {

        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        int bottomPadd = GraspDisplayHelper.dp2px(mContext, 16);
        itemLayout.setPadding(0, 0, 0, bottomPadd);

        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1));

        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = GraspDisplayHelper.dp2px(mContext, 8);
        itemLayout.addView(titleView, titleLp);

        ProductSpecListLayout specListLayout = new ProductSpecListLayout(mContext);
        int horizontalSpace = GraspDisplayHelper.dp2px(mContext, 10);
        int verticalSpace = GraspDisplayHelper.dp2px(mContext, 8);
        specListLayout.setHorizontalSpace(horizontalSpace);
        specListLayout.setVerticalSpace(verticalSpace);
        // Collects every box in this section so the single-select click handler can clear the
        // others.
        final List<CheckBox> checkBoxList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            final CheckBox checkBox = specListLayout.addSpec(items.get(i), true);
            final int position = i;
            checkBoxList.add(checkBox);
            // This click handler runs after the CompoundButton has already toggled itself, so
            // isChecked() here is the new state.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSingle) {
                        if (checkBox.isChecked()) {
                            for (CheckBox tempCheckBox : checkBoxList) {
                                if (tempCheckBox != checkBox) {
                                    if (tempCheckBox.isChecked()) {
                                        // This setChecked triggers that box's own
                                        // onCheckedChanged, so the section callback also hears
                                        // about the deselection.
                                        tempCheckBox.setChecked(false);
                                    }
                                }
                            }
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }
            });
            // Forwards every state change, from a tap or from setChecked, to the section callback
            // together with this box's position.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, checkBox, checkBox.isChecked());
                    }
                }
            });

            if (isCheckFirst) {
                if (i == 0) {
                    // Called after setOnCheckedChangeListener, so this initial check is reported
                    // through the callback.
                    checkBox.setChecked(true);
                }
            }
        }
        itemLayout.addView(specListLayout);
        return itemLayout;
    }

    /**
     * Like createItemLayout, but it builds the labels from DbProdMakeWay entries and starts a box
     * checked when its make-way id is already in the makeWay field.
     */
    private LinearLayout createMakeWayItemLayout(String title, List<DbProdMakeWay> items,
                                                 final ItemClickListener itemClickListener, final boolean isSingle, boolean isCheckFirst) {

        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        int bottomPadd = GraspDisplayHelper.dp2px(mContext, 16);
        itemLayout.setPadding(0, 0, 0, bottomPadd);

        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1));

        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = GraspDisplayHelper.dp2px(mContext, 8);
        itemLayout.addView(titleView, titleLp);

        ProductSpecListLayout specListLayout = new ProductSpecListLayout(mContext);
        int horizontalSpace = GraspDisplayHelper.dp2px(mContext, 10);
        int verticalSpace = GraspDisplayHelper.dp2px(mContext, 8);
        specListLayout.setHorizontalSpace(horizontalSpace);
        specListLayout.setVerticalSpace(verticalSpace);
        final List<CheckBox> checkBoxList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            DbProdMakeWay dbProdMakeWay = items.get(i);
            // The label adds the raw fee in brackets when the fee is positive. Example: a make way
            // with extraFee 2.0 shows as its name followed by "[2.0]", with no currency sign or
            // rounding.
            final CheckBox checkBox = specListLayout.addSpec(dbProdMakeWay.getExtraFee() > 0 ? (dbProdMakeWay.getMakeWayName() + "[" + dbProdMakeWay.getExtraFee() + "]") : dbProdMakeWay.getMakeWayName(), true);
            // The pre-check happens before the checked-change listener is attached at the step
            // below. That way, these initial checks do not call back and add a second copy of the
            // entry to makeWay.
            for (DbProdMakeWay dbProdMakeWayIts : makeWay) {
                if (dbProdMakeWayIts.getMakeWayId().equals(items.get(i).getMakeWayId())) {
                    checkBox.setChecked(true);
                }
            }
            final int position = i;
            checkBoxList.add(checkBox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSingle) {
                        if (checkBox.isChecked()) {
                            for (CheckBox tempCheckBox : checkBoxList) {
                                if (tempCheckBox != checkBox) {
                                    if (tempCheckBox.isChecked()) {
                                        tempCheckBox.setChecked(false);
                                    }
                                }
                            }
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }
            });
            // From here on, each change to this box adds or removes the entry at this position
            // through itemClickListener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, checkBox, checkBox.isChecked());
                    }
                }
            });

            // Unlike the pre-check above, this runs with the listener attached, so it would report
            // position 0 as selected; this dialog passes false.
            if (isCheckFirst) {
                if (i == 0) {
                    checkBox.setChecked(true);
                }
            }
        }
        itemLayout.addView(specListLayout);
        return itemLayout;
    }

    /**
     * Taste counterpart of createMakeWayItemLayout. It shows the tastes' names and fees, and
     * pre-checks boxes whose taste id is already in the taste field.
     */
    private LinearLayout createTasteItemLayout(String title, List<DbProdTaste> items,
                                               final ItemClickListener itemClickListener, final boolean isSingle, boolean isCheckFirst) {

        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        int bottomPadd = GraspDisplayHelper.dp2px(mContext, 16);
        itemLayout.setPadding(0, 0, 0, bottomPadd);

        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1));

        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = GraspDisplayHelper.dp2px(mContext, 8);
        itemLayout.addView(titleView, titleLp);

        ProductSpecListLayout specListLayout = new ProductSpecListLayout(mContext);
        int horizontalSpace = GraspDisplayHelper.dp2px(mContext, 10);
        int verticalSpace = GraspDisplayHelper.dp2px(mContext, 8);
        specListLayout.setHorizontalSpace(horizontalSpace);
        specListLayout.setVerticalSpace(verticalSpace);
        final List<CheckBox> checkBoxList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            DbProdTaste dbProdTaste = items.get(i);
            // A positive fee is appended raw in brackets, exactly as for make ways.
            final CheckBox checkBox = specListLayout.addSpec(dbProdTaste.getExtraFee() > 0 ? (dbProdTaste.getTasteName() + "[" + dbProdTaste.getExtraFee() + "]") : dbProdTaste.getTasteName(), true);
            // This runs before the listener exists, so preselected tastes are checked without
            // being added to the taste field again.
            for (DbProdTaste dbProdTasteIts : taste) {
                if (dbProdTasteIts.getTasteId().equals(dbProdTaste.getTasteId())) {
                    checkBox.setChecked(true);
                }
            }
            final int position = i;
            checkBoxList.add(checkBox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSingle) {
                        if (checkBox.isChecked()) {
                            for (CheckBox tempCheckBox : checkBoxList) {
                                if (tempCheckBox != checkBox) {
                                    if (tempCheckBox.isChecked()) {
                                        tempCheckBox.setChecked(false);
                                    }
                                }
                            }
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }
            });
            // Each state change is reported with this box's index in items, which the caller maps
            // back into tasteList.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, checkBox, checkBox.isChecked());
                    }
                }
            });

            if (isCheckFirst) {
                if (i == 0) {
                    checkBox.setChecked(true);
                }
            }
        }
        itemLayout.addView(specListLayout);
        return itemLayout;
    }

    private DbSCProduct buildDbScProduct() {
        Long productId = mProduct.getId();
        String productCode = mProduct.getCode();
        String productName = mProduct.getName();
        Long productCategoryId = mProduct.getProductCategoryId();
        String productCategoryName = mProduct.getProductCategoryName();
        Long standardId = mStandard.getId();
        String standard = mStandard.getStandard();
        double standardRetailPrice = mStandard.getRetailPrice();
        double standardVipPrice = mStandard.getVipPrice();
        Boolean isPrintLabel = mProduct.getIsPrintLabel();
        long departmentId = mProduct.getDepartmentId();
        int productState = PosConstants.PsProductState.Companion.getSTATE_NEW();
        Boolean isBundle = mProduct.getIsBundle();
        Boolean isTemp = mProduct.getIsTemp();
        Boolean isTakeAway = false;
        Long bundleId = 0L;
        Long originalProductId = mProduct.getId();
        double retailPrice = mStandard.getRetailPrice();
        long operatorId = DataManager.INSTANCE.getUser().getUserId();
        Boolean isDiscount = mProduct.getIsDiscount();
        Boolean isVipDiscount = mProduct.getIsMemberDiscount();
        Boolean isActivityAllowed = mProduct.getIsPromotion();
        Boolean isGift = mProduct.getIsGift();
        Boolean isBargaining = mProduct.getIsBargaining();

        return new DbSCProduct(null, productId, null, productCode, productName,
                productCategoryId, productCategoryName,
                standardId, standard, standardRetailPrice,
                standardVipPrice, isPrintLabel, departmentId, productState,
                isBundle, isTemp, 1D, bundleId, isTakeAway,
                originalProductId, false, 0L, 0, retailPrice, 1D,
                operatorId, isDiscount, isVipDiscount, isActivityAllowed,
                isGift, isBargaining);
    }

    private ArrayList<DbSCProdMakeWay> buildDbScProdMakeWays() {
        ArrayList<DbSCProdMakeWay> makeWays = new ArrayList<>();
        for (DbProdMakeWay dbProdMakeWay : makeWay) {
            makeWays.add(new DbSCProdMakeWay(null,
                    dbProdMakeWay.getMakeWayId(),
                    dbProdMakeWay.getMakeWayName(),
                    dbProdMakeWay.getExtraType(),
                    dbProdMakeWay.getExtraFee(),
                    dbProdMakeWay.getExtraFee(),
                    null, dbProdMakeWay.getProductId()));
        }
        return makeWays;
    }

    private ArrayList<DbSCProdTaste> buildDbScProdTastes() {
        ArrayList<DbSCProdTaste> tastes = new ArrayList<>();
        for (DbProdTaste dbProdTaste : taste) {
            tastes.add(new DbSCProdTaste(null,
                    dbProdTaste.getTasteId(),
                    dbProdTaste.getTasteName(),
                    dbProdTaste.getExtraType(),
                    dbProdTaste.getExtraFee(),
                    dbProdTaste.getExtraFee(),
                    null, dbProdTaste.getProductId()));
        }
        return tastes;
    }

    private SpannableString getPrice(double price) {
        String goodsPrice = NumFormatUtil.Companion.getBigDecimal(price).toString();
        SpannableString priceString = new SpannableString("￥" + goodsPrice);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        priceString.setSpan(sizeSpan, 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return priceString;
    }


    /**
     * Must be set before the user taps confirm for the selection to be delivered; passing null
     * means confirm only dismisses.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        /**
         * proId and proStandId come from the product and standard ids. makeWay and taste are the
         * dialog's live selection lists, which may hold public options converted by buildMakeWay
         * and buildTaste.
         */
        void onSelected(long proId, long proStandId, ArrayList<DbProdMakeWay> makeWay, ArrayList<DbProdTaste> taste);
    }
}
