// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by Maven Central): the album and
// camera pickers. They are device UI, so start(requestCode) opens nothing: it records the pending
// request, and a test plays the user's pick with deliverResult, which calls the requesting
// fragment's onActivityResult(requestCode, RESULT_OK, intent) with the picked photos as an
// ArrayList<Photo> under RESULT_PHOTOS.
package com.huantansheng.easyphotos

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo

object EasyPhotos {
    const val RESULT_PHOTOS = "keyOfEasyPhotosResult"

    private var pendingFragment: Fragment? = null

    /** The request code of the picker started last and not yet answered, else -1. */
    var pendingRequestCode = -1
        private set

    /**
     * This stub ignores isShowCamera and imageEngine, while the library adds a camera entry and
     * loads thumbnails through the engine.
     */
    fun createAlbum(fragment: Fragment, isShowCamera: Boolean, imageEngine: ImageEngine): AlbumBuilder {
        return AlbumBuilder(fragment)
    }

    fun createCamera(fragment: Fragment): AlbumBuilder {
        return AlbumBuilder(fragment)
    }

    internal fun start(fragment: Fragment, requestCode: Int) {
        pendingFragment = fragment
        pendingRequestCode = requestCode
    }

    /**
     * Test hook: answers the pending picker with these photos, as the picker's activity would.
     * Returns false when no picker is pending.
     */
    fun deliverResult(photos: ArrayList<Photo>): Boolean {
        val fragment = pendingFragment ?: return false
        val requestCode = pendingRequestCode
        pendingFragment = null
        pendingRequestCode = -1
        val intent = Intent().putParcelableArrayListExtra(RESULT_PHOTOS, photos)
        @Suppress("DEPRECATION")
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, intent)
        return true
    }
}

/** The picker's options; they change nothing in the stand-in. */
class AlbumBuilder internal constructor(private val fragment: Fragment) {
    fun setFileProviderAuthority(fileProviderAuthority: String): AlbumBuilder = this

    fun setCount(selectorMaxCount: Int): AlbumBuilder = this

    fun setPuzzleMenu(shouldShow: Boolean): AlbumBuilder = this

    fun setCleanMenu(shouldShow: Boolean): AlbumBuilder = this

    fun start(requestCode: Int) {
        EasyPhotos.start(fragment, requestCode)
    }
}
