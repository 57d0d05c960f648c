/*
 * Copies the resultStatus, result and memo entries of a result map into read-only properties; a
 * null map or a missing key leaves that empty-string default, and other keys are ignored.
 */
package com.dorromex.lib.social.entity

/**
 * 支付宝支付结果
 */
class PayResult(map: Map<String, String>?) {
    /**
     * 获取调用结果码
     */
    var resultStatus = ""
        private set

    /**
     * 获取交易返回结果
     */
    var result = ""
        private set

    /**
     * 获取提示信息
     */
    var memo = ""
        private set

    init {
        if (map != null) {
            for ((key, value) in map) {
                when (key) {
                    "resultStatus" -> resultStatus = value
                    "result" -> result = value
                    "memo" -> memo = value
                }
            }
        }
    }
}
