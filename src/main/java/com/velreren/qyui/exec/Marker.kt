/*
 * Declares a generic interface with no members, so it can serve only as a type.
 */
package com.velreren.qyui.exec

interface Marker<T>
