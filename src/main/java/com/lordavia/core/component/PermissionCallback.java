/*
 * Receives the PermissionDialog button choice when the dialog's Context implements it.
 */
package com.lordavia.core.component;

public interface PermissionCallback {
    void onConfirm();

    void onCancel();
}
