package com.dorromex.xiaochebai.message.entity

import com.dorromex.lib.businessweak.model.PageResponse

/**
 * 消息通知列表实体类
 */
class MessageListEntity : PageResponse<MessageEntity>()
