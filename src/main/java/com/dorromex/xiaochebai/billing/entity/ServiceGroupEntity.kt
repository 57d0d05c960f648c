package com.dorromex.xiaochebai.billing.entity

/**
 * 服务分组
 */
class ServiceGroupEntity {
    // 分组名称
    var name = ""

    // 是否展示位
    var isFakeItem = false

    // 分组第一个item的下标
    var firstItemPosition = 0

    // 切换分组时， 分组指示条需要的变化
    var locationStatus = LocationStatus.OTHER

    // 滑动位置
    enum class LocationStatus {
        // 即将切换到上个分组
        UP,

        // 在中间区域滑动
        MIDDLE,

        // 即将切换到下个分组
        DOWN,

        /**
         * Default when no indicator change applies.
         */
        OTHER,
    }
}
