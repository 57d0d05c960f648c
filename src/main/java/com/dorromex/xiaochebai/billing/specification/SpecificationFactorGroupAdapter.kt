/*
 * Shows each factor group as a title above a nested, flex-wrapped list of its factors. Child
 * clicks from every nested list are funnelled into a single listener. The nested adapter and its
 * spacing decoration are created only once per recycled view; later binds just swap in the group's
 * factor list.
 */
package com.dorromex.xiaochebai.billing.specification

import android.graphics.drawable.ShapeDrawable
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.FactorEntity
import com.dorromex.xiaochebai.billing.entity.FactorGroupEntity
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager

class SpecificationFactorGroupAdapter :
    BaseAdapter<FactorGroupEntity>(R.layout.billing_recycle_item_factor_group) {

    /**
     * The listener is read at click time, so setting it after items are bound still takes effect.
     */
    private var itemClickListener: ((FactorEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: FactorGroupEntity) {
        super.convert(helper, item)
        helper.setText(R.id.tvName, item.name)
        val list = helper.getView<RecyclerView>(R.id.recycleList)

        // Setting up only while no adapter is attached stops repeated binds from stacking
        // decorations or replacing the adapter.
        if (list.adapter == null) {
            list.layoutManager = FlexboxLayoutManager(mContext)
            val factorAdapter = SpecificationFactorAdapter()
            // The position indexes the nested adapter's current data, which is the list of the
            // group last bound to this view.
            factorAdapter.setOnItemChildClickListener { _, _, position ->
                itemClickListener?.invoke(factorAdapter.data[position])
            }
            list.adapter = factorAdapter
            val decoration = FlexboxItemDecoration(list.context)
            // Transparent drawable used only as spacing between factor items
            val shapeDrawable = ShapeDrawable()
            shapeDrawable.paint.color = ResourcesUtil.getColor(R.color.common_transparent)
            // These sizes give a 12dp gap between items across a row and 10dp between rows.
            shapeDrawable.intrinsicWidth = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_12)
            shapeDrawable.intrinsicHeight = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_10)
            decoration.setDrawable(shapeDrawable)
            list.addItemDecoration(decoration)
        }

        (list.adapter as SpecificationFactorAdapter).setNewData(item.list)
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setItemClickListener(listener: (FactorEntity) -> Unit) {
        itemClickListener = listener
    }
}
