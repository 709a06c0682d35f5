/*
 * Face detection callback: integer result on success, error code and message on failure.
 */
package com.acme.service.fenrofen;

public interface ACMEIGetFaceDetectResultCallback {
    void onSuccess(int result);

    void onFailed(int errorCode, String errorMessage);
}
