package com.qualafen.crashreporter.core.block;

/**
 * Marker interface with no members; implementing it adds no methods.
 */
interface IMonitor {
}
