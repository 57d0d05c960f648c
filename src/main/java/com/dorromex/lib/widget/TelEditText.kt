/*
 * A numeric input for phone numbers, capped at 13 characters including separators. After each
 * change, a watcher rebuilds the text from the bare digits with PhoneUtil.formatPhone, writes it
 * back and moves the cursor to allow for spaces that were added or removed. phoneText gives the
 * digits with spaces stripped.
 */
package com.dorromex.lib.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.dorromex.lib.extension.addInputFilter
import com.dorromex.lib.util.PhoneUtil

/**
 * 电话号码输入框
 *
 */
class TelEditText: AppCompatEditText {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupInput()
    }

    private fun setupInput() {
        inputType = InputType.TYPE_CLASS_NUMBER
        addInputFilter(InputFilter.LengthFilter(13))
        addPhoneFormatter()
    }

    private fun addPhoneFormatter() {
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var formattedPhone = PhoneUtil.formatPhone(phoneText)
                // Stopping here when the text already matches its formatted form also ends the
                // re-entry caused by setText firing this watcher again.
                if (formattedPhone == s.toString()) {
                    return
                }
                var index = start
                // A count of 0 means a deletion. When it lands beside a separator position (3, 4,
                // 8 or 9), the character before it is removed too, so reformatting does not simply
                // put back what was deleted.
                if (count == 0 && (start == 3 || start == 8 || start == 4 || start == 9)) {
                    // 删除分隔空格时，同时删除其前面的字符
                    val remainingText = s.removeRange(start - 1, start).toString()
                    formattedPhone = PhoneUtil.formatPhone(remainingText)
                    index = start - 1
                }
                // On insertion, the cursor goes after the inserted text plus the net number of
                // spaces that formatting added. For example, if typing at start 3 turns s "1234"
                // into "123 4", the index is 3+1+1-0=5.
                if (before == 0) {
                    index = start + count + formattedPhone.filter { it == ' ' }.length - s.toString().filter {
                        it == ' '
                    }.length
                }
                setText(formattedPhone)
                setSelection(index)
            }
        }
        addTextChangedListener(watcher)
    }

    /**
     * The current text with spaces stripped; the watcher formats from this.
     */
    val phoneText: String
        get() = text.toString().replace(" ", "")
}
