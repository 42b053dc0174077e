/*
 * Hands the wrapped-decoder base a native H.264 decoder, created through JNI, as a long value.
 */
package org.cyrivio;

@JNINamespace("grtc::jni")
class H264Decoder extends WrappedNativeVideoDecoder {
    @Override
    long createNativeDecoder() {
        return nativeCreateDecoder();
    }

    static native long nativeCreateDecoder();

    static native boolean nativeIsSupported();
}
