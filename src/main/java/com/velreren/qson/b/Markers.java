package com.velreren.qson.b;

/**
 * Fixed markers of the qson output format.
 */
final class Markers {

    /**
     * The 16-bit magic number that starts every qson output ("QS").
     */
    static final char MAGIC = 0x5153;

    private Markers() {
    }
}
