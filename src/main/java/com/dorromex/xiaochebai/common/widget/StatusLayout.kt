/*
 * Shows one of four states over its content: the content is child index 0, and the empty, error
 * and loading views are inflated on first use and appended as later children. stateToChildIndex
 * records which child belongs to each state. switchToState makes that child visible and hides
 * every other child, starts or stops the loading animation, toggles the background and reports the
 * new state. The error icon, title, message and back-button visibility are kept in fields, so they
 * can be set before the error view exists; showErrorView binds them to the view.
 */
package com.dorromex.xiaochebai.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.dorromex.lib.businessweak.status.StatusView
import com.dorromex.lib.extension.invisible
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.R

class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StatusView {

    /**
     * The inflater is created only when the first status view is inflated.
     */
    private val layoutInflaterDelegate = lazy { LayoutInflater.from(context) }

    private var errorLayout: View? = null
    private var emptyLayout: View? = null
    private var loadingLayout: View? = null

    /**
     * Cached error content that bindErrorLayout copies onto the views; showError overwrites the
     * icon, title and message each time.
     */
    private var errorIconResId = R.drawable.common_status_error_server

    private var errorTitle: String = ""
    private var errorMessage: String = ""

    private var errorBackButtonVisible = true

    /**
     * -1 selects the default empty layout.
     */
    private var emptyLayoutId = -1

    /**
     * Applied whenever the layout leaves the content state and cleared when content is shown
     * again.
     */
    private var backgroundResId: Int = R.color.common_white

    private var errorRefreshListener: ((View) -> Unit)? = null
    private var layoutChangeListener: ((Int) -> Unit)? = null

    // States: 0 = empty, 1 = error, 2 = loading, 3 = content
    private var currentState: Int = 3

    // Maps each state to the index of the child view shown for it
    private val stateToChildIndex = SparseIntArray().apply {
        // Content maps to child 0, the first child, which is present before any status view is
        // added.
        put(3, 0)
    }

    init {
        readStyleAttributes(attrs)
    }

    override fun showEmpty() {
        if (emptyLayout == null) {
            createEmptyLayout()
        }
        switchToState(0)
    }

    override fun showError(code: Int, message: String) {
        when {
            // -1 and -2 get the network error strings, and any other negative code gets the server
            // strings; for example, code -500 shows the server title and message.
            code == -1 || code == -2 -> {
                errorIconResId = R.drawable.common_status_error_net
                errorTitle = ResourcesUtil.getString(R.string.common_status_error_net_title)
                errorMessage = ResourcesUtil.getString(R.string.common_status_error_net_message)
            }
            code < 0 -> {
                errorIconResId = R.drawable.common_status_error_server
                errorTitle = ResourcesUtil.getString(R.string.common_status_error_server_title)
                errorMessage = ResourcesUtil.getString(R.string.common_status_error_server_message)
            }
            else -> {
                errorIconResId = R.drawable.common_status_error_server
                errorTitle = message
                errorMessage = ""
            }
        }
        // Rebinds even when the error view is already showing, so a second error updates the texts
        // while the state stays the same.
        showErrorView()
    }

    override fun showLoading() {
        if (loadingLayout == null) {
            createLoadingLayout()
        }
        switchToState(2)
    }

    override fun showContent() {
        switchToState(3)
    }

