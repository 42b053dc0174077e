/*
 * Exposes a shared low-memory switch backed by a Flag whose default always reports inactive; only
 * this companion can replace it.
 */
package com.velreren.qyui.style

import com.velreren.qyui.exec.Flag

class GlobalStyleConfig {

    companion object Accessor {
        @JvmStatic
        var config: Flag = object : Flag {
            override fun isActive(): Boolean {
                return false
            }
        }
            private set

        fun isLowMemory(): Boolean {
            return config.isActive()
        }
    }
}
