/*
 * Names a paged response type whose items are OrderItemEntity records.
 */
package com.dorromex.xiaochebai.order.entity

import com.dorromex.lib.businessweak.model.PageResponse

class OrderListEntity : PageResponse<OrderItemEntity>()
