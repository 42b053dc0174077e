// Stand-in for the player kernel's playback error (player kernel not served).
package org.teldetix.video.b;

public class c {
    private final String message;

    public c(String message) {
        this.message = message;
    }
}
