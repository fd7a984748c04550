/*
 * Collects three typed amounts and a spinner choice, and turns them into three CashierInfo records
 * handed to a listener. On confirm the fields must all be non-empty and numeric; the total is kept
 * as typed and two further amounts are derived from pairs of the fields. The spinner position
 * picks one of two fixed sets of ids and codes, and the dialog closes once a valid set is built,
 * whether or not a listener exists.
 */
package com.gm.grasp.pos.ui.zhenxing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.ui.zhenxing.adapter.model.CashierInfo;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.ui.dialog.GraspBaseDialog;

public class TakeOutCaulDialog extends GraspBaseDialog {


    /**
     * Optional; when null a valid confirm still closes the dialog but reports nothing.
     */
    public mClickListener mclickListener;


    /**
     * The parameter names do not match the order of use: the first argument carries the typed
     * total, the second the sale-minus-total amount, the third the origin-minus-sale amount.
     */
    public interface mClickListener {

        void getCashier(CashierInfo originTotal, CashierInfo saleTotal, CashierInfo Total);
    }

    public void setmClickListener(mClickListener mClickListener) {
        this.mclickListener = mClickListener;
    }


    /**
     * Spinner position; 0 selects the first id set and any other position the second.
     */
    private int type = 0;

    public TakeOutCaulDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected View createTitleView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zx_layout_zxtakeout_dialog, null);

        Spinner spSelect = view.findViewById(R.id.spSelect);

        TextView confirm_text = view.findViewById(R.id.confirm_text);

        TextView cancel_text = view.findViewById(R.id.cancel_text);

        EditText et_OriginTotal = view.findViewById(R.id.et_OriginTotal);
        EditText et_SaleTotal = view.findViewById(R.id.et_SaleTotal);
        EditText et_Total = view.findViewById(R.id.et_Total);

        spSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                type = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        confirm_text.setOnClickListener(v -> {
            String OriginTotal = et_OriginTotal.getText().toString();

            String SaleTotal = et_SaleTotal.getText().toString();

            String Total = et_Total.getText().toString();


            // Empty text in any field shows a toast and keeps the dialog open.
            if (!OriginTotal.isEmpty() && !SaleTotal.isEmpty() && !Total.isEmpty()) {

                double totalMoney;
                double yHMoney;
                double DisMoney;
                // All parsing sits in one try, so non-numeric text in any field shows the format
                // toast and returns before any record is built.
                try {
                    totalMoney = Double.valueOf(Total);
                    // yHMoney is CalculateUtil.sub of sale and total, DisMoney the same of origin
                    // and sale.
                    yHMoney = CalculateUtil.sub(Double.valueOf(SaleTotal),Double.valueOf(Total));
                    DisMoney = CalculateUtil.sub(Double.valueOf(OriginTotal),Double.valueOf(SaleTotal));
                } catch (NumberFormatException e) {
                    T.showShortToast(mContext, "金额格式不正确");
                    return;
                }

                // For position 0 the records get ids 9, 17 and 19; for position 1 they get 10, 18
                // and 29.
                if(type==0){
                    CashierInfo totalCashierInfo = new CashierInfo(9L, "0009", totalMoney);
                    CashierInfo yHCashierInfo = new CashierInfo(17L, "017", yHMoney);
                    CashierInfo disCashierInfo = new CashierInfo(19L, "019", DisMoney);
                    if (mclickListener != null) {
                        mclickListener.getCashier(totalCashierInfo,yHCashierInfo,disCashierInfo);
                    }

                }else{
                    CashierInfo totalCashierInfo = new CashierInfo(10L, "00010", totalMoney);
                    CashierInfo yHCashierInfo = new CashierInfo(18L, "018", yHMoney);
                    CashierInfo disCashierInfo = new CashierInfo(29L, "029", DisMoney);
                    if (mclickListener != null) {
                        mclickListener.getCashier(totalCashierInfo,yHCashierInfo,disCashierInfo);
                    }
                }


                // Runs after either branch, so a valid confirm always closes the dialog.
                this.dismiss();
            } else {

                T.showShortToast(mContext, "金额不允许为空");
            }
        });

        cancel_text.setOnClickListener(v -> {
            this.dismiss();
        });


        return view;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected View createActionView() {
        return null;
    }
}
