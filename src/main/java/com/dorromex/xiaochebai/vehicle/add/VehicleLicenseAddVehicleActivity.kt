/*
 * Screen where the user enters or corrects a vehicle's registration fields, either by typing them
 * or by photographing a vehicle license. The photo is copied, compressed off the main thread,
 * uploaded for recognition, and the returned fields prefill the form. It needs an
 * AddVehicleResultEntity route extra, read in initArguments before initData puts its plate and
 * owner into the form. Confirm validates the fields and submits an edit, which either reports that
 * no style was found or opens the style chooser. Skip saves the entity with a null second
 * argument, and any add-vehicle success event closes this screen.
 */
package com.dorromex.xiaochebai.vehicle.add

import com.alibaba.android.arouter.facade.annotation.Route
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Observer
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.FileUtil
import com.dorromex.lib.util.ImageUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.dialog.GetPhotoDialog
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.api.VehicleApi
import com.dorromex.xiaochebai.vehicle.entity.AddVehicleResultEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleRegistration
import com.dorromex.xiaochebai.vehicle.event.VehicleEventBus
import com.dorromex.xiaochebai.vehicle.manger.VehicleManager
import com.dorromex.xiaochebai.vehicle.navigation.VehicleRouter
import com.blankj.utilcode.util.FileUtils
import java.io.File
import kotlinx.android.synthetic.main.vehicle_activity_vehicle_license_add_vehicle.*
import org.jetbrains.anko.doAsync

@Route(path = "/vehicle/vehicleLicenseAddVehicle")
class VehicleLicenseAddVehicleActivity : BaseActivity() {

    private lateinit var mAddVehicleResult: AddVehicleResultEntity

    override fun getLayoutId(): Int = R.layout.vehicle_activity_vehicle_license_add_vehicle

