/*
 * Parsed notification extras: an int type and its JSON data object.
 */
package com.dorromex.xiaochebai.push.model

import org.json.JSONObject

class PushNotify(val type: Int, val data: JSONObject)
