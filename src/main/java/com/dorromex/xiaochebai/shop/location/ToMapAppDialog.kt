/*
 * A bottom sheet that hands a stored destination to an installed map app for driving directions.
 * showWithDestination stores the name and coordinates, then shows the dialog. Its listeners reveal
 * only the entries whose app package is installed; if none is, they show a prompt and close. Each
 * tapped entry dismisses the sheet and fires an ACTION_VIEW intent built from the stored fields.
 * Only the Baidu link gets converted coordinates.
 */
package com.dorromex.xiaochebai.shop.location

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.isGone
import com.amap.api.maps.model.LatLng
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.dialog.BottomDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.shop.R
import com.blankj.utilcode.util.AppUtils
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class ToMapAppDialog : BottomDialog<BaseEventViewModel>() {
    /**
     * These are filled by showWithDestination before show. The click handlers read them at tap
     * time, so they carry the caller's destination.
     */
    private var name = ""
    private var latitude = 0.0
    private var longitude = 0.0

    override fun getLayoutId(): Int = R.layout.shop_dialog_to_map_app

    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<CustomTextView>(R.id.tvBaiduMap).onClick {
            // Every entry dismisses before launching, so the sheet is already closing when the map
            // app opens.
            dismissSafely()
            openBaiduRoute()
        }
        requireView().findViewById<CustomTextView>(R.id.tvAMap).onClick {
            dismissSafely()
            openAMapRoute()
        }
        requireView().findViewById<CustomTextView>(R.id.tvTencentMap).onClick {
            dismissSafely()
            openTencentRoute()
        }
        requireView().findViewById<CustomTextView>(R.id.tvCancel).onClick {
            dismissSafely()
        }
        showInstalledMapApps()
    }

    /**
     * Runs after the page is built (the view delegate behind showMessageRes exists only then):
     * each map app's entry and divider stay hidden unless its package is installed.
     */
    private fun showInstalledMapApps() {
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            visible(
                requireView().findViewById<CustomTextView>(R.id.tvBaiduMap),
                requireView().findViewById<View>(R.id.viewBaiduMapDivider)
            )
        }
        if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
            visible(
                requireView().findViewById<CustomTextView>(R.id.tvAMap),
                requireView().findViewById<View>(R.id.viewAMapDivider)
            )
        }
        if (AppUtils.isAppInstalled("com.tencent.map")) {
            visible(
                requireView().findViewById<CustomTextView>(R.id.tvTencentMap),
                requireView().findViewById<View>(R.id.viewTencentMapDivider)
            )
        }

        // This check runs after the three optional reveals. If all three entries are still gone,
        // there is nothing to choose, so the user gets a message and the dialog closes straight
        // away.
        if (requireView().findViewById<CustomTextView>(R.id.tvBaiduMap).isGone
            && requireView().findViewById<CustomTextView>(R.id.tvAMap).isGone
            && requireView().findViewById<CustomTextView>(R.id.tvTencentMap).isGone
        ) {
            showMessageRes(R.string.shop_no_map_app_prompt)
            dismissSafely()
        }
    }

    /**
     * 转换为百度地图使用的 BD09 坐标
     */
    private fun toBaiduLatLng(): LatLng {
        val ratio = 2E-5
        val skew = 3.0E-6
        val radian = 52.35987755982988
        // Treats (longitude, latitude) as a plane point. The angle and the distance from the
        // origin each get a small sine or cosine correction, then the point is rebuilt and shifted
        // by fixed offsets. Example for input (0, 0): theta = 0 + 3e-6·cos 0 = 3e-6 and radius = 0
        // + 2e-5·sin 0 = 0, so the result is lat 0.006, lng 0.0065.
        val theta = atan2(latitude, longitude) + skew * cos(longitude * radian)
        val radius = sqrt(longitude * longitude + latitude * latitude) + ratio * sin(latitude * radian)
        val lat = radius * sin(theta) + 0.006
        val lng = radius * cos(theta) + 0.0065
        return LatLng(lat, lng, false)
    }

    /**
     * 打开高德地图导航
     */
    private fun openAMapRoute() {
        // AMap receives the stored coordinates unconverted. The start is given only as the label
        // in sname, with no coordinates.
        val destination = "?dlat=$latitude&dlon=$longitude"
        val destinationName = "&dname=${name}"
        val uri = "amapuri://route/plan/$destination&sname=我的位置$destinationName&dev=0&t=0"
        startMapIntent(uri)
    }

    /**
     * 打开百度地图导航
     */
    private fun openBaiduRoute() {
        val baiduLatLng = toBaiduLatLng()
        val destinationName = "name:${name}|latlng"
        // The result has the form name:<name>|latlng:<lat>,<lng>. The coord_type=bd09ll parameter
        // below names the system the converted numbers are in.
        val destination = "$destinationName:${baiduLatLng.latitude},${baiduLatLng.longitude}"
        val uri =
            "baidumap://map/direction?origin=我的位置" + "&destination=${destination}" + "&coord_type=bd09ll&mode=driving&src=andr.example.mapdemo"
        startMapIntent(uri)
    }

    private fun startMapIntent(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // Relies on showInstalledMapApps, which revealed this entry only when the matching package
        // was found.
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        startActivity(intent)
    }

    /**
     * 打开腾讯地图导航
     */
    private fun openTencentRoute() {
        val destination = "&to=${name}"
        // Tencent gets the raw stored coordinates as lat,lng in tocoord, with the name in to.
        val destinationCoord = "&tocoord=$latitude,$longitude"
        val uri =
            "qqmap://map/routeplan?type=drive&from=我的位置" + "${destination}$destinationCoord&referer=YOUR_TENCENT_MAP_KEY"
        startMapIntent(uri)
    }

    fun showWithDestination(baseView: BaseView, name: String, latitude: Double, longitude: Double) {
        this.name = name
        this.latitude = latitude
        this.longitude = longitude

        // Shown on the host view's fragment manager, after the fields are set so that any tap sees
        // this destination.
        show(baseView.hostFragmentManager)
    }
}
