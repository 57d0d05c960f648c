/*
 * Binds each service type code in the list to a row showing the icon and name that
 * ServiceResources resolves for that code.
 */
package com.dorromex.xiaochebai.service.all

import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.service.R
import com.dorromex.xiaochebai.service.resource.ServiceResources

class ServiceAdapter : BaseAdapter<String>(R.layout.service_recycle_item_service) {
    override fun convert(helper: BaseViewHolder, item: String) {
        super.convert(helper, item)

        // Unknown codes get a null icon and an empty name.
        helper.setImageDrawable(R.id.ivIcon, ServiceResources.getIcon(item))
        helper.setText(R.id.tvName, ServiceResources.getName(item))
    }
}
