/*
 * Delivers a location result: a LocationEntity on success, otherwise an error code and message.
 */
package com.dorromex.lib.location.callback

import com.dorromex.lib.location.entity.LocationEntity

interface LocationCallback {
    fun onSuccess(entity: LocationEntity)

    fun onFailure(code: Int, msg: String)
}
