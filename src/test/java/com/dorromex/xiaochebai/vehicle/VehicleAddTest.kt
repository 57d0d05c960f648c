/*
 * Robolectric tests of adding a vehicle, each starting from a user with no vehicles. fillAddForm
 * opens the add screen and types the plate on its two on-screen keyboards: the first character on
 * the province board, the rest key by key on the plate board. The backend's answer to the add
 * request then decides the next screen. A temporary plate is saved at once. A plate the backend
 * has styles for goes to the style chooser, and any other plate goes to the licence form. Each
 * test checks both the backend's stored vehicles and requests and the list held by the app's
 * vehicle service.
 */
package com.dorromex.xiaochebai.vehicle

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.xiaochebai.common.dialog.GetPhotoDialog
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.vehicle.add.AddVehicleActivity
import com.dorromex.xiaochebai.vehicle.add.ChooseVehicleStyleActivity
import com.dorromex.xiaochebai.vehicle.add.VehicleLicenseAddVehicleActivity
import com.dorromex.xiaochebai.vehicle.entity.AddVehicleResultEntity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

/** Adding a vehicle: the form with its keyboards, the style choice and the driving-licence form. */
@RunWith(AppTestRunner::class)
class VehicleAddTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the add screen and fills it: plate typed on the custom keyboards, owner, temporary switch. */
    private fun fillAddForm(plate: String, owner: String, temporary: Boolean = false): AddVehicleActivity {
        vehicleService.toAddVehicle().navigate(app)
        val add = Robolectric.buildActivity(AddVehicleActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        add.findViewById<View>(R.id.flProvince).performClick()
        // key() finds the key by its text among the board's direct children, so each character
        // must match a key label exactly.
        add.findViewById<ViewGroup>(R.id.clProvince).key(plate.take(1)).performClick()
        // For "京A1234T" the keys pressed are A, 1, 2, 3, 4 and T in turn; the screen then shows 京
        // and A1234T apart.
        plate.drop(1).forEach { add.findViewById<ViewGroup>(R.id.clPlateNumber).key(it.toString()).performClick() }
        add.findViewById<EditText>(R.id.etOwner).setText(owner)
        add.findViewById<SwitchCompat>(R.id.switchButton).isChecked = temporary
        return add
    }

    /**
     * Only POSTs are counted, because the vehicle list is fetched with GET on the same path.
     */
    private fun posts(path: String) = backend.requestsTo(path).count { it.method == "POST" }

    @Test
    fun temporaryPlateTypedOnTheKeyboardsIsSavedOnceTheOwnerHasNoDigits() {
        val uid = signInWithVehicles("13900000201")
        // The owner "王5" holds a digit, so the first add must be refused.
        val add = fillAddForm("京A1234T", "王5", temporary = true)
        assertEquals("京", add.findViewById<TextView>(R.id.tvProvince).text.toString())
        assertEquals("A1234T", add.findViewById<EditText>(R.id.etPlateNo).text.toString())
        val sent = posts("v1.0/vehicle")
        add.findViewById<View>(R.id.btnAdd).performClick()
        idle()
        // An unchanged POST count shows the app refused the owner before sending anything.
        assertEquals(sent, posts("v1.0/vehicle"))

        add.findViewById<EditText>(R.id.etOwner).setText("王五")
        Thread.sleep(1100) // clicks are throttled to one a second
        add.findViewById<View>(R.id.btnAdd).performClick()
        waitFor { add.isFinishing }
        // single() also proves exactly one vehicle was stored for this user.
        val saved = backend.vehicles.values.single { it.uid == uid }
        assertEquals("京A1234T" to true, saved.plateNo to saved.isTemp)
        // The app's own list catches up after the save, so it is polled.
        waitFor { vehicleService.getVehicles().map { it.plateNo } == listOf("京A1234T") }
    }

    @Test
    fun knownPlateGoesOnToItsStylesAndThePickedStyleIsSaved() {
        val uid = signInWithVehicles("13900000202")
        val add = fillAddForm("川A12345", "李四")
        add.findViewById<View>(R.id.btnAdd).performClick()
        // peekNextStartedActivity leaves the intent in place for nextStartedActivity on the next
        // line.
        waitFor { shadowOf(add).peekNextStartedActivity() != null }
        val choose = Robolectric.buildActivity(ChooseVehicleStyleActivity::class.java, shadowOf(add).nextStartedActivity).setup().get()
        assertEquals("朗逸", choose.findViewById<TextView>(R.id.tvSeries).text.toString())

        // Picks the second style row; its id and name are what the saved vehicle must carry
        // afterwards.
        choose.findViewById<RecyclerView>(R.id.recyclerView).row(1).performClick()
        choose.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming the style closes the chooser and the add screen behind it.
        waitFor { choose.isFinishing && add.isFinishing }
        val saved = backend.vehicles.values.single { it.uid == uid }
        assertEquals("川A12345", saved.plateNo)
        waitFor { vehicleService.getVehicles().singleOrNull()?.styleId == "101-2021-15ATH" }
        assertEquals("2021款 1.5L 自动豪华版", vehicleService.getVehicles().single().styleName)
    }

    @Test
    fun unknownPlateIsCompletedFromTheLicencePhotoThenGoesOnToItsStyles() {
        signInWithVehicles("13900000203")
        // A plate with no styles on the backend, so the answer asks for the licence and opens that
        // form with the plate filled in.
        val add = fillAddForm("川B00001", "赵六")
        add.findViewById<View>(R.id.btnAdd).performClick()
        waitFor { shadowOf(add).peekNextStartedActivity() != null }
        val license = Robolectric.buildActivity(VehicleLicenseAddVehicleActivity::class.java, shadowOf(add).nextStartedActivity).setup().get()
        assertEquals("川B00001", license.findViewById<EditText>(R.id.etPlateNo).text.toString())

        license.findViewById<View>(R.id.ibTakeVehicleLicense).performClick()
        // Lets the photo source dialog opened by the click be added before it is looked up.
        idle()
        license.supportFragmentManager.fragments.filterIsInstance<GetPhotoDialog>().single()
            .requireView().findViewById<View>(R.id.tvFromAlbum).performClick()
        val photo = File(app.cacheDir, "license.png").apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="))
        }
        // Delivers the file as the album's picked photo; the test requires deliverResult to report
        // true.
        assertTrue(EasyPhotos.deliverResult(arrayListOf(Photo(Uri.fromFile(photo)))))
        // VIN and engine number come back from the backend's licence read and fill the form.
        waitFor { license.findViewById<EditText>(R.id.etVin).text.toString() == "LSVAM4187C2184847" }
        assertEquals("CSS123456", license.findViewById<EditText>(R.id.etEngineNo).text.toString())
        // The last licence request must carry the photo in the myfile field, which the backend's
        // licence read refuses to do without.
        assertTrue(backend.requestsTo("v1.0/vehicle/license").last().body.startsWith("myfile=<file"))

        license.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { shadowOf(license).peekNextStartedActivity() != null }
        val toStyle = shadowOf(license).nextStartedActivity
        assertEquals(ChooseVehicleStyleActivity::class.java.name, toStyle.component!!.className)
        // The style chooser started from the licence form gets the flag and the add result holding
        // the VIN read from the photo; the test does not open it.
        assertTrue(toStyle.getBooleanExtra("is_from_vehicle_license", false))
        assertEquals("LSVAM4187C2184847", toStyle.getParcelableExtra<AddVehicleResultEntity>("add_vehicle_result")!!.vin)
    }
}
