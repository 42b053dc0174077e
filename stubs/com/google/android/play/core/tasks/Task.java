// Stand-in for the Play core task: here every install task has already succeeded when it is handed out.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result);
    }

    public T getResult() {
        return result;
    }

    /** A succeeded task never fails, so the listener is not called. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
