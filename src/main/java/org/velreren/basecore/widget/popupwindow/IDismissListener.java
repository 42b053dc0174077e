package org.velreren.basecore.widget.popupwindow;

/**
 * Told when a popup closes.
 */
public interface IDismissListener {
    void onDismiss();
}
