/*
 * Describes raw resource content as a content type plus bytes that may be null.
 */
package com.velreren.qyui.res

interface ResBody {
    val contentType: String
    val bytes: ByteArray?
}
