/*
 * FrameLayout base for on-screen keyboards that edit whichever EditText is assigned to editText.
 * Construction inflates the subclass layout into this view, then runs initArguments(null),
 * initData(null), initView and initListeners in that order. Subclass keys call clearText and
 * backspace.
 */
package com.dorromex.xiaochebai.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.visible
import com.dorromex.lib.view.ViewLifecycle

abstract class BaseKeyboard : FrameLayout, ViewLifecycle {

    var editText: EditText? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        LayoutInflater
            .from(context).inflate(getLayoutId(), this, true)

        // These overrides run inside the superclass constructor, before the subclass's own
        // property initializers.
        initArguments(null)
        initData(null)
        initView()
        initListeners()
    }

    @LayoutRes
    abstract override fun getLayoutId(): Int

    override fun initView() {
        super.initView()
        setOnClickListener(NoOpClickListener)
    }

    // Consumes clicks so they do not reach the views behind the keyboard
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    protected fun clearText() {
        editText?.setText("")
    }

    protected fun backspace() {
        editText?.apply {
            if (text.toString().isEmpty()) return
            val start = selectionStart
            if (start == 0) return
            // Deletes the one character before selectionStart: "abc" with the cursor at 2 becomes
            // "ac".
            text.delete(start - 1, start)
        }
    }

    /**
     * Read once at construction and then changed only by show and hide, so these two methods do
     * not see visibility set elsewhere.
     */
    private var showing = visibility == View.VISIBLE
    fun show() {
        if (showing) return
        showing = true
        visible(this)
    }

    fun hide() {
        if (!showing) return
        showing = false
        gone(this)
    }
}
