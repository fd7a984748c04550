/*
 * A numeric keypad dialog that builds a number as text in tvInput and hands it to
 * InputResultCallback as a double. Two static factories choose the mode. The reduce mode shows a
 * highlighted maximum-reduction line and an amount hint; the number mode hides that line and asks
 * for a number. Every key, plus cancel and confirm, goes to the single onClick handler. That
 * handler applies leading-zero rules to digits, supports clear and backspace, and on confirm
 * parses the text, calls the callback and closes. Each error case shows a toast and leaves the
 * dialog open.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.ui.dialog.GraspBaseDialog;
import com.gm.grasp.ui.util.GraspDisplayHelper;

public class NumberInputDialog extends GraspBaseDialog implements View.OnClickListener {


    /**
     * Decides which header line and which hint createContentView shows.
     */
    enum Type{
        TYPE_REDUCE,TYPE_NUMBER
    }

    private TextView tvInput;

    /**
     * Used only to build the maximum-reduction text shown in reduce mode.
     */
    private int mMaxReduce=30;

    /**
     * The maxReduce constructor does not set the type, so it relies on this default being reduce
     * mode.
     */
    private Type mType=Type.TYPE_REDUCE;

    private InputResultCallback mInputResultCallback;

    /**
     * The constructors are private, so dialogs are created through the two factories. Fields are
     * assigned before init() so they are set for anything init() builds.
     */
    private NumberInputDialog(Context context, int maxReduce, InputResultCallback inputResultCallback) {
        super(context);
        this.mMaxReduce = maxReduce;
        this.mInputResultCallback = inputResultCallback;
        init();
    }

    private NumberInputDialog(Context context, Type type, InputResultCallback inputResultCallback) {
        super(context);
        this.mType = type;
        this.mInputResultCallback = inputResultCallback;
        init();
    }

    /**
     * Builds a reduce-mode dialog whose header shows maxReduce.
     */
    public static NumberInputDialog createReduceDialog(Context context, int maxReduce, InputResultCallback inputResultCallback){
        return new NumberInputDialog(context,maxReduce,inputResultCallback);
    }

    /**
     * Builds a number-mode dialog. mMaxReduce keeps its default of 30, but the line that would
     * show it is hidden.
     */
    public static NumberInputDialog createNumberDialog(Context context,InputResultCallback inputResultCallback){
        return new NumberInputDialog(context,Type.TYPE_NUMBER,inputResultCallback);
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected View createContentView() {
        View contentView= LayoutInflater.from(mContext).inflate(R.layout.layout_number_input_dialog,null);
        tvInput=contentView.findViewById(R.id.input_text);

        TextView tvMaxReduce=contentView.findViewById(R.id.max_reduce_text);
        if (mType==Type.TYPE_REDUCE) {
            tvMaxReduce.setVisibility(View.VISIBLE);
            String content="本单最大减免金额为"+String.valueOf(mMaxReduce)+"元";
            SpannableString spannableString=new SpannableString(content);

            // The span covers only the amount: with 30, the text has 为 at index 8, so start is 9.
            // The length is 12, so end is 11, which leaves out the trailing 元 and colours and
            // enlarges just "30".
            int start=content.indexOf("为")+1;
            int end=content.length()-1;

            ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.text_color_3));
            spannableString.setSpan(foregroundColorSpan,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            RelativeSizeSpan relativeSizeSpan=new RelativeSizeSpan(1.2f);
            spannableString.setSpan(relativeSizeSpan,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tvMaxReduce.setText(spannableString);
            tvInput.setHint("输入减免金额");
        }else {
            tvMaxReduce.setVisibility(View.GONE);
            tvInput.setHint("请录入牌号");
        }
        initNumButton(contentView);

        // A 3dp corner radius in pixels, shared by the cancel and confirm backgrounds.
        int radius= GraspDisplayHelper.dp2px(mContext,3);

        TextView cancelText=contentView.findViewById(R.id.cancel_text);
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(mContext,R.color.bg_color_1));
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the bottom-left corner of the cancel button is rounded.
        float[] radius1=new float[]{0,0,0,0,0,0,radius,radius};
        gradientDrawable.setCornerRadii(radius1);
        cancelText.setBackgroundDrawable(gradientDrawable);
        cancelText.setOnClickListener(this);

        TextView confirmText=contentView.findViewById(R.id.confirm_text);
        GradientDrawable gradientDrawable2=new GradientDrawable();
        gradientDrawable2.setColor(ContextCompat.getColor(mContext,R.color.bg_color_1));
        // Only the bottom-right pair is non-zero, so only that corner of the confirm button is
        // rounded.
        float[] radius2=new float[]{0,0,0,0,radius,radius,0,0};
        gradientDrawable2.setCornerRadii(radius2);
        confirmText.setBackgroundDrawable(gradientDrawable2);
        confirmText.setOnClickListener(this);
        return contentView;
    }

    /**
     * Every keypad button uses this dialog as its listener, and onClick tells them apart by view
     * id.
     */
    private void initNumButton(View contentView) {
        contentView.findViewById(R.id.num_0_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_1_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_2_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_3_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_4_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_5_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_6_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_7_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_8_button).setOnClickListener(this);
        contentView.findViewById(R.id.num_9_button).setOnClickListener(this);
        contentView.findViewById(R.id.clean_button).setOnClickListener(this);
        contentView.findViewById(R.id.delete_button).setOnClickListener(this);
    }

    @Override
    protected View createActionView() {
        return null;
    }

    @Override
    protected boolean isFixedWidth() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Digits 1 to 9 replace the text when it is empty or exactly "0" and append otherwise,
            // so no leading zero can form. For example, "0" then 5 gives "5", and "12" then 5
            // gives "125".
            case R.id.num_1_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("1");
                }else {
                    tvInput.setText("1");
                }
                break;
            case R.id.num_2_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("2");
                }else {
                    tvInput.setText("2");
                }
                break;
            case R.id.num_3_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("3");
                }else {
                    tvInput.setText("3");
                }
                break;
            case R.id.num_4_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("4");
                }else {
                    tvInput.setText("4");
                }
                break;
            case R.id.num_5_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("5");
                }else {
                    tvInput.setText("5");
                }
                break;
            case R.id.num_6_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("6");
                }else {
                    tvInput.setText("6");
                }
                break;
            case R.id.num_7_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("7");
                }else {
                    tvInput.setText("7");
                }
                break;
            case R.id.num_8_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("8");
                }else {
                    tvInput.setText("8");
                }
                break;
            case R.id.num_9_button:
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&!"0".equals(tvInput.getText().toString().trim())){
                    tvInput.append("9");
                }else {
                    tvInput.setText("9");
                }
                break;
            case R.id.num_0_button:
                // The 0 key does nothing while the text is "0" and appends otherwise. So empty
                // text becomes "0", a second 0 keeps "0", and "5" becomes "50".
                if (!TextUtils.isEmpty(tvInput.getText().toString().trim())&&"0".equals(tvInput.getText().toString().trim())){

                }else {
                    tvInput.append("0");
                }
                break;
            case R.id.clean_button:
                tvInput.setText("");
                break;
            case R.id.delete_button:
                // Removes the last character. TextUtils.isEmpty also returns true for a null
                // editable text, in which case nothing is deleted.
                if (!TextUtils.isEmpty(tvInput.getEditableText())){
                    int index=tvInput.length();
                    tvInput.getEditableText().delete(index-1,index);
                }
                break;
            case R.id.cancel_text:
                dismiss();
                break;
            case R.id.confirm_text:
                // Each failure path, whether no callback, empty text or a parse error, shows a
                // toast and skips dismiss(), so the user can correct the input.
                if (null!=mInputResultCallback){
                    String numText=tvInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(numText)){
                        double reduce;
                        try {
                            // The text is parsed as a float and widened to double. Because it
                            // comes from the digit keys only, it never holds a sign or decimal
                            // point.
                            reduce=Float.valueOf(numText);
                        }catch (Exception e){
                            e.printStackTrace();
                            T.showShortToast(mContext,"数据格式不正确");
                            // Leaves the switch before the callback and dismiss(), so the dialog
                            // stays open after a bad parse.
                            break;
                        }
                        mInputResultCallback.onInputResult(reduce);
                        dismiss();
                    }else {
                        T.showShortToast(mContext,"请填写数据");
                    }
                }else {
                    T.showShortToast(mContext,"提交错误");
                }
                break;
        }
    }

    /**
     * Receives the parsed value once confirm succeeds, just before the dialog closes.
     */
    public interface InputResultCallback{
        void onInputResult(double inputNum);
    }
}
