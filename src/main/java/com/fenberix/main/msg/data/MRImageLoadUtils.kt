/*
 * Resolves a locally viewable image for an event and publishes its path through
 * editableMsgBean.fenroFenPicUrl. The decoded file named after the event id is checked first, and
 * if it exists its path is published at once. Otherwise a coroutine on Dispatchers.IO downloads
 * imgUrl with OkHttp. It passes the bytes and the camera's snNum to
 * IFenroFenService.handleEncodedImage, obtained through ARouter, then writes the decoded bytes to
 * that same file and publishes its path. Missing inputs and the checked failures log under logTag
 * and return early, leaving fenroFenPicUrl unchanged.
 */
package com.fenberix.main.msg.data

import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import java.io.File
import java.io.IOException
import kotlin.io.writeBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

object MRImageLoadUtils {

    /**
     * 加载美睿事件图片，无缓存时下载并解码
     */
    fun loadImg(
        editableMsgBean: EditableEventBean,
        logTag: String,
        viewModelScope: CoroutineScope,
        fenroFenCamera: ACMECameraInfo?
    ) {
        Logger.info(
            "$logTag loadImg() called with: editableMsgBean = $editableMsgBean, logTag = $logTag, viewModelScope = $viewModelScope, fenroFenCamera = $fenroFenCamera"
        )
        // Without a camera there is no snNum to decode with, so nothing is loaded or published.
        if (fenroFenCamera == null) {
            return
        }

        val eventId = editableMsgBean.eventId

        // For eventId "e42" this gives "e42-decode". The same name is looked up again after
        // decoding, so a later call finds the written file and takes the cached branch.
        val fileName = "$eventId-decode"

        val filePath =FileUtil
            .getFilePath(GlobalProperties.application(), fileName, FileUtil.MediaType.IMAGE)

        if (filePath == null) {
            return
        }

        Logger.info("$logTag decodeFenroFenImageUrl: exist=${filePath.first} ," +
                "path=${filePath.second}, timeStr=${editableMsgBean.timeStr}")

        // first is read as the existence flag and second as the path, as the log above reads them.
        if (filePath.first) {
            Logger.info("$logTag refreshUrl: use cached ${filePath.second},timeStr=${editableMsgBean.timeStr},")
            editableMsgBean.fenroFenPicUrl.value = filePath.second
            return
        }

        // Network, decode and file work run on the IO dispatcher as a job of the caller's scope.
        viewModelScope.launch(Dispatchers.IO) {
            val imgUrl = editableMsgBean.imgUrl
            Logger.info(
                "$logTag decodeFenroFenImageUrl() called imgUrl=$imgUrl, ${editableMsgBean.eventId}, eventTime=${
                    editableMsgBean.eventTime?.let {
                        DateUtil.getDefaultFormatTime(
                            it.time
                        )
                    }
                }"
            )
            if (imgUrl.isEmpty()) {
                return@launch
            }

            //没有原图不做解码
            val originCache = FileUtil.getFilePath(
                GlobalProperties.application(),
                "$eventId-raw",
                FileUtil.MediaType.IMAGE
            )
            if (originCache == null) {
                return@launch
            }

            val okHttpClient = OkHttpClient
                .Builder()
                .build()

            val request = Request.Builder()
                .url(imgUrl)
                .build()


            // Only IOException is caught here, and execute blocks this IO thread until the
            // response arrives.
            val httpResponse = try {
                okHttpClient
                    .newCall(request)
                    .execute()
            } catch (e: IOException) {
                Logger.info("$logTag timeStr=${editableMsgBean.timeStr}, imgUrl=$imgUrl ,download error: $e")
                return@launch
            }


            // A missing body ends the load with only a log line, and fenroFenPicUrl stays unchanged.
            val inputStream = httpResponse.body?.bytes()

            if (inputStream == null) {
                Logger.info("$logTag timeStr=${editableMsgBean.timeStr}, imgUrl=$imgUrl " +
                        ",download error")
                return@launch
            } else {
                Logger.info("$logTag timeStr=${editableMsgBean.timeStr}, imgUrl=$imgUrl ,download finish")
            }

            //通过美睿服务解码加密图片
            val decodeResult = ARouter.getInstance().navigation(IFenroFenService::class.java)
                .handleEncodedImage(imgUrl, inputStream, fenroFenCamera.snNum, null)

            // handleEncodedImage receives the URL, the downloaded bytes and the camera's snNum,
            // and its result is read below as a two-element array.
            Logger.info("$logTag decodeFenroFenImageUrl: decode result=$decodeResult, timeStr=${editableMsgBean.timeStr}")
            val decodeFile = FileUtil
                .getFilePath(GlobalProperties.application(), fileName, FileUtil.MediaType.IMAGE)

            Logger.info(
                "$logTag decodeFenroFenImageUrl: decode result=$decodeResult, " +
                        "timeStr=${editableMsgBean.timeStr}," +
                        "decodeFile=$decodeFile"
            )
            // decodeFile is fetched again only for its path, and a null lookup drops the decoded
            // bytes.
            if (decodeFile == null) {
                return@launch
            }

            // A result such as [bytes, true] passes this check, while null, empty or three-element
            // results are rejected.
            if (decodeResult.isNullOrEmpty() || decodeResult.size != 2) {
                Logger.info("$logTag decodeFenroFenImageUrl: error, timeStr=${editableMsgBean.timeStr}," )
                return@launch
            }
            Logger.info("$logTag decodeFenroFenImageUrl: ${decodeResult[1]}, timeStr=${editableMsgBean.timeStr}," )
            // Element 1 must be a Boolean true, and [bytes, false] logs error 1. On success,
            // element 0 is cast to ByteArray and overwrites any file at the decoded path before
            // its absolute path is published.
            if (decodeResult[1] is Boolean && (decodeResult[1] as Boolean)) {
                val file = File(decodeFile.second)
                file.writeBytes(decodeResult[0] as ByteArray)
                editableMsgBean.fenroFenPicUrl.value = file.absolutePath
                Logger.info("$logTag refreshUrl: ${file.absolutePath}")
            }else {
                Logger.info("$logTag decodeFenroFenImageUrl: error 1, timeStr=${editableMsgBean.timeStr}," )
            }
        }
    }

}
