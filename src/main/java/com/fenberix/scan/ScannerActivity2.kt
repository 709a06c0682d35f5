/*
 * Shows the QR scanning screen and routes every decoded string through process. Once camera
 * permission is granted in onStart, a CaptureFragment is placed in the container. Codes from it,
 * or from an image picked from the album, go either to the ScanExecutorService passed in the
 * intent or to the first ScanExecutorFamily whose verify matches. When no executor accepts a
 * camera result, scanning resumes after a delay by posting a decode request to a handler reached
 * by reflection. hasAddScanPage gates the flash button and stops the fragment from being added
 * twice, and the EventBus registration lets a CloseScannerActivityEvent close the screen.
 */
package com.fenberix.scan

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.acme.service.ScanExecutorService
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionManager
import com.fenberix.core.permission.PermissionResult
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.FileUtil
import com.fenberix.event.CloseScannerActivityEvent
import com.fenberix.executor.ScanExecutorFamily
import com.fenberix.lib.Logger
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager
import com.uuzuche.lib_zxing.decoding.CaptureActivityHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ScannerActivity2 : AppCompatActivity() {
    companion object {
        val TAG = "ScannerActivity"
    }

    /**
     * Becomes true only after camera permission is granted and the fragment is added. Until then,
     * flash clicks do nothing and each onStart asks for permission again.
     */
    private var hasAddScanPage = false
    /**
     * Null when the intent has no such extra, in which case process tries every
     * ScanExecutorFamily.
     */
    private var scanExecutorService: ScanExecutorService? = null
    var resumeFromPermissionActivity = false
    /**
     * Holds only the most recent delayed rescan job, so that onDestroy can cancel it.
     */
    var scanJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fragment or the flash button calls CameraManager.get().
        CameraManager.init(application)
        setContentView(R.layout.scan_container)
        // Paired with the unregister in onDestroy, so close events reach this instance only while
        // it exists.
        EventBus.getDefault().register(this)
        scanExecutorService =
            intent.getSerializableExtra("scanExecutorService") as ScanExecutorService?
        findViewById<View>(R.id.no_camera_permission_tip).setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
        findViewById<View>(R.id.common_back).setOnClickListener { finish() }
        findViewById<View>(R.id.scan_album).setOnClickListener {
            Mobclicker.onEvent("cm.scan.0.photo")
            val intent = Intent()
            intent.action = Intent.ACTION_PICK
            intent.type = "image/*"
            // Request code 0 is the value onActivityResult checks for album picks.
            startActivityForResult(intent, 0)
        }
        findViewById<View>(R.id.scan_flash).setOnClickListener {
            Mobclicker.onEvent("cm.scan.0.light")
            if (hasAddScanPage) {
                it.isSelected = it.isSelected.not()
                try {
                    if (it.isSelected) {
                        turnLightOn(CameraManager.get().camera)
                    } else {
                        turnLightOff(CameraManager.get().camera)
                    }
                } catch (e: Exception) {
                    // Turning the flash on or off threw, for example when the camera is
                    // unavailable, so the selection is reverted to match the real flash state.
                    it.isSelected = it.isSelected.not()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (!hasAddScanPage) {
            tryAddCameraScanPage()
        }
    }

    override fun onResume() {
        super.onResume()
        Mobclicker.onEvent("cm.scan.0.0")
        // Applied on every resume: the window is fullscreen with system bars hidden, and a swipe
        // shows them briefly.
        window?.run {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
            val windowInsetsController =
                WindowInsetsControllerCompat(getWindow(), getWindow().decorView)
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onPause() {
        super.onPause()
        Mobclicker.onPageEnd("cm.scan.0.0")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick has no data and is ignored, as is a result without a Uri.
        if (requestCode == 0 && data != null) {
            val uri = data.data ?: return
            CoroutineScope(Dispatchers.Main).launch {
                resumeFromPermissionActivity = true
                try {
                    // If decodeUri returns null, nothing is decoded and no message is shown. An
                    // exception from it leads to the no-album-permission toast.
                    FileUtil.decodeUri(this@ScannerActivity2, uri)?.run {
                        CodeUtil.analyzeBitmap(this, object : CodeUtils.AnalyzeCallback {
                            override fun onAnalyzeSuccess(bitmap: Bitmap, result: String) {
                                // The return value of process is ignored here, so nothing further
                                // happens when no executor accepts an album image.
                                process(result)
                            }

                            override fun onAnalyzeFailed() {
                                Toasts.showToast(string(R.string.wifi_bind_scan_device_qr_tip))
                            }
                        })
                    }
                } catch (e: Exception) {
                    Toasts.showToast(string(R.string.common_no_album_permission))
                }
            }
        }
    }

    /**
     * Returns quietly when the parameters or the current flash mode are null. A null
     * supportedFlashModes list throws on contains, and the click handler's catch then reverts the
     * button.
     */
    private fun turnLightOn(mCamera: Camera) {
        val parameters = mCamera.parameters ?: return
        val flashModes = parameters.supportedFlashModes
        val flashMode = parameters.flashMode ?: return
        // Only switch when the flash is not already in torch mode
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                mCamera.parameters = parameters
            }
        }
    }

    /**
     * Mirrors turnLightOn: it writes the parameters only when the mode is not already off and OFF
     * is supported.
     */
    private fun turnLightOff(mCamera: Camera) {
        val parameters = mCamera.parameters ?: return
        val flashModes = parameters.supportedFlashModes
        val flashMode = parameters.flashMode ?: return
        // Only switch when the flash is not already off
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                mCamera.parameters = parameters
            }
        }
    }

    private fun tryAddCameraScanPage() {
        // The permission request suspends the coroutine on the main thread until the user answers;
        // 1 is its request code.
        CoroutineScope(Dispatchers.Main).launch {
            val grant = PermissionManager.requestPermissions(
                this@ScannerActivity2,
                1,
                arrayOf(Manifest.permission.CAMERA)
            )
            if (grant is PermissionResult.PermissionGranted) {
                findViewById<View>(R.id.no_camera_permission_tip).visibility = View.GONE
                hasAddScanPage = true
                Logger.info(TAG, "permission granted")
                findViewById<View>(R.id.container).visibility = View.VISIBLE
                val fragment = CaptureFragment()
                CodeUtils.setFragmentArgs(fragment, R.layout.scan_qr_camera)
                fragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
                    override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                        // Guards against a decode callback that arrives after the activity has
                        // been destroyed.
                        if (isDestroyed) return
                        if (result == null) return
                        val accept = process(result)
                        if (accept.not()) {
                            // Nothing handled the code: resume scanning after a short pause
                            scanJob = CoroutineScope(Dispatchers.IO).launch {
                                delay(800L)
                                try {
                                    val handler = getHandler(fragment)
                                    CameraManager.get()
                                        .requestPreviewFrame(handler, com.uuzuche.lib_zxing.R.id.decode)
                                } catch (e: Exception) {
                                    // Reflection or camera errors end up here and are only logged,
                                    // so scanning stays stopped until the page is rebuilt.
                                    Logger.info(
                                        TAG,
                                        "requestPreviewFrame:excep:" + Log.getStackTraceString(e)
                                    )
                                }
                            }
                        }
                    }

                    // Camera frames that fail to decode are ignored without any message.
                    override fun onAnalyzeFailed() {}
                })
                // 将该Fragment添加到你的layout上即可
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitNowAllowingStateLoss()
            } else {
                // When permission is denied, the tip stays visible and its click listener leads to
                // app settings.
                findViewById<View>(R.id.no_camera_permission_tip).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns true only when an executor accepts the code, and a null result from executor counts
     * as false. With no service passed in, the families are checked in declaration order and the
     * first whose verify is true decides alone. If that executor returns false, later families are
     * not tried. With a service passed in, only that service is consulted.
     */
    internal fun process(result: String): Boolean {
        if (this.scanExecutorService == null) {
            for (family in ScanExecutorFamily.values()) {
                if (family.scanExecutorService.verify(result)) {
                    return family.scanExecutorService.executor(this, result) ?: false
                }
            }
            return false
        } else {
            var accept = false
            if (this.scanExecutorService!!.verify(result)) {
                accept = this.scanExecutorService!!.executor(this, result) ?: false
            }
            return accept
        }
    }

    @Subscribe
    fun registerScanActivityCloseEvent(scannerActivityEvent: CloseScannerActivityEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancels a pending rescan so that it cannot touch the camera after the activity is gone.
        scanJob?.cancel()
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    fun getHandler(captureFragment: CaptureFragment): Handler {
        val captureActivityHandler = captureFragment.handler
        //获取 CaptureActivityHandler 中的 decodeThread
        val decodeThreadField =
            CaptureActivityHandler::class.java.getDeclaredField("decodeThread")
        decodeThreadField.isAccessible = true
        val decodeThreadField_obj = decodeThreadField.get(captureActivityHandler)
        //获取 decodeThread 中的 handler
        val handlerField =
            Class.forName("com.uuzuche.lib_zxing.decoding.DecodeThread").getDeclaredField("handler")
        handlerField.isAccessible = true
        val handlerField_obj = handlerField.get(decodeThreadField_obj)
        return handlerField_obj as Handler
    }
}
