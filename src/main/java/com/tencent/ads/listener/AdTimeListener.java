/*
 * Notified by AdBreakeDialog after its timed display ends and the dialog has closed.
 */
package com.tencent.ads.listener;

public interface AdTimeListener {
    void onDialogClose();
}
