/*
 * Paged review response that also carries the average score.
 */
package com.dorromex.xiaochebai.shop.entity

import com.dorromex.lib.businessweak.model.PageResponse

class CommentSummaryEntity : PageResponse<ReviewEntity>() {
    var average: Float = 0f
}
