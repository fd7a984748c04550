/*
 * Builds a dialog body with an optional reference row (title, value and unit) above an input row
 * made of an optional label, an EditText and an optional unit label. The constructor stores the
 * strings and wires the cancel and confirm buttons. createContentView later reads those strings,
 * together with the stored inputType and maxLength, to build the views. Setters called after the
 * views exist act on the live EditText at once. Confirm hands the current text to the listener but
 * does not dismiss the dialog; cancel does.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
import android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

/**
 * Dialog showing an optional reference value row above a single input field.
 */
class SingleInputDialog(context: Context, defDataTitle: String, defDataText: String,
                        defDataUnitTitle: String, inputTitle: String, defInputText: String,
                        inputUnitTitle: String) : BasicDialog(context) {
    /**
     * The constructor copies these strings here, and createContentView reads them to decide which
     * labels exist; an empty string drops the matching label or row.
     */
    private var mDefDataTitle: String = ""
    private var mDefDataText: String = ""
    private var mDefDataUnitTitle: String = ""
    private var mInputTitle: String = ""
    private var mInputText: String = ""
    private var mInputUnitTitle: String = ""
    /**
     * Stays null until createContentView runs, so every method that dereferences it with !!
     * requires the content view to have been built first.
     */
    private var inputEditText: EditText? = null
    private var onInputConfirmListener: OnInputConfirmListener? = null
    private var onTitleClickListener: OnTitleClickListener? = null
    /**
     * Vertical margin for each row, converted from dp to pixels with the context from BasicDialog.
     */
    private val mItemMarginTB = GraspDisplayHelper.dp2px(mContext, 10)
    private val mContentPaddingLR = GraspDisplayHelper.dp2px(mContext, 14)
    /**
     * Holds one of the companion codes rather than an Android InputType flag; createContentView
     * reapplies it when the EditText is built.
     */
    private var inputType = TYPE_TEXT
    /**
     * Large enough that the default LengthFilter never limits typical input.
     */
    private var maxLength = 1000000000

    init {
        mDefDataTitle = defDataTitle
        mDefDataText = defDataText
        mDefDataUnitTitle = defDataUnitTitle
        mInputTitle = inputTitle
        mInputText = defInputText
        this.mInputUnitTitle = inputUnitTitle
        // The fields are assigned before init() so anything it builds sees the constructor values;
        // the click wiring after it relies on tvCancel and tvConfirm being set by then, otherwise
        // !! throws.
        init()

        tvCancel!!.setOnClickListener { dismiss() }

        // Confirm only reports the text and leaves the dialog open, so the listener must dismiss
        // it if that is wanted; with no listener the tap does nothing.
        tvConfirm!!.setOnClickListener {
            if (onInputConfirmListener != null) {
                onInputConfirmListener!!.onInputResult(inputEditText!!.text.toString())
            }
        }
    }

    /**
     * Stores the limit for a later build and, if the EditText already exists, replaces all of its
     * filters with a single LengthFilter.
     */
    fun setMaxLength(length: Int) {
        maxLength = length
        inputEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    override fun createContentView(): View {
        val contentLayout = LinearLayout(mContext)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.setPadding(mContentPaddingLR, 0, mContentPaddingLR, 0)

        // The reference row appears when either its title or its value is non-empty; the unit
        // alone never creates it.
        if (!TextUtils.isEmpty(mDefDataTitle) || !TextUtils.isEmpty(mDefDataText)) {
            val defDataContainer = LinearLayout(mContext)
            defDataContainer.orientation = LinearLayout.HORIZONTAL
            defDataContainer.gravity = Gravity.CENTER_VERTICAL

            val defDataTitleTV = TextView(mContext)
            defDataTitleTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            defDataTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            defDataTitleTV.text = mDefDataTitle
            defDataTitleTV.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            // Title and value both use width 0 with weight 1, so they split the width left after
            // the wrap-content unit label equally.
            val titleParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleParams.weight = 1f
            titleParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            defDataContainer.addView(defDataTitleTV, titleParams)

            val defDataTextTV = TextView(mContext)
            defDataTextTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            defDataTextTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            defDataTextTV.text = mDefDataText
            defDataTextTV.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            val titleTextParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleTextParams.weight = 1f
            titleTextParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            defDataContainer.addView(defDataTextTV, titleTextParams)

            val defDataUnitTitleTV = TextView(mContext)
            defDataUnitTitleTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            defDataUnitTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            defDataUnitTitleTV.text = mDefDataUnitTitle
            defDataUnitTitleTV.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            val titleUnitParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 10 left margin is raw pixels, not converted from dp like mItemMarginTB.
            titleUnitParams.setMargins(10, mItemMarginTB, 0, mItemMarginTB)
            defDataContainer.addView(defDataUnitTitleTV, titleUnitParams)
            val defDataContainerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentLayout.addView(defDataContainer, defDataContainerParams)
        }

        val inputContentContainer = LinearLayout(mContext)
        inputContentContainer.orientation = LinearLayout.HORIZONTAL
        inputContentContainer.gravity = Gravity.CENTER_VERTICAL

        if (!TextUtils.isEmpty(mInputTitle)) {
            val inputTitleTV = TextView(mContext)
            inputTitleTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            inputTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            inputTitleTV.text = mInputTitle
            inputTitleTV.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            val inputTitleParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            inputTitleParams.weight = 1f
            inputTitleParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            inputContentContainer.addView(inputTitleTV, inputTitleParams)
        }

        inputEditText = EditText(mContext)
        inputEditText!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_3))
        inputEditText!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        inputEditText!!.setText(mInputText)
        // Puts the cursor after the prefilled text so typing appends to it.
        inputEditText!!.setSelection(mInputText.length)
        inputEditText!!.setPadding(12, inputEditText!!.paddingTop, 12, inputEditText!!.paddingBottom)
        inputEditText!!.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        // Runs only after inputEditText is assigned, because setInputType dereferences it with !!.
        setInputType(inputType)
        inputEditText!!.setBackgroundResource(R.drawable.bg_shape_single_input_dialog_edit)
        inputEditText!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        val inputParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Against the label's weight 1, the edit field gets three quarters of the shared width;
        // for example 400 px left after the unit label gives 100 px to the label and 300 px to the
        // field. Without a label the field takes all of it.
        inputParams.weight = 3f
        inputParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
        inputContentContainer.addView(inputEditText, inputParams)

        if (!TextUtils.isEmpty(mInputUnitTitle)) {
            val inputUnitTitleTV = TextView(mContext)
            inputUnitTitleTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            inputUnitTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            inputUnitTitleTV.text = mInputUnitTitle
            inputUnitTitleTV.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            val inputUnitTitleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            inputUnitTitleParams.setMargins(10, mItemMarginTB, 0, mItemMarginTB)
            inputContentContainer.addView(inputUnitTitleTV, inputUnitTitleParams)
        }

        val editContainerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayout.addView(inputContentContainer, editContainerParams)
        return contentLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Either title view may be absent, so each is checked before wiring. The listener itself
        // is checked at click time, so setting it after onCreate still works.
        if (tvRightTitle != null) {
            tvRightTitle!!.setOnClickListener {
                if (onTitleClickListener != null) {
                    onTitleClickListener!!.onRightTitleClick()
                }
            }
        }

        if (tvLeftTitle != null) {
            tvLeftTitle!!.setOnClickListener {
                if (onTitleClickListener != null) {
                    onTitleClickListener!!.onLeftTitleClick()
                }
            }
        }

    }

    override fun getContentLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Can be called before or after the dialog is shown, because the confirm click reads the field
     * each time.
     */
    fun setOnInputConfirmListener(onInputConfirmListener: OnInputConfirmListener) {
        this.onInputConfirmListener = onInputConfirmListener
    }

    fun setOnTitleListener(onTitleClickListener: OnTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener
    }

    /** Allows signed decimal numbers. */
    fun setInputTypeSigned() {
        // This bypasses the stored inputType, so a later call to setInputType, or a rebuild of the
        // content view, replaces the signed mode.
        inputEditText!!.inputType = TYPE_NUMBER_FLAG_SIGNED or TYPE_NUMBER_FLAG_DECIMAL or TYPE_CLASS_NUMBER
    }

    /**
     * Does nothing before the content view exists.
     */
    fun clearInput() {
        inputEditText?.setText("")
    }

    /**
     * The code is stored before the EditText is touched. TYPE_NUMBER allows digits only,
     * TYPE_DECIMAL adds a decimal point, and any other value, including TYPE_TEXT, gives plain
     * text.
     */
    fun setInputType(inputType: Int) {
        this.inputType = inputType

        when (inputType) {
            TYPE_NUMBER -> inputEditText!!.inputType = TYPE_CLASS_NUMBER
            TYPE_DECIMAL -> inputEditText!!.inputType = TYPE_NUMBER_FLAG_DECIMAL or TYPE_CLASS_NUMBER
            else -> inputEditText!!.inputType = TYPE_CLASS_TEXT
        }
        // Moves the cursor back to the end of the existing text after the type change.
        inputEditText!!.setSelection(inputEditText!!.length())
    }

    /**
     * Declared as a fun interface so callers can pass a lambda that receives the entered text.
     */
    fun interface OnInputConfirmListener {
        fun onInputResult(inputText: String)
    }

    /**
     * Receives taps on the left and right title views that BasicDialog provides, when those views
     * exist.
     */
    interface OnTitleClickListener {
        fun onRightTitleClick()

        fun onLeftTitleClick()
    }

    companion object {

        /**
         * Codes for setInputType; they are not Android InputType values.
         */
        val TYPE_TEXT = 0
        val TYPE_NUMBER = 1
        val TYPE_DECIMAL = 2
    }
}
