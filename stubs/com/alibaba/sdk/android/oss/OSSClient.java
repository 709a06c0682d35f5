// Stand-in for Aliyun OSS Android SDK: the storage client. The storage is a local folder (system
// property oss.dir, by default <tmp>/oss-standin): an object is the file <dir>/<bucket>/<key>.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.zip.CRC32;

public class OSSClient {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    /** The folder that holds the buckets. */
    public static File storage() {
        return new File(System.getProperty("oss.dir", new File(System.getProperty("java.io.tmpdir"), "oss-standin").getPath()));
    }

    /** The stored object, or null. */
    public static File object(String bucket, String key) {
        File file = new File(new File(storage(), bucket), key);
        return file.isFile() ? file : null;
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                put(request, callback, task);
            }
        }, "oss-put").start();
        return task;
    }

    private void put(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                     OSSAsyncTask<PutObjectResult> task) {
        // Cancel is checked only here, before any work, so cancelling later changes nothing,
        // whereas the SDK's cancel also stops a request already under way.
        if (task.isCanceled()) {
            callback.onFailure(request, new ClientException("The task is cancelled", null), null);
            return;
        }
        String requestId = UUID.randomUUID().toString();
        OSSFederationToken token = credentialProvider instanceof OSSFederationCredentialProvider
                ? ((OSSFederationCredentialProvider) credentialProvider).getFederationToken() : null;
        if (endpoint == null || endpoint.isEmpty()) {
            callback.onFailure(request, new ClientException("No endpoint", null), null);
            return;
        }
        if (token == null || isEmpty(token.getTempAK()) || isEmpty(token.getTempSK()) || isEmpty(token.getSecurityToken())) {
            callback.onFailure(request, null, new ServiceException("InvalidAccessKeyId",
                    "The access key the request was signed with is not valid", requestId, endpoint));
            return;
        }
        File source = new File(request.getUploadFilePath());
        File target = new File(new File(storage(), request.getBucketName()), request.getObjectKey());
        try {
            byte[] bytes = Files.readAllBytes(source.toPath());
            if (request.getProgressCallback() != null) {
                // Progress comes only twice, at 0 and at the full size, whereas the SDK reports it
                // as the bytes are sent.
                request.getProgressCallback().onProgress(request, 0, bytes.length);
            }
            target.getParentFile().mkdirs();
            File part = new File(target.getPath() + ".part");
            Files.write(part.toPath(), bytes);
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (request.getProgressCallback() != null) {
                request.getProgressCallback().onProgress(request, bytes.length, bytes.length);
            }
            Long crc = null;
            if (request.getCRC64() == OSSRequest.CRC64Config.YES) {
                // The server CRC here is a CRC32 of the bytes, not the CRC64 that the SDK hands
                // back.
                CRC32 sum = new CRC32();
                sum.update(bytes);
                crc = sum.getValue();
            }
            // The ETag is the hex of Arrays.hashCode of the content, not the MD5 hex that OSS
            // gives for a simple upload.
            callback.onSuccess(request, new PutObjectResult(Integer.toHexString(java.util.Arrays.hashCode(bytes)), crc));
        } catch (IOException e) {
            callback.onFailure(request, new ClientException(e.toString(), e), null);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
