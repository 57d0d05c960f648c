/*
 * Shows at most one Fragment of a fixed list inside one container. Construction adds every
 * Fragment that is not yet added, with its tag when tags are given, hides each one, and then
 * assigns defaultIndex to currentIndex. Each later assignment to currentIndex runs showOnly, which
 * commits one show or hide transaction per Fragment. All transactions use commitAllowingStateLoss,
 * so they are still committed after the host's state has been saved.
 */
package com.dorromex.lib.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * 切换Fragment的工具类，封装了Fragment切换的公共逻辑
 *
 * @param fragmentManager Fragment管理类
 * @param containerId Fragment的容器ID
 * @param fragments Fragment集合
 * @param tags Fragment标签，可以不设置，设置时数量必须与fragments相同
 * @param defaultIndex 初始选中的Fragment下标，默认为0
 *
 */
class FragmentSwitcher(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val fragments: ArrayList<Fragment>,
    private val tags: ArrayList<String> = arrayListOf(),
    private val defaultIndex: Int = 0
) {
    /** 记录当前选中的Tab的下标 */
    var currentIndex = -1
        set(value) {
            // Reassigning the current index commits nothing, and because the field starts at -1,
            // an initial assignment of -1 is skipped as well.
            if (field == value) {
                return
            }
            // -1 is accepted and hides every Fragment; with three fragments, 3 or -2 throw before
            // any transaction is made.
            if (value !in fragments.indices && value != -1) {
                throw IllegalArgumentException("Wrong Index!")
            }
            // 根据index的值切换Fragment
            showOnly(value)
            // 记录索引值
            field = value
        }

    init {
        // 初始化Fragment，但不显示
        initFragments()
    }

    /**
     * 设置需要显示的Fragment
     *
     * @param index Fragment集合中需要显示的Fragment的下标，为-1时表示所有Fragment都不显示
     */
    private fun showOnly(index: Int) {
        for (i in fragments.indices) {
            val ft = fragmentManager.beginTransaction()
            val fragment = fragments[i]
            if (i == index) {
                // 将index位置的Fragment显示出来
                ft.show(fragment)
            } else {
                // 将非index位置的Fragment隐藏
                ft.hide(fragment)
            }
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * 初始化Fragment状态，并不显示
     */
    private fun initFragments() {
        if (tags.isEmpty()) {
            for (i in fragments.indices) {
                val ft = fragmentManager.beginTransaction()
                val fragment = fragments[i]
                if (!fragment.isAdded) {
                    ft.add(containerId, fragment)
                }
                ft.hide(fragment)
                ft.commitAllowingStateLoss()
            }
        } else {
            // Tags pair with fragments by position, so a count mismatch is rejected before this
            // branch commits anything.
            if (fragments.size != tags.size) {
                throw IllegalArgumentException("tag size must equals fragment size!")
            }

            for ((i, fragment) in fragments.withIndex()) {
                val ft = fragmentManager.beginTransaction()
                if (!fragment.isAdded) {
                    ft.add(containerId, fragment, tags[i])
                }
                ft.hide(fragment)
                ft.commitAllowingStateLoss()
            }
        }
        // This goes through the setter, so the default Fragment is shown; a defaultIndex of -1
        // leaves all hidden, and an out-of-range one makes the constructor throw.
        currentIndex = defaultIndex
    }
}
