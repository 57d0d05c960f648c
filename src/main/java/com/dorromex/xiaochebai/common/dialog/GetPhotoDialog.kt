/*
 * Offers a bottom sheet to take a photo or pick one from the album, then reports the chosen image
 * addresses through a callback. show stores the selection limit and the listener before the sheet
 * appears. Both buttons launch the photo library with request code 1001, and onActivityResult
 * hands the result back and closes the sheet.
 */
package com.dorromex.xiaochebai.common.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.glide.GlideEngine
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

class GetPhotoDialog : BottomDialog<BaseEventViewModel>() {
    private var resultListener: ((ArrayList<Uri>) -> Unit)? = null
    /**
     * This is the album selection limit, with a default of 1, and the camera path does not use it.
     */
    private var maxCount = 1

    override fun getLayoutId(): Int = R.layout.common_dialog_get_photo

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Only a successful result for 1001 reaches the listener, but the sheet is dismissed below
        // in every case, including a cancelled pick.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val photos = intent!!.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")!!
            resultListener?.invoke(photos.map { it.uri } as ArrayList<Uri>)
        }

        dismissSafely()
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<CustomTextView>(R.id.tvTakePhone).onClick { onTakePhotoClick() }
        requireView().findViewById<CustomTextView>(R.id.tvFromAlbum).onClick { onAlbumClick() }
        requireView().findViewById<CustomTextView>(R.id.tvCancel).onClick { dismissSafely() }
    }

    private fun onAlbumClick() {
        EasyPhotos.createAlbum(this, false, GlideEngine.instance)
                .setFileProviderAuthority(AppUtil.fileProviderAuthority)
                .setCount(maxCount)   //参数说明：最大可选数，默认1
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(1001)
    }

    private fun onTakePhotoClick() {
        EasyPhotos.createCamera(this)
                .setFileProviderAuthority(AppUtil.fileProviderAuthority)
                .start(1001)
    }

    fun show(fragmentManager: FragmentManager, maxCount: Int, listener: (ArrayList<Uri>) -> Unit) {
        // These are set before super.show so that onAlbumClick and onActivityResult can use them
        // once the user taps a button.
        this.maxCount = maxCount
        resultListener = listener
        super.show(fragmentManager)
    }
}
