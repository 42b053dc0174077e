// Stand-in for the OPPO (heytap) push SDK's tag/alias value (not served).
package com.heytap.mcssdk.d;

public class f {

    private final String content;

    public f(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
