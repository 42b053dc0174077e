/*
 * Hands the wrapped-encoder base a native H.264 encoder, created through JNI, as a long value.
 */
package org.cyrivio;

@JNINamespace("grtc::jni")
class H264Encoder extends WrappedNativeVideoEncoder {

    @Override
    long createNativeEncoder() {
        return nativeCreateEncoder();
    }

    static native long nativeCreateEncoder();

    static native boolean nativeIsSupported();

    /**
     * Returns true unconditionally, so this encoder always reports itself as software.
     */
    @Override
    boolean isSoftwareEncoder() {
        return true;
    }


}
