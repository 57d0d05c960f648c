/*
 * Lists the upload categories, each carrying the dir value that getOssSts sends.
 */
package com.dorromex.xiaochebai.common.constant

enum class UploadImageType(val dir: String) {
    PARKING_SPACE("park_stop"),
    AVATAR("avatar")
}
