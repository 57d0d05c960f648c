/*
 * Lets the user pick a service's specification and quantity in a bottom dialog. show stores the
 * service and listener and then shows the dialog, and initView reads them, so this show overload
 * must be the one called. FactorSelector holds the factor state. Each factor tap updates it,
 * redraws the group rows and recomputes the price, count and confirm state. Confirm passes the
 * matched specification and the count to the listener and closes the dialog.
 */
package com.dorromex.xiaochebai.billing.specification

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.Money
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.FactorEntity
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.SpecificationEntity
import com.dorromex.xiaochebai.common.dialog.BottomDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel

/**
 * 选择规格：因子组选出对应规格并显示其价格，选好数量后交给调用方
 */
class ChooseSpecificationDialog : BottomDialog<BaseEventViewModel>() {
    private lateinit var service: ServiceEntity
    /**
     * This is called only from confirm, and only when a specification matched.
     */
    private lateinit var listener: (service: ServiceEntity, specification: SpecificationEntity?, count: Int) -> Unit
    private lateinit var factorSelector: FactorSelector
    private val factorGroupAdapter = SpecificationFactorGroupAdapter()
    /**
     * This starts from the service's earlier count, and the minus button never takes it below 1.
     */
    private var count = 1

    fun show(
        fm: FragmentManager,
        service: ServiceEntity,
        listener: (service: ServiceEntity, specification: SpecificationEntity?, count: Int) -> Unit
    ) {
        this.service = service
        this.listener = listener
        show(fm)
    }

    override fun getLayoutId() = R.layout.billing_dialog_choose_specification

    override fun initView() {
        super.initView()
        // The selector is built fresh from the service each time the view is created.
        factorSelector = FactorSelector(service)
        // A service with a count of 0 or less starts at 1.
        count = if (service.count > 0) service.count else 1
        requireView().findViewById<ImageView>(R.id.ivIcon)
            .load(service.icon, R.drawable.common_service_default, R.drawable.common_service_default)
        requireView().findViewById<TextView>(R.id.tvName).text = service.name
        requireView().findViewById<RecyclerView>(R.id.rvFactorGroup).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = factorGroupAdapter
        }
        factorGroupAdapter.setItemClickListener { onFactorClick(it) }
        factorGroupAdapter.setNewData(service.factorGroupList)
        requireView().findViewById<ImageView>(R.id.ibMinusService).onClick {
            // This keeps the count at 1 or more.
            if (count > 1) {
                count--
                showPriceAndCount()
            }
        }
        requireView().findViewById<ImageView>(R.id.ibPlusService).onClick {
            count++
            showPriceAndCount()
        }
        requireView().findViewById<ImageView>(R.id.ibClose).onClick { dismissSafely() }
        requireView().findViewById<TextView>(R.id.btnConfirm).onClick {
            // 没有对应规格时不能选
            val specification = factorSelector.findMatchedSpecification() ?: return@onClick
            listener(service, specification, count)
            dismissSafely()
        }
        showPriceAndCount()
    }

    private fun onFactorClick(factor: FactorEntity) {
        if (factor.status == FactorEntity.Status.SELECTED) {
            factorSelector.deselectFactor(factor)
        } else {
            factorSelector.selectFactor(factor)
        }
        // All group rows after the header are redrawn, not only the tapped one, so any status
        // FactorSelector changed in another group shows too.
        factorGroupAdapter.notifyItemRangeChanged(factorGroupAdapter.headerLayoutCount, factorGroupAdapter.data.size)
        showPriceAndCount()
    }

    /** 价格为对应规格的单价乘数量；未选出规格时不显示价格 */
    private fun showPriceAndCount() {
        val specification = factorSelector.findMatchedSpecification()
        requireView().findViewById<TextView>(R.id.tvActualPrice).text =
            specification?.let { Money.formatYuan(it.discountPrice * count) } ?: ""
        requireView().findViewById<TextView>(R.id.tvCount).text = count.toString()
        // The button is disabled without a match, and its handler also returns early in that case.
        requireView().findViewById<TextView>(R.id.btnConfirm).isEnabled = specification != null
    }
}
