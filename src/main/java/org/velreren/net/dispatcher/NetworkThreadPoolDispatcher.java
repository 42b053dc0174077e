package org.velreren.net.dispatcher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.cache.Cache;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * The NetworkThreadPoolDispatcher will used to execute the NetworkRunnable.
 */
public class NetworkThreadPoolDispatcher extends Thread {
    /**
     * The queue of requests to service.
     */
    private final BlockingQueue<Request<?>> mQueue;
    /**
     * The network interface for processing requests.
     */
    private final BasicNetwork mNetwork;

    /**
     * The cache to write to.
     */
    private final Cache mCache;
    /**
     * For posting responses and errors.
     */
    private final ResponseDelivery mDelivery;

    /**
     * Used for telling us to die.
     */
    private volatile boolean mQuit = false;

    /**
     * Creates a new network NetworkThreadPoolDispatcher
     *
     * @param queue    The queue of incoming requests.
     * @param network  The network interface used for making network requests.
     * @param cache    Cache interface used for writing to cache.
     * @param delivery Delivery interface.
     */
    public NetworkThreadPoolDispatcher(BlockingQueue<Request<?>> queue, BasicNetwork network, Cache cache,
                                       ResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
        this.setName("NetworkTPDispatcher");
    }

    /**
     * Forces this NetworkThreadPoolDispatcher to quit immediately.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        ThreadPoolExecutor executor = ThreadPoolManager.getInstance().getNetworkThreadPool();

        while (!mQuit) {
            try {
                // Take a request from the queue
                Request<?> request = mQueue.take();
                request.addMarker("network-queue-take");
                HttpLog.v("take seq = %d", request.getSequence());
                // Create a task and execute in thread pool
                NetworkRunnable runnable = new NetworkRunnable(request, mNetwork, mCache, mDelivery);
                executor.execute(runnable);
                // record the queue size and thread pool state: active threads and pool size
                int size = mQueue.size();
                request.getPerformanceListener().queueSize(size);
                int activeCount = executor.getActiveCount();
                int poolSize = executor.getPoolSize();
                request.getPerformanceListener().setActiveThread(activeCount);
                request.getPerformanceListener().setCurrentThread(poolSize);
                request.addMarker("queue size = " + size + ", active = " + activeCount
                        + ", current = " + poolSize);
                HttpLog.d("NetworkThreadPool queue size = %s, active = %s, current = %s",
                        size, activeCount, poolSize);
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