    private fun readStyleAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout)
        backgroundResId =
            typedArray.getResourceId(R.styleable.StatusLayout_sl_background, R.color.common_white)
        // Values must be read before recycling, because the typed array cannot be used afterwards.
        typedArray.recycle()
    }

    private fun switchToState(state: Int) {
        // Repeating the current state does nothing, including an initial showContent, because
        // currentState starts as content.
        if (currentState == state) return
        // Stops the loading animation when leaving the loading state and starts it when entering
        // it, so it runs only while the loading view is shown.
        if (currentState == 2) {
            loadingLayout?.findViewById<LoadingView?>(R.id.loadingView)?.hide()
        }
        if (state == 2) {
            loadingLayout?.findViewById<LoadingView?>(R.id.loadingView)?.show()
        }
        // Status views get the configured background over the content, and the content itself is
        // shown with no background.
        if (currentState == 3) {
            setBackgroundResource(backgroundResId)
        }
        if (state == 3) {
            background = null
        }
        // Every state except content gets its index when its view is inflated, and each show
        // method does that before switching.
        val visibleChildIndex = stateToChildIndex[state]

        // Only the child mapped to the new state is made visible.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (i == visibleChildIndex) {
                visible(child)
            } else {
                invisible(child)
            }
        }
        currentState = state

        // The listener receives the numeric state, from 0 to 3.
        layoutChangeListener?.invoke(state)
    }

    private fun createEmptyLayout() {
        emptyLayout = if (emptyLayoutId != -1) {
            inflateStatusView(emptyLayoutId, 0)
        } else {
            inflateStatusView(R.layout.common_include_status_empty, 0)
        }
    }

    private fun createErrorLayout() {
        val layout = inflateStatusView(R.layout.common_include_status_error, 1)
        layout.findViewById<CustomButton>(R.id.btnBack).onClick {
            finishActivity()
        }
        layout.findViewById<CustomButton>(R.id.btnRefresh).onClick {
            errorRefreshListener?.invoke(it)
        }
        errorLayout = layout
    }

    private fun createLoadingLayout() {
        loadingLayout = inflateStatusView(R.layout.common_include_status_loading, 2)
    }

    private fun inflateStatusView(layoutId: Int, type: Int): View {
        // The count is read before addView, so it equals the new child's index; for example, with
        // only the content present, the first loading view goes to index 1 and state 2 maps to 1.
        val childCount = childCount
        // Inflated with this view as parent for layout params but not attached, then added
        // explicitly by addView.
        return layoutInflaterDelegate.value.inflate(layoutId, this, false).also {
            addView(it)
            stateToChildIndex.put(type, childCount)
        }
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    private fun finishActivity() {
        (context as? Activity)?.finish()
    }

    private fun bindErrorLayout() {
        errorLayout?.also {
            it.findViewById<ImageView>(R.id.ivIcon).load(errorIconResId)
            it.findViewById<CustomTextView>(R.id.tvTitle).text = errorTitle
            it.findViewById<CustomTextView>(R.id.tvMessage).text = errorMessage
            it.findViewById<CustomButton>(R.id.btnBack).isVisible = errorBackButtonVisible
        }
    }

    /**
     * Takes effect only before the first showEmpty, because the empty view is inflated once and
     * then reused.
     */
    fun setEmptyLayoutId(emptyLayoutId: Int) {
        this.emptyLayoutId = emptyLayoutId
    }

    /**
     * Stores the message for later binds and updates the view if it exists; a later showError
     * replaces it, while showErrorView keeps it.
     */
    fun setErrorLayoutMessage(message: String) {
        errorMessage = message
        errorLayout?.also {
            it.findViewById<CustomTextView?>(R.id.tvMessage)?.text = message
        }
    }

    fun setErrorLayoutMessage(value: Int) {
        setErrorLayoutMessage(ResourcesUtil.getString(value))
    }

    fun setErrorLayoutTitle(title: String) {
        errorTitle = title
        errorLayout?.also {
            it.findViewById<CustomTextView?>(R.id.tvTitle)?.text = title
        }
    }

    fun setErrorLayoutTitle(value: Int) {
        setErrorLayoutTitle(ResourcesUtil.getString(value))
    }

    /**
     * Stored for later binds as well as applied to an existing view, so it also holds for an error
     * view created later.
     */
    fun setErrorLayoutBackButtonVisible(value: Boolean) {
        errorBackButtonVisible = value
        errorLayout?.findViewById<CustomButton>(R.id.btnBack)?.also {
            it.isVisible = value
        }
    }

    fun setOnErrorLayoutRefreshClickListener(listener: (View) -> Unit) {
        errorRefreshListener = listener
    }

    fun setOnLayoutChangeListener(listener: (Int) -> Unit) {
        layoutChangeListener = listener
    }

    /**
     * Creates the error view on first use, binds the cached fields to it, then switches to the
     * error state.
     */
    fun showErrorView() {
        if (errorLayout == null) {
            createErrorLayout()
        }
        bindErrorLayout()
        switchToState(1)
    }
}
