/*
 * Download callback: integer progress on success, error code and message on failure.
 */
package com.acme.service.fenrofen;

public interface ACMEFenrofenDeviceSdRecordDownloadListener {
    void onSuccess(int progress);

    void onFailed(int errorCode, String errorMessage);
}
