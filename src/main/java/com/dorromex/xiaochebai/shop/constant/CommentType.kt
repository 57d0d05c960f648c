package com.dorromex.xiaochebai.shop.constant

/**
 * The order of the constants does not matter to the tab code, which maps each one by name.
 */
enum class CommentType {
    ALL, // 全部
    GOOD, // 好评
    BAD, // 差评
    IMAGE, // 图片
}
