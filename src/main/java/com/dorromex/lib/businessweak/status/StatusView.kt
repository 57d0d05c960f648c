package com.dorromex.lib.businessweak.status

/**
 * 多类型布局的接口规范
 */
interface StatusView {

    /**
     * 显示加载中的布局
     */
    fun showLoading()

    /**
     * 显示加载成功的布局
     */
    fun showContent()

    /**
     * 显示加载失败的布局
     */
    fun showError(code: Int, message: String)

    /**
     * 显示加载为空的布局
     */
    fun showEmpty()

    /**
     * Named companion object with no members, left open for extension functions on StatusView.
     */
    companion object StatusLayoutHolder

}
