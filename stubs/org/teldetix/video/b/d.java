// Stand-in for the player kernel's load failure (player kernel not served).
package org.teldetix.video.b;

public class d {
    private final String message;

    public d(String message) {
        this.message = message;
    }
}
