/*
 * Builds a dialog with an optional read-only row (title, value, unit) above an input row (optional
 * title, an EditText, optional unit), and hands the typed text to a listener on confirm. The
 * constructor stores the six strings, calls this.init(), and wires cancel and confirm. onCreate
 * wires the left and right title views, when present, to OnTitleClickListener. Cancel falls back
 * to dismiss() when no listener is set, while confirm never dismisses, so closing after input is
 * up to the listener. setInputType maps the TYPE_ constants to Android input types and needs
 * inputEditText to exist, so it works only once createContentView has run.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

class PettyCashInputDialog(context: Context, defDataTitle: String, defDataText: String, defDataUnitTitle: String,
                           inputTitle: String, defInputText: String, inputUnitTitle: String) : BasicDialog(context) {
    private var mDefDataTitle = ""
    private var mDefDataText = ""
    private var mDefDataUnitTitle = ""
    private var mInputTitle = ""
    private var mInputText = ""
    private var mInputUnitTitle = ""
    private var inputEditText: EditText? = null
    /**
     * Applied in createContentView through setInputType; a later setInputType call changes it on
     * the live EditText.
     */
    private var inputType = TYPE_TEXT
    /**
     * Both are in pixels, converted from 10 dp and 14 dp. They are declared before the init block,
     * so they hold their values before this.init() runs, and createContentView reads them.
     */
    private val mItemMarginTB: Int = GraspDisplayHelper.dp2px(mContext, 10)
    private val mContentPaddingLR: Int = GraspDisplayHelper.dp2px(mContext, 14)

    private var onCancelListener: OnCancelListener? = null
    private var onInputConfirmListener: OnInputConfirmListener? = null
    private var onTitleClickListener: OnTitleClickListener? = null

    init {
        mDefDataTitle = defDataTitle
        mDefDataText = defDataText
        mDefDataUnitTitle = defDataUnitTitle
        mInputTitle = inputTitle
        mInputText = defInputText
        mInputUnitTitle = inputUnitTitle

        this.init()
        // A cancel listener replaces the default dismiss, so a listener that wants the dialog
        // closed must close it itself.
        getTvCancel()!!.setOnClickListener(View.OnClickListener {
            if (null != onCancelListener) {
                onCancelListener!!.onCancel()
            } else {
                dismiss()
            }
        })
        // Without a listener, confirm does nothing. With one, the dialog stays open and the
        // listener gets the raw text, which may be empty and is not checked here.
        getTvConfirm()!!.setOnClickListener(View.OnClickListener {
            if (null != onInputConfirmListener) {
                onInputConfirmListener!!.onInputResult(inputEditText!!.text.toString())
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each title view is wired only if its getter returns non-null. The listener is read at
        // click time, so setOnTitleListener may be called after this.
        if (getTvRightTitle() != null) {
            getTvRightTitle()!!.setOnClickListener(View.OnClickListener {
                if (null != onTitleClickListener) {
                    onTitleClickListener!!.onRightTitleClick()
                }
            })
        }
        if (getTvLeftTitle() != null) {
            getTvLeftTitle()!!.setOnClickListener(View.OnClickListener {
                if (null != onTitleClickListener) {
                    onTitleClickListener!!.onLeftTitleClick()
                }
            })
        }
    }

    override fun createContentView(): View {
        val contentLayout = LinearLayout(mContext)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.setPadding(mContentPaddingLR, 0, mContentPaddingLR, 0)

        // The top row appears when the title or the value is non-empty. A unit alone, with both of
        // those empty, leaves the row out.
        if (!TextUtils.isEmpty(mDefDataTitle) || !TextUtils.isEmpty(mDefDataText)) {
            val titleLayout = LinearLayout(mContext)
            titleLayout.orientation = LinearLayout.HORIZONTAL
            titleLayout.gravity = Gravity.CENTER_VERTICAL

            val tvDefDataTitle = TextView(mContext)
            tvDefDataTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            tvDefDataTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tvDefDataTitle.text = mDefDataTitle
            tvDefDataTitle.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            // Title and value both have width 0 and weight 1, so they split equally the width left
            // after the wrap-content unit label.
            val tvDefDataTitleLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            tvDefDataTitleLp.weight = 1f
            tvDefDataTitleLp.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            titleLayout.addView(tvDefDataTitle, tvDefDataTitleLp)

            val tvDefDataText = TextView(mContext)
            tvDefDataText.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            tvDefDataText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tvDefDataText.text = mDefDataText
            tvDefDataText.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            val tvDefDataTextLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            tvDefDataTextLp.weight = 1f
            tvDefDataTextLp.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            titleLayout.addView(tvDefDataText, tvDefDataTextLp)

            val tvDefDataUnitTitle = TextView(mContext)
            tvDefDataUnitTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            tvDefDataUnitTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tvDefDataUnitTitle.text = mDefDataUnitTitle
            tvDefDataUnitTitle.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            val tvDefDataUnitTitleLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // This left margin of 10 is in raw pixels, not passed through dp2px like the vertical
            // margins.
            tvDefDataUnitTitleLp.setMargins(10, mItemMarginTB, 0, mItemMarginTB)
            titleLayout.addView(tvDefDataUnitTitle, tvDefDataUnitTitleLp)

            contentLayout.addView(titleLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }

        val inputLayout = LinearLayout(mContext)
        inputLayout.orientation = LinearLayout.HORIZONTAL
        inputLayout.gravity = Gravity.CENTER_VERTICAL
        if (!TextUtils.isEmpty(mInputTitle)) {
            val tvInputTitle = TextView(mContext)
            tvInputTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            tvInputTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tvInputTitle.text = mInputTitle
            tvInputTitle.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            // Against the EditText's weight 3, the title takes a quarter of the free width. With
            // 400 px free, the title gets 100 and the input 300. With no title, the input takes
            // all of it.
            val tvInputTitleLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            tvInputTitleLp.weight = 1f
            tvInputTitleLp.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            inputLayout.addView(tvInputTitle, tvInputTitleLp)
        }

        inputEditText = EditText(mContext)
        inputEditText!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_3))
        inputEditText!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        inputEditText!!.setText(mInputText)
        // Puts the cursor after the default text, so typing appends to it.
        inputEditText!!.setSelection(mInputText.length)
        // Sets left and right padding to 12 raw pixels and keeps the EditText's own top and bottom
        // padding.
        inputEditText!!.setPadding(12, inputEditText!!.paddingTop, 12, inputEditText!!.paddingBottom)
        inputEditText!!.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        // Must come after inputEditText is assigned above, because setInputType dereferences it
        // with !!.
        setInputType(inputType)
        inputEditText!!.setBackgroundResource(R.drawable.bg_shape_single_input_dialog_edit)
        val inputEditTextLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        inputEditTextLp.weight = 3f
        inputEditTextLp.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
        inputLayout.addView(inputEditText, inputEditTextLp)

        if (!TextUtils.isEmpty(mInputUnitTitle)) {
            val tvInputUnitTitle = TextView(mContext)
            tvInputUnitTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            tvInputUnitTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tvInputUnitTitle.text = mInputUnitTitle
            tvInputUnitTitle.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            val tvInputUnitTitleLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            tvInputUnitTitleLp.setMargins(10, mItemMarginTB, 0, mItemMarginTB)
            inputLayout.addView(tvInputUnitTitle, tvInputUnitTitleLp)
        }

        contentLayout.addView(inputLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        return contentLayout
    }


    /**
     * Each setter keeps one listener and replaces any earlier one. The click handlers read it when
     * the click happens.
     */
    fun setOnCancelListener(onCancelListener: OnCancelListener) {
        this.onCancelListener = onCancelListener
    }

    fun setOnInputConfirmListener(onInputConfirmListener: OnInputConfirmListener) {
        this.onInputConfirmListener = onInputConfirmListener
    }

    fun setOnTitleListener(onTitleClickListener: OnTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener
    }

    interface OnCancelListener {
        fun onCancel()
    }

    interface OnTitleClickListener {
        fun onLeftTitleClick()
        fun onRightTitleClick()
    }

    interface OnInputConfirmListener {
        fun onInputResult(inputText: String)
    }

    /**
     * TYPE_NUMBER allows digits only, TYPE_DECIMAL also allows a decimal point, and any other
     * value, TYPE_TEXT included, gives plain text.
     */
    fun setInputType(inputType: Int) {
        this.inputType = inputType
        if (inputType == TYPE_NUMBER) {
            inputEditText!!.inputType = InputType.TYPE_CLASS_NUMBER
        } else if (inputType == TYPE_DECIMAL) {
            inputEditText!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else {
            inputEditText!!.inputType = InputType.TYPE_CLASS_TEXT
        }
        // Puts the cursor back at the end of the current text after the type change.
        inputEditText!!.setSelection(inputEditText!!.length())
    }

    /**
     * Makes the content area fill the dialog's width and wrap its height.
     */
    override fun getContentLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * These are the values setInputType accepts. Any other integer is treated the same as
     * TYPE_TEXT.
     */
    companion object {
        val TYPE_TEXT = 0
        val TYPE_NUMBER = 1
        val TYPE_DECIMAL = 2
    }
}
