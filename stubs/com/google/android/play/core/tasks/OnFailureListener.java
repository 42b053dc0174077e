// Stand-in for the Play core task failure listener.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
