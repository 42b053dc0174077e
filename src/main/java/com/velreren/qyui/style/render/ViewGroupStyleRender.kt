/*
 * Applies view styles to a ViewGroup using only inherited ViewStyleRender behavior.
 */
package com.velreren.qyui.style.render

import android.view.ViewGroup

open class ViewGroupStyleRender<V : ViewGroup?> : ViewStyleRender<V>()
