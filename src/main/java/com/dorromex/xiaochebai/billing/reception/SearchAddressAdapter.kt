/*
 * Binds address search results to list rows, showing each address and a name in which the first
 * match of keyword is coloured green and the rest black. The caller sets keyword to the current
 * search text before rows are bound. With an empty keyword or no match, the name is shown as plain
 * text.
 */
package com.dorromex.xiaochebai.billing.reception

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.SearchAddressEntity
import com.dorromex.xiaochebai.common.widget.BaseAdapter

class SearchAddressAdapter : BaseAdapter<SearchAddressEntity>(R.layout.billing_recycle_item_search_address) {
    var keyword = ""

    private fun highlightKeyword(str: String): CharSequence {
        var displayText: CharSequence = str
        // Only the first match is coloured and case counts; e.g. name "ABCB" with keyword "B"
        // splits into "A", "B" and "CB".
        if (keyword.isNotEmpty() && str.contains(keyword)) {
            val keywordIndex = str.indexOf(keyword)
            SpannableStringBuilder().apply builder@ {
                // Each part is appended and then spanned from the old length to the new one, so
                // the three spans cover the whole text; an empty prefix or suffix gets a
                // zero-length span.
                var start = this.length
                this@builder.append(str.subSequence(0, keywordIndex))
                this@builder.setSpan(ForegroundColorSpan(ResourcesUtil.getColor(R.color.common_black_34)), start, this.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                start = this.length
                this@builder.append(keyword)
                this@builder.setSpan(ForegroundColorSpan(ResourcesUtil.getColor(R.color.common_green_12)), start, this.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                start = this.length
                this@builder.append(str.subSequence(keywordIndex + keyword.length, str.length))
                this@builder.setSpan(ForegroundColorSpan(ResourcesUtil.getColor(R.color.common_black_34)), start, this.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }.let {
                // The builder is copied into an immutable SpannedString before it reaches the
                // view.
                displayText = SpannedString(it)
            }
        }

        return displayText
    }

    override fun convert(helper: BaseViewHolder, item: SearchAddressEntity) {
        super.convert(helper, item)
        helper.setText(R.id.tvName, highlightKeyword(item.name))
        helper.setText(R.id.tvAddress, item.address)
    }

}
