package com.dorromex.xiaochebai.order

import android.widget.TextView
import com.dorromex.lib.net.HttpUtil
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.vehicle.signInWithVehicles
import org.json.JSONArray
import org.robolectric.shadows.ShadowToast

/**
 * Signs [phone] in with a vehicle and places [count] cabinet orders (one standard wash, 30 yuan) at
 * shop 101 through the app's request layer, as the billing screens would; returns their ids.
 */
fun signInWithCabinetOrders(phone: String, count: Int): List<String> {
    val backend = AppTestRunner.backend
    // Signs in with one vehicle, which the first call below finds by uid.
    val uid = signInWithVehicles(phone, "川A12345")
    repeat(count) {
        // The amount is in cents: 3000 is the 30 yuan standard wash.
        HttpUtil.postJson("v1.0/order").putInt("type", 1).putInt("shop_id", 101)
            .putInt("vehicle_id", backend.vehicles.values.first { it.uid == uid }.id)
            .putInt("contact_id", backend.users[uid]!!.contacts.first().id)
            .putJsonArray("services", JSONArray("[{\"price_id\":1000101,\"num\":1}]"))
            .putInt("parking_lot_id", 1011).putInt("parking_spot_type", 0).putString("parking_spot_no", "B2-015")
            .putInt("amount", 3000).asResponseString().execute()
    }
    // Returns every order of this user, not only the ones placed in this call.
    return backend.orders.values.filter { it.uid == uid }.map { it.orderId }
}

/** The text of the last toast (the app shows its own toast layout). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text?.toString()
