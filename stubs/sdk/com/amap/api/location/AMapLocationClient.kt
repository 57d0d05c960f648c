// Stand-in for AMap's location client (com.amap.api.location): the served client never gets a fix
// on the JVM (its sources are the device's radios and the vendor's server). This one answers from the
// host's device: each interval, while started, it reports the newest last-known position of the
// host's LocationManager, with the address the host's Geocoder gives for it, or AMap's error code
// when the permission is missing or the device has no position.
package com.amap.api.location

import android.Manifest
import android.app.ActivityThread
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private val madeWith = context.applicationContext
    // The process's application: the one the client was made with, unless the host has started a
    // new one since (Robolectric does for each test).
    private val context: Context get() = ActivityThread.currentApplication() ?: madeWith
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()
    private var started = false

    private val tick = object : Runnable {
        override fun run() {
            if (!started) return
            if (option.isOnceLocation) started = false else handler.postDelayed(this, option.interval)
            listener?.onLocationChanged(locate())
        }
    }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun startLocation() {
        if (started) return
        started = true
        handler.post(tick)
    }

    fun stopLocation() {
        started = false
        handler.removeCallbacks(tick)
    }

    private fun locate(): AMapLocation {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Reads only last-known positions and asks for no fresh fix, unlike AMap, so a device that
        // never had a position gives error 13 every time.
        val fix = manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP)
        val location = AMapLocation(fix)
        if (Geocoder.isPresent()) {
            @Suppress("DEPRECATION")
            runCatching { Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1) }.getOrNull()?.firstOrNull()?.let {
                location.country = it.countryName.orEmpty()
                location.province = it.adminArea.orEmpty()
                location.city = it.locality.orEmpty()
                location.district = it.subLocality.orEmpty()
                location.street = it.thoroughfare.orEmpty()
                location.streetNum = it.subThoroughfare.orEmpty()
                location.address = it.getAddressLine(0).orEmpty()
            }
        }
        return location
    }

    private fun failure(code: Int) = AMapLocation(LocationManager.GPS_PROVIDER).apply { errorCode = code }
}
