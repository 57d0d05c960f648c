/*
 * Lets the user pick an API environment and an H5 environment from two radio groups in a bottom
 * dialog, then stores both in AppCache and restarts the app. On open, initData checks the button
 * that matches each cached name, falling back to the build's environment when the cache holds none
 * of the known names. The confirm click maps the checked buttons back to names, saves them and
 * relaunches.
 */
package com.dorromex.xiaochebai.common.dialog

import android.os.Bundle
import android.widget.RadioGroup
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.tool.AppEnvironment
import com.blankj.utilcode.util.AppUtils

class SwitchAppEnvDialog : BottomDialog<BaseEventViewModel>() {

    override fun getLayoutId() = R.layout.common_dialog_switch_app_env

    override fun initView() {
        super.initView()
        // Both choices are written to AppCache before AppUtils.relaunchApp is called, so that call sees the new
        // values.
        requireView().findViewById<CustomButton>(R.id.btnConfirm).onClick {
            saveApiEnv()
            saveH5Env()
            // The true argument asks AppUtils to kill the current process as part of the relaunch.
            AppUtils.relaunchApp(true)
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initApiSelection()
        initH5Selection()
    }

    private fun initApiSelection() {
        // Each match checks its button and returns early; any other value, such as one never
        // saved, falls through to the checks below.
        when(AppCache.apiEnv) {
            "dev" -> {
                requireView().findViewById<RadioGroup>(R.id.rgApi).check(R.id.rbApiDev)
                return
            }
            "test" -> {
                requireView().findViewById<RadioGroup>(R.id.rgApi).check(R.id.rbApiTest)
                return
            }
            "release" -> {
                requireView().findViewById<RadioGroup>(R.id.rgApi).check(R.id.rbApiRelease)
                return
            }
        }
        // The fallback order is dev, then test, then release for anything else; for example, an
        // unknown cached name on a test build checks the test button.
        if (AppEnvironment.isDev()) {
            requireView().findViewById<RadioGroup>(R.id.rgApi).check(R.id.rbApiDev)
        } else if (AppEnvironment.isTest()) {
            requireView().findViewById<RadioGroup>(R.id.rgApi).check(R.id.rbApiTest)
        } else {
            requireView().findViewById<RadioGroup>(R.id.rgApi).check(R.id.rbApiRelease)
        }
    }

    private fun initH5Selection() {
        when(AppCache.h5Env) {
            "dev" -> {
                requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5Dev)
                return
            }
            "test" -> {
                requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5Test)
                return
            }
            "release" -> {
                requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5Release)
                return
            }
            "h5_local_ann" -> {
                requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5LocalLiu)
                return
            }
            "h5_local_ben" -> {
                requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5LocalSong)
                return
            }
        }
        if (AppEnvironment.isDev()) {
            requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5Dev)
        } else if (AppEnvironment.isTest()) {
            requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5Test)
        } else {
            requireView().findViewById<RadioGroup>(R.id.rgH5).check(R.id.rbH5Release)
        }
    }

    private fun saveApiEnv() {
        AppCache.apiEnv =
                when (requireView().findViewById<RadioGroup>(R.id.rgApi).checkedRadioButtonId) {
                    R.id.rbApiDev -> "dev"
                    R.id.rbApiTest -> "test"
                    R.id.rbApiRelease -> "release"
                    else -> ""
                }
    }
    private fun saveH5Env() {
        // This uses the same mapping as saveApiEnv with the two local H5 names added; these names
        // must stay in step with the ones initH5Selection matches.
        AppCache.h5Env =
                when (requireView().findViewById<RadioGroup>(R.id.rgH5).checkedRadioButtonId) {
                    R.id.rbH5Dev -> "dev"
                    R.id.rbH5Test -> "test"
                    R.id.rbH5Release -> "release"
                    R.id.rbH5LocalLiu -> "h5_local_ann"
                    R.id.rbH5LocalSong -> "h5_local_ben"
                    else -> ""
                }
    }

}
