package com.dorromex.lib.social.api

/**
 * 第三方登录接口
 */
interface LoginProvider {
    /**
     * 登录
     */
    fun login(callback: LoginCallback)

    /**
     * 第三方登录回调接口
     */
    interface LoginCallback {
        /**
         * 登录成功
         */
        fun onSuccess(result: String)

        /**
         * 登录失败
         */
        fun onFailure(code: Int, message: String)
    }
}
