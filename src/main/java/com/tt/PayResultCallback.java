/*
 * Single-method callback that receives an integer code and a string tip.
 */
package com.tt;

public interface PayResultCallback {
    void onPayStatus(int code, String tip);
}
