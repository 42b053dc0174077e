package com.iqiyi.psdk.base.command;

/**
 * Runs the caller's own action in place of a default one (e.g. a dialog's confirm button).
 */
public interface ActionCallback {

    void onCallback();
}
