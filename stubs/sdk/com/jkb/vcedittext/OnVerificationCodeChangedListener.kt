// Stand-in for vcedittext (com.jkb.vcedittext, not served by Maven Central): hears the code
// field's text changes and its completion.
package com.jkb.vcedittext

interface OnVerificationCodeChangedListener {
    fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int)

    fun onInputCompleted(s: CharSequence)
}
