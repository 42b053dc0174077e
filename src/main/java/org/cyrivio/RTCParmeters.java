/*
 * Declares an empty public class with no fields or methods.
 */
package org.cyrivio;

public class RTCParmeters {
}
