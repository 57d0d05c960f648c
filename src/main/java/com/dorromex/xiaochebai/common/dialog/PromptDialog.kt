/*
 * Shows a fixed-width prompt with a message and up to two buttons, set up through the nested
 * Builder. Builder writes straight into a dialog's private fields and its build call shows the
 * dialog; initView then wires the clicks and initData applies the stored settings to the layout.
 * Each button click dismisses the dialog and then hands it to that button's listener.
 */
package com.dorromex.xiaochebai.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.annotation.StringRes
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.view.BaseDialog
import com.dorromex.xiaochebai.common.view.BaseView

/**
 * Instances come from Builder, which fills the private fields before showing the dialog, so
 * every setting is in place when initData runs; one the system recreates closes itself.
 */
class PromptDialog : BaseDialog() {
    /**
     * The three texts default to empty; an empty button text makes initData hide that button.
     */
    private var message: String = ""
    private var negativeText: String = ""
    private var positiveText: String = ""

    private var negativeListener: ((PromptDialog) -> Unit)? = null
    private var positiveListener: ((PromptDialog) -> Unit)? = null

    /**
     * A color of 0 counts as unset, so the layout's own text color is kept.
     */
    private var negativeColor: Int = 0
    private var positiveColor: Int = 0

    // Compact mode shows the close button and drops the message's top padding
    private var compact: Boolean = false

    /**
     * Both flags default to true and are read back through the overrides that follow, so the
     * Builder can turn off cancelling by an outside touch or by back.
     */
    private var touchOutsideCancelable: Boolean = true
    override fun isCanceledOnTouchOutside(): Boolean {
        return touchOutsideCancelable
    }

    private var backCancelable: Boolean = true
    override fun isDialogCancelable(): Boolean {
        return backCancelable
    }

    override fun getLayoutId() = R.layout.common_dialog_prompt

    /**
     * The width comes from the dp_295 dimension, converted to pixels.
     */
    override fun getWidth() = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_295)

    override fun initView() {
        super.initView()
        // The close button only dismisses; no listener is called.
        requireView().findViewById<ImageButton>(R.id.ibClose).onClick {
            dismissSafely()
        }
        // Dismisses first, then passes this dialog to the listener; with no listener set, the
        // click just closes the dialog.
        requireView().findViewById<CustomTextView>(R.id.tvNegative).onClick {
            dismissSafely()
            negativeListener?.invoke(this@PromptDialog)
        }
        requireView().findViewById<CustomTextView>(R.id.tvPositive).onClick {
            dismissSafely()
            positiveListener?.invoke(this@PromptDialog)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Both branches set the message's top padding and the close button's visibility, so the
        // result depends only on compact: padding 0 with the button shown, or the dp_30 padding
        // with it hidden.
        if (compact) {
            visible(requireView().findViewById<ImageButton>(R.id.ibClose))
            requireView().findViewById<CustomTextView>(R.id.tvMessage).apply {
                setPadding(paddingLeft, 0, paddingRight, paddingBottom)
            }
        } else {
            gone(requireView().findViewById<ImageButton>(R.id.ibClose))
            requireView().findViewById<CustomTextView>(R.id.tvMessage).apply {
                setPadding(paddingLeft, ResourcesUtil.getDimensionPixelSize(R.dimen.dp_30), paddingRight, paddingBottom)
            }
        }
        requireView().findViewById<CustomTextView>(R.id.tvMessage).run {
            text = message
        }
        // The divider is hidden when either text is empty, so it shows only when both buttons do;
        // with both texts empty, neither button is shown.
        if (negativeText.isEmpty()) {
            gone(
                requireView().findViewById<CustomTextView>(R.id.tvNegative),
                requireView().findViewById<View>(R.id.buttonDivider)
            )
        } else {
            requireView().findViewById<CustomTextView>(R.id.tvNegative).text = negativeText
            if (negativeColor != 0) {
                requireView().findViewById<CustomTextView>(R.id.tvNegative).setTextColor(negativeColor)
            }
        }
        if (positiveText.isEmpty()) {
            gone(
                requireView().findViewById<CustomTextView>(R.id.tvPositive),
                requireView().findViewById<View>(R.id.buttonDivider)
            )
        } else {
            requireView().findViewById<CustomTextView>(R.id.tvPositive).text = positiveText
            if (positiveColor != 0) {
                requireView().findViewById<CustomTextView>(R.id.tvPositive).setTextColor(positiveColor)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each Builder makes one dialog up front, and its setters write that dialog's private fields
     * and return the Builder for chaining.
     */
    class Builder(private val baseView: BaseView) {
        private val dialog: PromptDialog = PromptDialog()

        fun setMessage(@StringRes resid: Int): Builder {
            return setMessage(ResourcesUtil.getString(resid))
        }

        fun setMessage(message: String): Builder {
            dialog.message = message
            return this
        }

        /**
         * Only this resource overload defaults the action to null; the others need it passed,
         * though null is accepted.
         */
        fun setNegativeButton(@StringRes resid: Int, action: ((dialog: PromptDialog) -> Unit)? = null): Builder {
            return setNegativeButton(ResourcesUtil.getString(resid), action)
        }

        fun setNegativeButton(text: String, action: ((dialog: PromptDialog) -> Unit)?): Builder {
            dialog.negativeText = text
            dialog.negativeListener = action
            return this
        }

        fun setNegativeColor(color: Int): Builder {
            dialog.negativeColor = color
            return this
        }

        fun setPositiveButton(@StringRes resid: Int, action: ((dialog: PromptDialog) -> Unit)?): Builder {
            return setPositiveButton(ResourcesUtil.getString(resid), action)
        }

        fun setPositiveButton(text: String, action: ((dialog: PromptDialog) -> Unit)?): Builder {
            dialog.positiveText = text
            dialog.positiveListener = action
            return this
        }

        fun setPositiveColor(color: Int): Builder {
            dialog.positiveColor = color
            return this
        }

        fun setTouchOutsideCancelable(cancelable: Boolean): Builder {
            dialog.touchOutsideCancelable = cancelable
            return this
        }

        fun setBackCancelable(cancelable: Boolean): Builder {
            dialog.backCancelable = cancelable
            return this
        }

        fun setCompact(compact: Boolean): Builder {
            dialog.compact = compact
            return this
        }

        /**
         * Shows the dialog on the host's fragment manager before returning it, so every setter
         * must be called before this.
         */
        fun build(): PromptDialog {
            dialog.show(baseView.hostFragmentManager)
            return dialog
        }
    }
}
