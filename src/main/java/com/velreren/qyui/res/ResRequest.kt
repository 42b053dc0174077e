/*
 * Declares a generic interface with no members, parameterized by the resource value type.
 */
package com.velreren.qyui.res

interface ResRequest<V>
