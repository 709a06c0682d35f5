/*
 * Uploads a bitmap or a local file to Alibaba OSS object storage and reports the outcome as a
 * success flag plus a result map. The bitmap overloads write a temporary JPEG and pass its path to
 * the file-path overload. That overload asks UserApi, through AcmeGateWay, for an OSS token, then
 * builds an OSSClient from the token's bucket, endpoint and object name. processUpload wraps the
 * SDK's asynchronous put in a suspending call. init must run before any upload, because the
 * lateinit appContext supplies both filesDir and the OSSClient context.
 */
package com.fenberix.uploader

import android.content.Context
import android.graphics.Bitmap
import com.acme.service.UploaderService
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.fenberix.api.user.UserApi
import com.fenberix.lib.Logger
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.AcmeGateWay

class UploaderServiceImpl : UploaderService {
    private lateinit var appContext: Context

    override fun init(context: Context?) {
        // A null context fails here with a NullPointerException. Only the application context is
        // kept.
        appContext = context?.applicationContext!!
    }

    override suspend fun upload(bitmap: Bitmap): Pair<Boolean, Map<String, String>> {
        return uploadWithOssName(bitmap, null);
    }

    override suspend fun uploadWithOssName(
        bitmap: Bitmap,
        ossName: String?
    ): Pair<Boolean, Map<String, String>> {
        // The default Config.BIZ_CODE is filled in here. The bitmap and file overloads all end in
        // the same three-argument upload.
        return upload(bitmap, Config.BIZ_CODE, ossName);
    }

    override suspend fun upload(filePath: String): Pair<Boolean, Map<String, String>> {
        return upload(filePath, Config.BIZ_CODE);
    }

    override suspend fun upload(bitmap: Bitmap, bizCode: String, ossName: String?): Pair<Boolean, Map<String, String>> {
        // The bitmap is written to a temporary JPEG file, uploaded, then removed
        val file = File(appContext.filesDir, "upload_tmp_${System.currentTimeMillis()}")
        withContext(Dispatchers.IO) {
            file.createNewFile()
        }
        // The stream is opened on the IO dispatcher, while compress runs on the caller's
        // dispatcher. The use block closes the stream before the upload reads the file.
        withContext(Dispatchers.IO) {
            FileOutputStream(file)
        }.use {
            // Quality 100 is the top of Bitmap.compress's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        try {
            // The finally block still runs after this return, so the file exists only for the
            // length of the upload.
            return upload(file.absolutePath, bizCode, ossName)
        } finally {
            // The temp file is removed whatever the upload result.
            file.delete()
        }
    }

    override suspend fun upload(bitmap: Bitmap, bizCode: String): Pair<Boolean, Map<String, String>> {
        return upload(bitmap, bizCode, null);
    }

    override suspend fun upload(
        filePath: String, bizCode: String, ossName: String?
    ): Pair<Boolean, Map<String, String>> {
        val api = AcmeGateWay.net(UserApi::class.java)
        val result = api.getOSSToken(bizCode, ossName)
        // When the token request fails, the method returns false with an empty map and never
        // builds an OSS client.
        if(!result.isSuccess){
            return Pair(false, HashMap())
        }
        val bucketName: String? = result.data?.getString("bucket")
        val endpoint: String? = result.data?.getString("endpoint")
        val fileUploadName: String? = result.data?.getString("objectName")
        // The whole token payload goes to the credential provider. A successful result whose data
        // is null throws here.
        val provider: OSSCredentialProvider =
            AcmeOSSAuthCredentilasProvider(result.data!!)
        val ossClient = OSSClient(appContext, endpoint, provider)
        // If bucket or objectName is missing, processUpload fails early without contacting OSS.
        return processUpload(ossClient, bucketName, fileUploadName, filePath);
    }

    private suspend fun processUpload(
        ossClient: OSSClient,
        bucketName: String?,
        fileUploadName: String?,
        filePath: String?,
        callback: ProgressCallback<PutObjectRequest?, PutObjectResult?>? = null
    ): Pair<Boolean, Map<String, String>> {
        // A null bucket, object name or path returns false with an empty map, before any request
        // is built.
        if (bucketName == null || fileUploadName == null || filePath == null) {
            return Pair(false, HashMap())
        }
        return suspendCancellableCoroutine { continuation ->
            val beginTime = System.currentTimeMillis()
            Logger.info(TAG, "upload start objectKey:$fileUploadName")
            // The existence check runs inside the suspend block, so a missing file resumes at once
            // with failure.
            val fileExist = File(filePath).exists()
            if (!fileExist) {
                Logger.info(TAG, "processUpload:file is not exist")
                continuation.resume(Pair(false, HashMap()))
                return@suspendCancellableCoroutine
            }
            Logger.info(TAG, "create uploadRequest")
            val put = PutObjectRequest(bucketName, fileUploadName, filePath)
            // CRC64 checking is turned on, so the SDK checks the uploaded data against the
            // server's checksum.
            put.crc64 = OSSRequest.CRC64Config.YES
            // Progress is forwarded only when a callback is supplied. None of the public upload
            // paths pass one, so this listener does nothing by default.
            put.progressCallback =
                OSSProgressCallback { request, currentSize, totalSize ->
                    if (callback != null) {
                        callback.onProgress(request, currentSize, totalSize)
                        return@OSSProgressCallback
                    }
                }
            Logger.info(TAG, "asyncPutObject")
            // The returned task is kept so that cancelling the coroutine can stop the transfer.
            val task = ossClient.asyncPutObject(
                put,
                object :
                    OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        // Integer division logs whole seconds; for example, 2500 ms shows as 2.
                        Logger.info(
                            TAG,
                            "upload cost: " + ((System.currentTimeMillis() - beginTime) / 1000)
                        )
                        // A successful result carries the bucket under "bucket" and the object key
                        // under "osskey".
                        val param: MutableMap<String, String> = HashMap()
                        param["bucket"] = bucketName
                        param["osskey"] = fileUploadName
                        continuation.resume(Pair(true, param))
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        if (clientExcepion != null) {
// 本地异常，如网络异常等。
                            clientExcepion.toString().let {
                                Logger.info(
                                    TAG,
                                    "upload clientException :$it"
                                )
                            }
                        }
                        if (serviceException != null) {
// 服务端异常。
                            Logger.info(
                                TAG,
                                "upload  fail serviceException :errorCode:" +
                                        serviceException.errorCode + ":requestId:" + serviceException.requestId +
                                        ":hostId:" + serviceException.hostId
                            )
                        }
                        // Client and service errors are only logged. The caller receives false
                        // with an empty map in both cases.
                        continuation.resume(Pair(false, HashMap()))
                    }
                })
            // Coroutine cancellation is passed on to the OSS task.
            continuation.invokeOnCancellation {
                task.cancel()
            }
        }
    }

    companion object {
        val TAG = "UploaderServiceImpl"
    }
}
