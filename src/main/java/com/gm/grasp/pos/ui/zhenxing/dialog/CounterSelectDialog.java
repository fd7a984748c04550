/*
 * Shows a fixed-width menu of three counter options plus a back button, built entirely in the
 * title view while the content and action views stay null. Each option tap calls the matching
 * method of the listener passed to setSelectCounterListener and then closes the dialog.
 */
package com.gm.grasp.pos.ui.zhenxing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gm.grasp.pos.R;
import com.gm.grasp.ui.dialog.GraspBaseDialog;

public class CounterSelectDialog extends GraspBaseDialog {

    /**
     * Read at tap time, not when the view is built, so the listener can be set after the
     * constructor returns.
     */
    private SelectCounterListener mListener;

    public CounterSelectDialog(Context context) {
        super(context);
        init();
    }


    @Override
    protected View createTitleView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zx_layout_counter_select, null);

        // Each option calls its callback before dismissing, and only when a listener exists; with
        // none set the tap does nothing and the dialog stays open.
        view.findViewById(R.id.tvGraspPayCounter).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.GraspPayCounter();
                dismiss();
            }
        });

        view.findViewById(R.id.tvTakeOutCounter).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.TakeOutCounter();
                dismiss();
            }
        });

        // Back is the one button that closes the dialog whether or not a listener is set.
        view.findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tvHMakeCounter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.HMakeCounter();
                    dismiss();
                }

            }
        });
        return view;
    }


    @Override
    protected View createContentView() {
        // Null here and in createActionView because the whole layout lives in the title view.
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


    /**
     * One callback per option button; a tap fires exactly one of them, followed by dismiss.
     */
    public interface SelectCounterListener {
        void GraspPayCounter();

        void TakeOutCounter();

        void HMakeCounter();
    }

    public void setSelectCounterListener(SelectCounterListener selectCounterListener) {
        this.mListener = selectCounterListener;
    }

}
