/*
 * Shows a cancel-reason picker for a takeout order. The platform string passed to the constructor
 * picks one of two pairs of label and code arrays. A Spinner lists the labels, and each selection
 * stores the matching numeric code. Confirm hands that code to the registered listener and closes
 * the dialog, while cancel just closes it. The constructor sets mPlatform and the default code
 * before calling init(), because createContentView reads mPlatform.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.ui.dialog.GraspBaseDialog;

public class SelectReasonDialog extends GraspBaseDialog {
    /**
     * Parallel to elemeitemCode: the label at index i maps to the code at index i, so both arrays
     * must keep the same length and order.
     */
    String[] elemeitemString = {"其他原因", "用户信息错误", "联系不上用户", "商品已经售完",
            "商家已经打烊","超出配送范围","商家现在太忙","用户要求取消","暂时无法配送","不满足起送要求"};
    Integer[] elemeitemCode = {0,1,2,3,4,5,6,7,8,9};

    String[] meituanitemString = {"其他原因","联系不上用户","商品已售完","店铺已打烊","地址无法配送",
            "店铺太忙","用户要求取消"};
    /**
     * Index-aligned with meituanitemString; for example, picking the second label yields 2012.
     */
    Integer[] meituanitemCode = {2007,2012,2009,2011,2010,2008,2006};
    /**
     * Holds the chosen reason code rather than the spinner index. It starts at the first code of
     * the platform's array, which matches the spinner's initial item.
     */
    private int selectPosition ;
    private mClickListener mclickListener;
    private String mPlatform ;
    public SelectReasonDialog(Context mContext, String platform) {
        super(mContext);
        mPlatform = platform ;
        // Any platform value other than the ELEME_ORDER constant falls through to the second pair
        // of arrays, both here and in createContentView.
        if (mPlatform.equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())){
            selectPosition = elemeitemCode[0] ;
        }else {
            selectPosition = meituanitemCode[0] ;
        }
        init();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_selectreason_dialog, null);
        Spinner sp = (Spinner) view.findViewById(R.id.sp);
        TextView confirm_text = (TextView) view.findViewById(R.id.confirm_text);
        TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
        String[] itemStrings = null ;
        if (mPlatform.equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())){
            itemStrings = elemeitemString;
        }else {
            itemStrings = meituanitemString ;
        }
        // The adapter lists labels in array order, so spinner position i lines up with index i of
        // the code array read in onItemSelected.
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.layout_spinnertext,itemStrings);
        adapter.setDropDownViewResource(R.layout.layout_spinnerdroptext);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (mPlatform.equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())){
                    // Spinner position i indexes the platform's code array; for example, i = 3
                    // gives 3 for the first platform and 2011 for the other.
                    selectPosition = elemeitemCode[i];
                }else {
                    selectPosition = meituanitemCode[i] ;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        confirm_text.setOnClickListener(v ->{
            // With no listener set, tapping confirm neither reports a code nor dismisses, so the
            // dialog stays open.
            if (mclickListener !=null){
                mclickListener.getState(selectPosition);
                dismiss();
            }
        });
        cancel_text.setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    public void setmClickListener(mClickListener clickListener){
        mclickListener = clickListener ;
    }

    public interface mClickListener{
        void getState(int code) ;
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
