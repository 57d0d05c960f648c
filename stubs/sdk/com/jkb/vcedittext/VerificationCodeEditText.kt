// Stand-in for vcedittext (com.jkb.vcedittext, not served by Maven Central): an EditText for a
// numeric code of FIGURES (6) digits. Each text change goes to the listener's onVerCodeChanged;
// when the text reaches FIGURES characters, onInputCompleted gets it.
package com.jkb.vcedittext

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class VerificationCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    private var listener: OnVerificationCodeChangedListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(FIGURES))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                listener?.onVerCodeChanged(s ?: "", start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == FIGURES) {
                    listener?.onInputCompleted(s)
                }
            }
        })
    }

    fun setOnVerificationCodeChangedListener(listener: OnVerificationCodeChangedListener?) {
        this.listener = listener
    }

    private companion object {
        const val FIGURES = 6
    }
}
