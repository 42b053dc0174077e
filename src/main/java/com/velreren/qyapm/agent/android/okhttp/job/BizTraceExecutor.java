/*
 * Provides an ExecutorService for business trace work that forwards every call to a wrapped
 * ThreadPoolExecutor. create builds that pool with one core thread, a maximum taken from
 * getPoolSize, a queue bounded at 1024 tasks and a handler that only logs rejections, so
 * overflowing tasks are dropped rather than run or thrown. Threads come from NamedThreadFactory,
 * which names them by index and lowers their priority to background when they start.
 */
package com.velreren.qyapm.agent.android.okhttp.job;

import android.os.Process;

import androidx.annotation.NonNull;

import com.velreren.qyapm.agent.android.log.AgentLog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BizTraceExecutor implements ExecutorService {

    private final ExecutorService delegate;
    /**
     * Cached across every executor created here; zero means it has not been computed yet.
     */
    private volatile static int poolSize = 0;

    /**
     * BizTrace Thread Executor
     * 1024 缓存队列
     */
    public static BizTraceExecutor create(final String name) {
        // Tasks beyond the busy core thread wait in the queue. Once 1024 are waiting and no more
        // threads can be added, the rejection handler logs the executor name and the task is
        // discarded, with no exception reaching the caller of execute or submit.
        return new BizTraceExecutor(new ThreadPoolExecutor(
                1,
                getPoolSize(),
                0L,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(1024),
                new NamedThreadFactory(name),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        AgentLog.debug("Rejected runnable type : " + name);
                    }
                }
        ));
    }

    private BizTraceExecutor(ExecutorService base) {
        delegate = base;
    }


    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long l, @NonNull TimeUnit timeUnit) throws InterruptedException {
        return delegate.awaitTermination(l, timeUnit);
    }

    @NonNull
    @Override
    public <T> Future<T> submit(@NonNull Callable<T> callable) {
        return delegate.submit(callable);
    }

    @NonNull
    @Override
    public <T> Future<T> submit(@NonNull Runnable runnable, T t) {
        return delegate.submit(runnable, t);
    }

    @NonNull
    @Override
    public Future<?> submit(@NonNull Runnable runnable) {
        return delegate.submit(runnable);
    }

    @NonNull
    @Override
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> collection) throws InterruptedException {
        return delegate.invokeAll(collection);
    }

    @NonNull
    @Override
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> collection, long l, @NonNull TimeUnit timeUnit) throws InterruptedException {
        return delegate.invokeAll(collection, l, timeUnit);
    }

    @NonNull
    @Override
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> collection) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(collection);
    }

    @Override
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> collection, long l, @NonNull TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(collection, l, timeUnit);
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        delegate.execute(runnable);
    }

    private static int getPoolSize() {
        if (poolSize == 0) {
            // Math.min with 1 yields 1 on any device, since availableProcessors is at least one,
            // so the pool's maximum equals its core size of one thread.
            poolSize = Math.min(1, Runtime.getRuntime().availableProcessors());
        }
        return poolSize;
    }


    private static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Counts the threads made by this factory. It is appended to the name and incremented
         * after each thread is built, giving suffixes 0, 1, 2 and so on.
         */
        private int threadIndex;
        private String name;

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            AgentLog.info("Create qyapm-network-thread- + " + name + threadIndex);
            Thread newThread = new Thread(runnable, "qyapm-net-" + name + threadIndex) {
                @Override
                public void run() {
                    // Runs on the new thread itself, because the one-argument setThreadPriority
                    // changes the calling thread. That is why it sits inside run rather than in
                    // newThread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            threadIndex++;
            return newThread;
        }
    }
}
