/*
 * Single-method callback that receives an error message string.
 */
package com.lordavia.ad.config;

public interface AdErrorCallback {
    void onError(String errorMsg);
}
