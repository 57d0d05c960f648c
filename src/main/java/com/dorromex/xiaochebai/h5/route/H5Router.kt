/*
 * Builds the route to the "/h5/activity" screen, carrying the page URL and page data as string
 * extras, and shows an InputDialog configured from the page's JSON arguments.
 */
package com.dorromex.xiaochebai.h5.route

import androidx.fragment.app.FragmentManager
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.h5.dialog.InputDialog
import org.json.JSONObject

object H5Router {
    fun buildH5Route(indexUrl: String, h5Data: String): RouteBuilder {
        return RouteBuilder("/h5/activity").apply {
            withString("index_url", indexUrl)
            withString("h5_data", h5Data)
        }
    }

    /**
     * The negative listener takes no input, while the positive listener receives the text entered
     * in the dialog.
     */
    fun showInputDialog(fragmentManager: FragmentManager, args: JSONObject, negativeButtonClickListener: () -> Unit, positiveButtonClickListener: (input: String) -> Unit) {
        val inputDialog = InputDialog()
        inputDialog.show(fragmentManager, args, negativeButtonClickListener, positiveButtonClickListener)
    }
}
