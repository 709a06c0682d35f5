/*
 * Result callback: onSuccess gets a result string, onFailed an error message.
 */
package com.acme.service.fenrofen;

public interface ACMEFenrofenDeviceListener {
    void onSuccess(String result);

    void onFailed(String errorMessage);
}
