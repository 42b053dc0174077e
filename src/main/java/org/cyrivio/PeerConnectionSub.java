/*
 * Static JNI entry points for a native subscribing peer connection: create, start with server
 * info, and release each forward directly to a native method and keep no mutable Java state.
 */
package org.cyrivio;

@JNINamespace("grtc::jni")
public class PeerConnectionSub {
    private static final String TAG = "PeerConnectionSub";


    public static void startPeerConnectionSub(final String serverInfo){
        nativeStartPeerConnectionSub(serverInfo);
    }

    public static void releaseSub(){
        nativeReleaseSub();
    }

    /**
     * Logs a warning-level trace, then returns the native creation result unchanged.
     */
    public static long createNativePeerConnectionSub(){
        Logging.w(TAG, "java jni create");
        return nativeCreatePeerConnectionSub();
    }

    private static native void nativeStartPeerConnectionSub(final String serverInfo);
    private static native void nativeReleaseSub();
    private static native long  nativeCreatePeerConnectionSub();

    /**
     * Invoked from native code; this Java side always answers 0.
     */
    @CalledByNative
    long getNativeOwnedPeerSub() { return 0; }

    /**
     * Callbacks that native code invokes; no implementation is given here.
     */
    public interface subscriber{

        @CalledByNative("sunscriber")
        void rege();
        @CalledByNative("subscriber")
        void init();
        @CalledByNative("subscriber")
        void release();
    }

}
