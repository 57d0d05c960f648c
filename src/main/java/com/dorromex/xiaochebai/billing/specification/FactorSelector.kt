/*
 * Tracks which factor is selected in each factor group of one service and keeps every factor's
 * status (AVAILABLE, SELECTED or DISABLED) in line with the specifications that can still be
 * formed. The constructor links each factor to the specifications whose factorIdList holds its id,
 * prunes factors and groups that end up with nothing, and then auto-selects factors group by group
 * until a specification matches. selectFactor and deselectFactor change the selection and then
 * call refreshOtherGroups to recompute statuses in the other groups. Statuses are written onto the
 * service's own entities, so any adapter showing those entities sees the changes.
 */
package com.dorromex.xiaochebai.billing.specification

import com.dorromex.xiaochebai.billing.entity.FactorEntity
import com.dorromex.xiaochebai.billing.entity.FactorGroupEntity
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.SpecificationEntity

class FactorSelector(private val service: ServiceEntity) {
    /**
     * Parallel lists that addSelectedFactor and removeSelectedFactor keep in step; the id list
     * feeds the containsAll checks in matching and refreshing.
     */
    private val selectedFactors = arrayListOf<FactorEntity>()
    private val selectedFactorIds = arrayListOf<Int>()

    init {
        refreshFactorStatus()
    }

    private fun addSelectedFactor(factor: FactorEntity) {
        factor.status = FactorEntity.Status.SELECTED
        selectedFactors.add(factor)
        selectedFactorIds.add(factor.id)
    }

    private fun removeSelectedFactor(factor: FactorEntity) {
        factor.status = FactorEntity.Status.AVAILABLE
        selectedFactors.remove(factor)
        selectedFactorIds.remove(factor.id)
    }

    private fun refreshFactorStatus() {
        // The flag is stored on the service, so a second selector for the same service skips this
        // block and does not add the same specifications to each factor again.
        if (!service.isInitFactorSpecificationList) {
            service.factorGroupList.forEach { group ->
                group.list.forEach { factor ->
                    factor.specificationList.addAll(service.specificationList.filter {
                        it.factorIdList.contains(
                            factor.id
                        )
                    })
                }
            }

            // A factor with no specification can never be part of a match, so it is dropped; a
            // group left with no factors is then dropped as well.
            service.factorGroupList.forEach { group ->
                group.list = group.list.filter { it.specificationList.isNotEmpty() } as ArrayList<FactorEntity>
            }
            service.factorGroupList = service.factorGroupList.filter { group ->
                group.list.isNotEmpty()
            } as ArrayList<FactorGroupEntity>

            service.isInitFactorSpecificationList = true
        }

        // Resets every status, including SELECTED left behind by an earlier selector on the same
        // service, before statuses are recomputed below.
        service.factorGroupList.forEach { group ->
            group.list.forEach { factor ->
                factor.status = FactorEntity.Status.AVAILABLE
            }
        }

        service.factorGroupList.forEach { group ->
            group.list.forEach { factor ->
                if (!service.isInitFactorSpecificationList) {
                    factor.specificationList.addAll(service.specificationList.filter {
                        it.factorIdList.contains(
                            factor.id
                        )
                    })
                }

                // 若因子对应的规格列表为空，说明因子当前不可用
                factor.status = if (factor.specificationList.isEmpty()) {
                    FactorEntity.Status.DISABLED
                } else {
                    FactorEntity.Status.AVAILABLE
                }
            }
        }

        service.isInitFactorSpecificationList= true

        // Picks the first AVAILABLE factor in each group in turn. Each selectFactor call disables
        // incompatible factors in later groups, so a later group may be skipped entirely. The loop
        // stops once the selection exactly matches a specification; for example, with a spec
        // [1,5], it selects 1, finds no single-factor match, then selects 5 and stops.
        for (group in service.factorGroupList) {
            val factor =
                group.list.firstOrNull { it.status == FactorEntity.Status.AVAILABLE } ?: continue
            selectFactor(factor)
            if (findMatchedSpecification() != null) {
                break
            }
        }
    }

    /**
     * Only groups that do not contain the changed factor are recomputed. For each such group, the
     * selected ids minus that group's own selection must all appear in one of an item's
     * specifications for the item to be AVAILABLE. For example, with 1 selected in group A and 5
     * in group B, items in B are checked against [1], so item 6 stays available if some spec of 6
     * contains 1.
     */
    private fun refreshOtherGroups(factor: FactorEntity) {
        val otherFactorIdList = arrayListOf<Int>()
        for (group in service.factorGroupList) {
            if (!group.list.contains(factor)) {
                otherFactorIdList.clear()
                otherFactorIdList.addAll(selectedFactorIds)
                group.list.firstOrNull { it.status == FactorEntity.Status.SELECTED }?.let {
                    otherFactorIdList.remove(it.id)
                }
                for (item in group.list) {
                    if (item.status == FactorEntity.Status.SELECTED) {
                        continue
                    }

                    val specification =
                        item.specificationList.firstOrNull { it.factorIdList.containsAll(otherFactorIdList) }
                    if (specification == null) {
                        item.status = FactorEntity.Status.DISABLED
                    } else {
                        item.status = FactorEntity.Status.AVAILABLE
                    }
                }
            }
        }
    }

    /**
     * Returns null when nothing is selected. Searching only the first selected factor's
     * specifications is enough, because any match must contain that factor's id. The size check
     * forces an exact match: spec [1,5] matches the selection {1,5} but not {1}.
     */
    fun findMatchedSpecification(): SpecificationEntity? {
        if (selectedFactors.isEmpty()) {
            return null
        }

        return selectedFactors.first().specificationList.firstOrNull {
            it.factorIdList.size == selectedFactors.size && it.factorIdList.containsAll(
                selectedFactorIds
            )
        }
    }

    fun selectFactor(factor: FactorEntity) {
        // Ignores DISABLED factors and factors that are already selected.
        if (factor.status != FactorEntity.Status.AVAILABLE) {
            return
        }

        // Throws if the factor is in no group, for example one pruned during setup.
        val factorGroup = service.factorGroupList.firstOrNull { it.list.contains(factor) }!!
        // Keeps at most one selection per group by dropping the group's previous choice first.
        factorGroup.list.firstOrNull { it.status == FactorEntity.Status.SELECTED }?.let {
            removeSelectedFactor(it)
        }
        addSelectedFactor(factor)

        refreshOtherGroups(factor)
    }

    fun deselectFactor(factor: FactorEntity) {
        // Only a selected factor can be deselected. The refresh then checks against a smaller set
        // of ids, which can re-enable factors in other groups.
        if (factor.status != FactorEntity.Status.SELECTED) {
            return
        }

        removeSelectedFactor(factor)
        refreshOtherGroups(factor)
    }
}
