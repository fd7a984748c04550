/*
 * Lets the user pick tables from a list, shown alongside a pre-checked entry for the current
 * table. Each table in the list becomes a checkbox; clicks add or remove its name in selectList,
 * and a toggle label checks or clears them all at once. Confirm passes selectList to
 * selectListener and cancel calls its cancel(); both then close the dialog. The listener is a
 * public field that callers assign directly before the user taps.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.view.layout.ProductSpecListLayout;
import com.gm.grasp.ui.dialog.GraspBaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectSyncTableDialog extends GraspBaseDialog {
    private List<String> mTableList;
    /**
     * Created fresh in createContentView. Names are appended in click order rather than list
     * order.
     */
    private ArrayList<String> selectList;
    private List<CheckBox> cbList ;
    private String currentTableName ;

    public SelectSyncTableDialog(Context mContext, List<String> tables , String curTableName) {
        super(mContext);
        mTableList = tables ;
        currentTableName = curTableName ;
        init();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_tables,null);
        ProductSpecListLayout pslAllTables = (ProductSpecListLayout) view.findViewById(R.id.pslTables);
        ProductSpecListLayout pslCurTable = (ProductSpecListLayout) view.findViewById(R.id.pslCurrent);
        TextView confirm_text = (TextView) view.findViewById(R.id.confirm_text);
        TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
        TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

        selectList = new ArrayList<>() ;
        cbList = new ArrayList<>() ;

        // The current table lives in its own layout and is never added to cbList or selectList, so
        // it is not part of what confirm reports.
        CheckBox currentTable = pslCurTable.addSpec(currentTableName,false) ;
        currentTable.setChecked(true);

        for(String tableName : mTableList){
            CheckBox cbView = pslAllTables.addSpec(tableName,true) ;
            cbList.add(cbView) ;
            // CheckBox toggles its state before the click listener runs, so isChecked() already
            // reflects the new state.
            cbView.setOnClickListener(v->{
                if (cbView.isChecked()){
                    selectList.add(tableName) ;
                }else {
                    selectList.remove(tableName) ;
                }
            });
        }

        tv_all.setOnClickListener(v ->{
            // The label text doubles as the toggle state: the first value checks every box and
            // switches the label, and the other value clears them and switches it back.
            if (tv_all.getText().toString().equals("全部")){
                // Cleared first so names already added by single clicks are not added twice.
                selectList.clear();
                for (CheckBox cb : cbList){
                    // The name is read back from the checkbox text, so it matches the entry added
                    // in the loop above.
                    selectList.add(cb.getText().toString()) ;
                    cb.setChecked(true);
                }
                tv_all.setText("取消全部") ;
            }else {
                selectList.clear();
                for (CheckBox cb : cbList) {
                    cb.setChecked(false);
                }
                tv_all.setText("全部") ;
            }
        });

        cancel_text.setOnClickListener(v ->{
            if (selectListener != null){
                selectListener.cancel() ;
            }
            dismiss();
        });

        // The listener receives the live selectList itself.
        confirm_text.setOnClickListener(v ->{
            if (selectListener != null){
                selectListener.getSelectList(selectList);
            }
            dismiss();
        });
        return view;
    }
    public mSelectListener selectListener ;
    public interface mSelectListener{
        void getSelectList(ArrayList<String> tableList) ;
        void cancel() ;
    }

    @Override
    protected View createActionView() {
        return null;
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }
}
