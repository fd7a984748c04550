/*
 * Asks for a member card's password: it shows the card number and, on confirm, passes the typed
 * password to the registered listener before closing. An empty entry shows a toast and keeps the
 * dialog open. With no listener set, confirm closes without reading the field, and cancel always
 * closes.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.ui.dialog.GraspBaseDialog;

public class VipInputPsdDialog extends GraspBaseDialog {
    private String vipCard = "";

    private int selectPosition = 0;
    private mClickListener mclickListener;


    public VipInputPsdDialog(Context mContext, String vipCard) {
        super(mContext);
        this.vipCard = vipCard;
        init();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_vip_inputpsd, null);
        TextView confirm_text = (TextView) view.findViewById(R.id.confirm_text);
        TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
        // This id comes from a different R class than the other views; if the inflated layout
        // lacks it, findViewById returns null.
        EditText editText = (EditText) view.findViewById(com.gm.grasp.pos.zx.R.id.et_psd);
        TextView tv_card = (TextView) view.findViewById(R.id.tv_card);
        tv_card.setText(vipCard);
        confirm_text.setOnClickListener(v -> {
            if (mclickListener != null) {
                String psd = editText.getText().toString();
                // Returning here skips dismiss(), so the user can type again without reopening the
                // dialog.
                if (psd.isEmpty()){
                    T.showShortToast(mContext,"请输入密码");
                    return;
                }else {
                    mclickListener.confirmClick(psd);
                }

            }
            dismiss();
        });
        cancel_text.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    public void setmClickListener(mClickListener clickListener) {
        mclickListener = clickListener;
    }

    public interface mClickListener {
        void confirmClick(String psd);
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
