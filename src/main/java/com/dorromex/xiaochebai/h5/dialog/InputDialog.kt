/*
 * Shows a non-cancelable input dialog whose title, hint, input type, length limit, default text,
 * unit, button texts and button colors all come from a JSON object. The show overload that takes
 * args must be used. It stores the args and both callbacks before the dialog is shown, and the
 * view setup reads them. Each button dismisses the dialog first and then calls its callback; the
 * positive callback receives the typed text.
 */
package com.dorromex.xiaochebai.h5.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import androidx.fragment.app.FragmentManager
import com.dorromex.lib.extension.addInputFilter
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.gone
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.view.BaseDialog
import com.dorromex.xiaochebai.h5.R
import kotlinx.android.synthetic.main.h5_dialog_input.*
import org.json.JSONObject

class InputDialog : BaseDialog() {
    private var args: JSONObject = JSONObject()
    /**
     * Both listeners are lateinit, so reading them before the four-argument show assigns them
     * throws.
     */
    private lateinit var mOnNegativeButtonClickListener: () -> Unit
    private lateinit var mOnPositiveButtonClickListener: (input: String) -> Unit

    fun show(
        fragmentManager: FragmentManager,
        args: JSONObject,
        negativeButtonClickListener: () -> Unit,
        positiveButtonClickListener: (input: String) -> Unit
    ) {
        this.args = args
        mOnNegativeButtonClickListener = negativeButtonClickListener
        mOnPositiveButtonClickListener = positiveButtonClickListener

        show(fragmentManager)
    }

    override fun getLayoutId() = R.layout.h5_dialog_input

    /**
     * With both cancel paths turned off, only the two buttons can close the dialog.
     */
    override fun isDialogCancelable() = false

    override fun isCanceledOnTouchOutside() = false

    override fun getWidth() = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_295)

    override fun initView() {
        super.initView()
        CustomTextView.addStyleListeners(etInput)

        tvNegative.onClick {
            dismissSafely()
            mOnNegativeButtonClickListener()
        }
        tvPositive.onClick {
            dismissSafely()
            mOnPositiveButtonClickListener(etInput.text.toString())
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Every key read here must be present, because getString and getInt throw on a missing
        // key; an args object without these keys fails here.
        tvTitle.text = args.getString("title")
        etInput.hint = args.getString("inputHint")

        // Only the exact value "number" selects numeric input; any other string gives plain text.
        if (args.getString("inputType") == "number") {
            etInput.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            etInput.inputType = InputType.TYPE_CLASS_TEXT
        }

        val inputLength = args.getInt("inputLength")
        // -1 means no limit; for example, 6 caps the text at six characters.
        if (inputLength != -1) {
            etInput.addInputFilter(InputFilter.LengthFilter(inputLength))
        }

        val defaultValue = args.getString("inputDefaultValue")
        if (defaultValue.isNotEmpty()) {
            etInput.setText(defaultValue)
            // Puts the cursor after the prefilled text, for example at index 4 for "1200".
            etInput.setSelection(defaultValue.length)
        }

        val inputUnit = args.getString("inputUnit")
        // An empty unit hides the unit label instead of showing blank text.
        if (inputUnit.isEmpty()) {
            gone(tvUnit)
        } else {
            tvUnit.text = inputUnit
        }

        tvNegative.text =
            args.getString("negativeButtonText")
        // Color.parseColor throws IllegalArgumentException for any color string it cannot parse.
        tvNegative.setTextColor(
            Color.parseColor(
                args.getString("negativeButtonTextColor")
            )
        )

        tvPositive.text =
            args.getString("positiveButtonText")
        tvPositive.setTextColor(
            Color.parseColor(
                args.getString("positiveButtonTextColor")
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
