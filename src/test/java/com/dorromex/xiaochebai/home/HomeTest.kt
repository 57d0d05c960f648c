/*
 * Checks the home fragment's message list and weather panel against the backend. The fragment
 * comes from the home module's service and is shown by the host helper. Its requests go out once
 * it is shown, so each test polls until the views hold data. weatherShownFor checks that exactly
 * one weather request went out, for the expected city, and that the temperature shown matches the
 * seeded value for the current hour in GMT+8.
 */
package com.dorromex.xiaochebai.home

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.xiaochebai.home.entity.HomeMessageEntity
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.home.provider.IHomeService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.host
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.shop.grantLocationPermission
import com.dorromex.xiaochebai.shop.setDeviceFix
import com.dorromex.xiaochebai.shop.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.ZoneOffset
import java.time.ZonedDateTime

@RunWith(AppTestRunner::class)
class HomeTest {
    private val backend = AppTestRunner.backend

    @Test
    fun homeListsTheUsersMessages() {
        val token = signIn("13800000014")
        backend.addMessage(token.uid, "V001", "违章提醒")
        val home = host(RouteManager.getService(IHomeService::class.java)!!.createFragment())

        val list = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter as? BaseQuickAdapter<*, *>)?.data?.any { (it as HomeMessageEntity).content == "违章提醒" } == true }
        // The home message request must carry the token of the user just signed in.
        assertTrue(backend.requestsTo("v1.0/msg/home_msg").last().headers["token"] == token.value)
    }

    /** The weather the stand-in has for a city its seed doesn't name, hour by hour (GMT+8). */
    private val defaultTemps = listOf(14, 13, 13, 12, 12, 12, 13, 14, 16, 18, 20, 21, 22, 23, 23, 23, 22, 21, 19, 18, 17, 16, 15, 15)

    private fun weatherShownFor(city: String) {
        // Counting first means only the requests made by this fragment are compared.
        val before = backend.requestsTo("v1.0/query/weather").size
        val home = host(RouteManager.getService(IHomeService::class.java)!!.createFragment()).requireView()
        waitFor { home.text(R.id.tvTemperature).isNotEmpty() && home.text(R.id.tvVehicleRestriction).isNotEmpty() }
        val asked = backend.requestsTo("v1.0/query/weather").drop(before)
        // Exactly one weather request, for the given city.
        assertEquals(listOf(city), asked.map { it.query["city"] })
        // The fallback city has its own seeded hours, and any other city gets defaultTemps; at
        // 14:00 GMT+8, for example, the fallback city shows 26 and any other city shows 23.
        val temps = if (city == "成都市") listOf(17, 16, 16, 15, 15, 15, 16, 17, 19, 21, 23, 24, 25, 26, 26, 26, 25, 24, 22, 21, 20, 19, 18, 18) else defaultTemps
        assertEquals(temps[ZonedDateTime.now(ZoneOffset.ofHours(8)).hour].toString(), home.text(R.id.tvTemperature))
    }

    @Test
    fun theDevicesFixAsksTheWeatherOfItsCityOnceAndShowsTheCurrentHour() {
        signIn("13800000015")
        grantLocationPermission()
        // With a fix whose city is known, that city is asked instead of the fallback.
        setDeviceFix(31.4679, 104.6796, "四川省", "绵阳市")
        weatherShownFor("绵阳市")
    }

    @Test
    fun withoutAFixTheWeatherIsTheFallbackCitys() {
        signIn("13800000016")
        grantLocationPermission()
        // No fix is set, so the request falls back.
        weatherShownFor("成都市")
    }
}
