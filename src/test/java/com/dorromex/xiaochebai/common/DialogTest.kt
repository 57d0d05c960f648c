/*
 * Shows the shared dialogs on a real ImageViewerActivity, reached by navigating the image viewer
 * route and building the activity from the intent that was recorded. Each test builds or shows a
 * dialog and drains the main looper so the fragment transaction commits. It then clicks a view
 * inside the dialog and checks both the callback's effect and whether the fragment is still added.
 * The loading-dialog tests also check two things: closing the dialog disposes a request registered
 * on the host, and one hide clears stacked shows.
 */
package com.dorromex.xiaochebai.common

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.dorromex.xiaochebai.common.dialog.GetPhotoDialog
import com.dorromex.xiaochebai.common.dialog.LoadingDialog
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.common.imageviewer.ImageViewerActivity
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.test.AppTestRunner
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The common dialogs, shown from a screen of the app (the image viewer is a BaseView host). */
@RunWith(AppTestRunner::class)
class DialogTest {
    /**
     * Navigation only records the intent on the application shadow. Building the activity from
     * nextStartedActivity gives the viewer the extras the route put in, and setup() brings it to
     * resumed so dialogs can be shown on it.
     */
    private fun screen(): ActivityController<ImageViewerActivity> {
        val app = RuntimeEnvironment.getApplication()
        CommonRoute.createImageViewerRoute(arrayListOf("a.jpg"), 0).navigate(app)
        return Robolectric.buildActivity(ImageViewerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * Drops the controller, so a screen from here cannot be recreated or destroyed; the recreate
     * test keeps the controller itself.
     */
    private fun host() = screen().get()

    @Test
    fun promptShowsItsTextsAndRunsTheChosenButtonAndBackCanBeDisabled() {
        var chosen = ""
        val dialog = PromptDialog.Builder(host()).setMessage("Delete this car?")
            .setNegativeButton("No") { chosen = "no" }
            .setPositiveButton("Yes") { chosen = "yes" }
            .setBackCancelable(false)
            .build()
        // build() alone shows the dialog, but its fragment transaction runs on the main looper, so
        // requireView() is only usable after this idle.
        ShadowLooper.idleMainLooper()
        assertEquals("Delete this car?", dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        assertFalse(dialog.isCancelable)

        // The click runs the positive lambda and dismisses the dialog; the dismissal is again a
        // pending transaction, hence the second idle before isAdded is checked.
        dialog.requireView().findViewById<View>(R.id.tvPositive).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("yes", chosen)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aShownPromptClosesWhenItsScreenIsRecreated() {
        val screen = screen()
        PromptDialog.Builder(screen.get()).setMessage("Delete this car?").build()
        ShadowLooper.idleMainLooper()
        // A fragment manager normally restores a shown DialogFragment after recreation, so finding
        // none means the dialog removes itself when its screen is rebuilt.
        screen.recreate()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is PromptDialog })
    }

    @Test
    fun closingTheLoadingDialogCancelsTheRequestItWaitsFor() {
        val host = host()
        host.showLoadingDialog("")
        ShadowLooper.idleMainLooper()
        // A fresh empty Disposable reports isDisposed false until someone disposes it, so it
        // serves as a probe for whether the host disposed its requests.
        val request = Disposables.empty()
        host.addDisposable(request)
        // single() also asserts that one show produced exactly one LoadingDialog.
        val loading = host.supportFragmentManager.fragments.filterIsInstance<LoadingDialog>().single()

        loading.requireView().findViewById<View>(R.id.ibClose).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(request.isDisposed)
        assertFalse(loading.isAdded)
    }

    @Test
    fun oneHideClosesTwoOverlappingLoadingDialogs() {
        val host = host()
        host.showLoadingDialog("")
        // Both shows happen before any idle; whether they stack or share one dialog, the single
        // hide must leave none.
        host.showLoadingDialog("")
        ShadowLooper.idleMainLooper()
        host.hideLoadingDialog()
        ShadowLooper.idleMainLooper()
        assertTrue(host.supportFragmentManager.fragments.none { it is LoadingDialog })
    }

    @Test
    fun photoDialogHandsOnThePickedPhotos() {
        val host = host()
        var picked: List<Uri>? = null
        val dialog = GetPhotoDialog()
        dialog.show(host.supportFragmentManager, 3) { picked = it }
        ShadowLooper.idleMainLooper()

        dialog.requireView().findViewById<View>(R.id.tvFromAlbum).performClick()
        val photo = Uri.parse("content://media/external/images/1")
        // deliverResult must report that the album click left a request waiting; the delivered
        // Photo is then handed on as its Uri and the dialog closes.
        assertTrue(EasyPhotos.deliverResult(arrayListOf(Photo(photo))))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(photo), picked)
        assertFalse(dialog.isAdded)
    }
}
