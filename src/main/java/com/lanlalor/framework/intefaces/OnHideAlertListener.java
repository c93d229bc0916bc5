package com.lanlalor.framework.intefaces;

/**
 * Called when an Alerter banner has been hidden.
 */
public interface OnHideAlertListener {
    void onHide();
}
