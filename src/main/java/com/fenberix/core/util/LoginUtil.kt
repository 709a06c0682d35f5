/*
 * Offers a single-choice dialog of every Env value over the top activity, with the current
 * environment ticked. A pick is saved through the IEnvHolder and logged with its result.
 */
package com.fenberix.core.util

import android.app.AlertDialog
import com.acme.service.ActivityService
import com.acme.service.Env
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.R
import com.fenberix.lib.Logger

object LoginUtil {
    private const val TAG = "LoginUtil"

    /**
     * Lets a tester pick the server environment. Only builds that register an IEnvHolder can
     * switch; in the others this does nothing.
     */
    fun gotoSwitchEnvironment() {
        val envHolder = ARouter.getInstance().navigation(IEnvHolder::class.java)
        if (envHolder == null) {
            Logger.info(TAG, "no IEnvHolder, environment can't be switched")
            return
        }
        // Without a top activity there is nowhere to show the dialog, so nothing happens and
        // nothing is logged.
        val activity = ARouter.getInstance().navigation(ActivityService::class.java)?.topActivity ?: return
        val envs = Env.values()
        AlertDialog.Builder(activity)
            .setTitle(R.string.switch_environment)
            .setSingleChoiceItems(
                envs.map { it.name }.toTypedArray(),
                envs.indexOf(envHolder.getCurrentEnv().getEnv())
            ) { dialog, which ->
                Logger.info(TAG, "switch env to ${envs[which]}: ${envHolder.changeEnv(envs[which])}")
                // The dialog closes after the first pick, whatever changeEnv returned; a failed
                // change shows only in the log.
                dialog.dismiss()
            }
            .show()
    }
}
