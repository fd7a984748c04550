/*
 * Shows a list of buy-gift products in a RecyclerView along with how many gifts are allowed, and
 * checks the total chosen count against that allowance when the user confirms. The list and the
 * allowance come in through the constructor, and the adapter lets the user set a count on each
 * product. The confirm handler either rejects the selection with a toast, or drops entries whose
 * count is zero or less and passes the adapter's list to selectListener before closing.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.adapter.BuyGiftAdapter;
import com.gm.grasp.pos.adapter.model.BuyGiftProduct;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.ui.dialog.GraspBaseDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class BuyGiftSelectDialog extends GraspBaseDialog  {
    private ArrayList<BuyGiftProduct> mMarkList;
    /**
     * Upper bound on the sum of all product counts. It is also shown in the header label, where
     * string concatenation renders a value of 3 as 3.0.
     */
    private Double giftCount;
    /**
     * Optional; when it is null, a valid confirmation only closes the dialog.
     */
    public mSelectListener selectListener;
    public BuyGiftSelectDialog(Context context,ArrayList<BuyGiftProduct> markList,Double giftCount) {
        super(context);
        // Both fields are stored before init() is called, so they are already set for anything
        // init() builds.
        this.mMarkList=markList;
        this.giftCount=giftCount;
        init();
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected View createContentView() {
        View contentView=LayoutInflater.from(mContext).inflate(R.layout.layout_buygift_select,null);
        TextView tvCanGift=contentView.findViewById(R.id.tvCanGift);
        TextView confirmText=contentView.findViewById(R.id.confirm_text);
        TextView cancelText=contentView.findViewById(R.id.cancel_text);
        tvCanGift.setText("(可赠送数量:"+giftCount+")");
        RecyclerView rlvBuyGift=contentView.findViewById(R.id.rlvBuyGift);
        rlvBuyGift.setLayoutManager(new LinearLayoutManager(mContext));
        BuyGiftAdapter buyGiftAdapter=new BuyGiftAdapter(mContext);
        buyGiftAdapter.setDataList(mMarkList);
        rlvBuyGift.setAdapter(buyGiftAdapter);
        // Example: an allowance of 3 with counts 1, 2 and 0.5 totals 3.5, so a toast is shown and
        // the dialog stays open. Counts 1, 2 and 0 total 3, which passes, and the zero entry is
        // removed before the list is handed on.
        confirmText.setOnClickListener(view->{
            double resultCount=0;
            for (BuyGiftProduct product:  buyGiftAdapter.getDataList()){
                resultCount+=product.getCount();
            }
            if (resultCount>giftCount){
                T.showShortToast(mContext,"超过可赠数量");
                return;
            }
            // The explicit iterator's remove() drops entries during the walk without the
            // ConcurrentModificationException that removing inside a for-each loop would raise.
            for (Iterator iterator = buyGiftAdapter.getDataList().iterator(); iterator.hasNext(); ) {
                BuyGiftProduct product= (BuyGiftProduct) iterator.next();
                if (product.getCount()<=0.0)
                    iterator.remove();
            }
            if (null!=selectListener)
                selectListener.getSelectList(buyGiftAdapter.getDataList());
            dismiss();
        });
        cancelText.setOnClickListener(view->dismiss());
        return contentView;
    }

    @Override
    protected View createActionView() {
        return null;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }
    public interface mSelectListener{
        void getSelectList(ArrayList<BuyGiftProduct>dataList);
    }
}
