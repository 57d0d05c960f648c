package com.dorromex.xiaochebai.common.constant

import androidx.annotation.IntDef

/**
 * 下单类型：1 洗车柜寄存，2 预约到店，3 代驾；-1 表示未指定（按门店提供的服务决定）。
 */
@IntDef(-1, 1, 2, 3)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
annotation class OrderType
