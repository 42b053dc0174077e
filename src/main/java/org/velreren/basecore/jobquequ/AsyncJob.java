package org.velreren.basecore.jobquequ;

/**
 * A job run off the main thread by {@link JobManagerUtils#addJob}; its result is handed to
 * {@link #onPostExecutor} on the main thread.
 */
public abstract class AsyncJob {
    private int mPriority;

    public AsyncJob(Class<?> resultType) {
    }

    public AsyncJob priority(int priority) {
        mPriority = priority;
        return this;
    }

    public void onAdded() {
    }

    public abstract Object onRun(Object[] params) throws Throwable;

    protected void onCancel() {
    }

    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    public void onPostExecutor(Object result) {
    }
}
