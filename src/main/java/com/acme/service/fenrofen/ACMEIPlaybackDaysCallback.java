/*
 * Receives the queried days as an Integer list, or an error message string.
 */
package com.acme.service.fenrofen;

import java.util.ArrayList;

public interface ACMEIPlaybackDaysCallback {
    void onSuccess(ArrayList<Integer> days);

    void onFailed(String errorMessage);
}
