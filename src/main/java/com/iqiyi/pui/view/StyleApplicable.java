/*
 * Lets a view restyle itself when ViewStyler walks its tree.
 */
package com.iqiyi.pui.view;

public interface StyleApplicable {

    void apply();
}
