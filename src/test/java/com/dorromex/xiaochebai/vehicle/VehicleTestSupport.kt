package com.dorromex.xiaochebai.vehicle

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.vehicle.api.VehicleApi
import com.dorromex.xiaochebai.vehicle.entity.AddVehicleResultEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleStyleEntity
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Throws if RouteManager has no IVehicleService registered.
 */
val vehicleService: IVehicleService get() = RouteManager.getService(IVehicleService::class.java)!!

/** Signs [phone] in, saves [plates] (with a style) through the app's API and waits for the app's list to hold them. */
fun signInWithVehicles(phone: String, vararg plates: String): String {
    // Signs in on the backend directly, skipping the SMS steps; the app learns of the session only
    // through the uid and token set below.
    val token = AppTestRunner.backend.signIn(phone)
    AppCache.uid = token.uid
    AuthorityTool.setToken(token.value)
    plates.forEach {
        // Each plate has to fit the backend's plate pattern and the style id has to exist in the
        // seed, or the backend refuses the save.
        VehicleApi.saveVehicleStyle(AddVehicleResultEntity(plateNo = it, owner = "张三"), VehicleStyleEntity(styleId = "101-2021-15AT")).execute()
    }
    vehicleService.refreshVehicles()
    // Compared as sets, because the backend lists the default vehicle first, not in the order
    // given.
    waitFor { vehicleService.getVehicles().map { it.plateNo }.toSet() == plates.toSet() }
    return token.uid
}

/** Lets the main looper run its due and soon-due work (layout passes, posts). */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

fun RecyclerView.row(position: Int): View {
    // Runs layout first; a row that has not been laid out has no view holder, and the !! throws.
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The key showing [text] among the direct children of a keyboard's key group. */
fun ViewGroup.key(text: String): View =
    (0 until childCount).map { getChildAt(it) }.first { it is TextView && it.text.toString() == text }