    override fun initListeners() {
        super.initListeners()
        CustomTextView.addStyleListeners(etPlateNo, etOwner, etVin, etEngineNo, etRegisterDate)
        // Observed with this activity as lifecycle owner; any post of the add-vehicle success
        // event, including the one from skip, finishes the screen.
        VehicleEventBus.addVehicleSuccessEvent().observe(this, Observer {
            finish()
        })

        ibCloseTip.onClick {
            gone(flTip)
        }

        ibTakeVehicleLicense.onClick {
            // Only the first returned Uri is used.
            GetPhotoDialog().show(supportFragmentManager, 1) { uriS ->
                compressFile(uriS[0])
            }
        }

        // Checks run in order and stop at the first failure: plate, owner and VIN must be
        // non-empty, and the owner must contain no ASCII digit. For example, owner "Li3" shows
        // vehicle_wrong_owner. Engine number and register date are not checked. When the left side
        // of `||` is false, the right side shows the message and returns from the click lambda.
        btnConfirm.onClick {
            etPlateNo.text.toString().trim().isNotEmpty() || return@onClick showMessageRes(R.string
                .vehicle_please_input_plate_no)
            val owner = etOwner.text.toString().trim()
            owner.isNotEmpty() || return@onClick showMessageRes(R.string.vehicle_please_input_owner)
            owner.find { it in ('0'..'9') } == null || return@onClick showMessageRes(R.string
                .vehicle_wrong_owner)
            etVin.text.toString().trim().isNotEmpty() || return@onClick showMessageRes(R.string
                .vehicle_please_input_vin)

            vehicleLicenseAddVehicle()
        }

        tvSkip.onClick {
            skip()
        }

    }

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)
        // The `!!` makes opening this screen without the "add_vehicle_result" extra throw here.
        mAddVehicleResult = RouteExtras(this).getParcelable<AddVehicleResultEntity>("add_vehicle_result")!!
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        etPlateNo.setText(mAddVehicleResult.plateNo)
        etOwner.setText(mAddVehicleResult.owner)
        // Posted so the cursor moves to the end of the plate text once the queued runnable runs.
        etPlateNo.post {
            etPlateNo.setSelection(etPlateNo.text.length)
        }
    }

    private fun compressFile(uri: Uri) {
        showLoadingDialog()
        // The first lambda handles exceptions: it logs, shows a compress-failed message and hides
        // the loading dialog shown just above. A null copy fails `check` with
        // IllegalStateException and goes there.
        doAsync({
            LogUtil.logThrowable(it)
            showMessageRes(R.string.common_compress_image_fail)
            hideLoadingDialog()
        }, {
            val copyFile = FileUtil.copyUriToFile(uri)
            check(copyFile != null)
            // the copied original is removed once compression has finished
            ImageUtil.compressImage(copyFile, { compressedFile ->
                recognitionVehicleLicense(compressedFile)
                // Only the uncompressed copy is deleted here; the compressed file is deleted in
                // recognitionVehicleLicense's complete listener.
                FileUtils.delete(copyFile)
            }, {
                // The copy is removed on the failure path too, before the compression error is
                // rethrown.
                FileUtils.delete(copyFile)
                throw it
            })
        })
    }

    private fun recognitionVehicleLicense(file: File) {
        // On success the recognized fields overwrite the form. On either outcome the complete
        // listener deletes the uploaded file and hides the loading dialog. A disposable is
        // registered only when executeWithLoading returns non-null.
        VehicleApi.uploadLicense(file).setLifecycleOwner(this).setSuccessListener {
            fillForm(it)
        }.setErrorListener { _, error ->
            showToast(error)
        }.setCompleteListener {
            file.delete()
            hideLoadingDialog()
        }.executeWithLoading()?.let {
            addDisposable(it)
        }
    }

    private fun fillForm(data: VehicleRegistration) {
        etPlateNo.setText(data.plateNo)
        etOwner.setText(data.owner)
        etVin.setText(data.vin)
        etEngineNo.setText(data.engineNo)
        etRegisterDate.setText(data.initialRegistrationDate)
        // Places the cursor at the end of the newly set plate number.
        etPlateNo.setSelection(etPlateNo.text.length)
    }

    private fun skip() {
        showLoadingDialog()
        VehicleApi.saveVehicleStyle(mAddVehicleResult, null).setLifecycleOwner(this).setSuccessListener {
            // An id of 0 shows the add-success message; any other id shows the improve-info
            // message.
            if (mAddVehicleResult.id == 0) {
                showMessageRes(R.string.vehicle_add_vehicle_success)
            } else {
                showMessageRes(R.string.vehicle_improve_vehicle_info_success)
            }

            VehicleManager.refreshVehicleList()
            // This activity's own observer receives the event and finishes the screen.
            VehicleEventBus.addVehicleSuccessEvent().post(mAddVehicleResult.plateNo) // 新增爱车成功
        }.setErrorListener { _, error ->
            showToast(error)
        }.setCompleteListener {
            hideLoadingDialog()
        }.executeWithLoading()?.let {
            addDisposable(it)
        }
    }

    private fun vehicleLicenseAddVehicle() {
        showLoadingDialog()
        // Sends the entity's id with the trimmed text of all five fields, including the optional
        // engine number and date.
        VehicleApi.editVehicle(
            mAddVehicleResult.id,
            etPlateNo.text.toString().trim(),
            etOwner.text.toString().trim(),
            etVin.text.toString().trim(),
            etEngineNo.text.toString().trim(),
            etRegisterDate.text.toString().trim()
        ).setLifecycleOwner(this).setSuccessListener {
            // If the result needs a license or lists no styles, the user stays here with a
            // message; otherwise the style chooser opens with the result and true.
            if (it.isNeedLicense || it.vehicleStyles.isEmpty()) {
                showMessageRes(R.string.vehicle_license_not_find_style)
            } else {
                VehicleRouter.chooseVehicleStyleRoute(it, true).navigate(this)
            }
        }.setErrorListener { _, error ->
            showToast(error)
        }.setCompleteListener {
            hideLoadingDialog()
        }.executeWithLoading()?.let {
            addDisposable(it)
        }
    }
}
