package org.velreren.net.dns;

import android.text.TextUtils;

import e.a.IDns;
import e.a.QyAddress;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpLog;
import org.velreren.net.exception.ExecuteDnsException;
import org.velreren.net.exception.InterruptDnsException;
import org.velreren.net.exception.TimeoutDnsException;

/**
 * Implementation of Dns that runs each lookup of a delegate Dns on an executor with a
 * timeout in per lookup.
 *
 * @see IDns
 */
public class TimeoutDns implements IDns {
  /**
   * Default value for per lookup timeout.
   */
  public static final long DEFAULT_DNS_TIMEOUT_MS = 6000;
  /**
   * Per-lookup wait in milliseconds. Stays at 6000 unless the constructor gets a positive value.
   */
  private long timeout = DEFAULT_DNS_TIMEOUT_MS;
  /**
   * A SynchronousQueue holds no tasks. Each lookup either goes straight to a pool thread or, once
   * maximumPoolSize threads are busy, is rejected and run on a separate new thread.
   */
  private BlockingQueue<Runnable> blockingQueue = new SynchronousQueue<>();
  private IDns fallbackDns;
  private Executor executor;
  /**
   * Construct a TimeoutDns instance.
   *
   * @param corePoolSize      core pool size of the default executor
   * @param maximumPoolSize   maximum pool size of the default executor
   * @param timeout           Value to use as per lookup timeout , if <=0 use
   *                          DEFAULT_DNS_TIMEOUT_MS
   * @param fallbackDns       Dns used for each lookup , if null use a DefaultDns
   * @param executor          executor to use. if null , a ThreadPoolExecutor is created
   */

  public TimeoutDns(int corePoolSize, int maximumPoolSize, long timeout,
                    IDns fallbackDns, Executor executor) {
    // A null delegate is replaced by a DefaultDns, so fallbackDns is never null after
    // construction.
    this.fallbackDns = fallbackDns;
    if (this.fallbackDns == null) {
      this.fallbackDns = new DefaultDns();
    }
    // corePoolSize and maximumPoolSize are used only when no executor is supplied.
    if (executor == null) {
      createDefaultLoader(corePoolSize, maximumPoolSize);
    } else {
      this.executor = executor;
    }

    // A zero or negative timeout keeps the 6000 ms default.
    if (timeout > 0) {
      this.timeout = timeout;
    }
  }

  private void createDefaultLoader(int corePoolSize, int maximumPoolSize) {
    // Pool threads above corePoolSize exit after 30 s idle. A saturated pool runs the lookup on a
    // separate new thread, so the caller still waits in get() and the timeout bounds that lookup.
    executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            30L, TimeUnit.SECONDS,
            blockingQueue,
            new ThreadFactory() {
              AtomicInteger atomicInteger = new AtomicInteger(0);

              @Override
              public Thread newThread(Runnable r) {
                // Threads are named TimeoutDns#1, TimeoutDns#2, and so on, one number per created
                // thread.
                return new Thread(r, "TimeoutDns#" + atomicInteger.incrementAndGet());
              }
            }, new RejectedExecutionHandler() {
              @Override
              public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                new Thread(r, "TimeoutDns-extra").start();
              }
            });


  }

  /**
   * Perform DNS lookup with a timeout for each lookup.
   *
   * @param host hostname to lookup.
   * @return list of {@link InetAddress}
   * @throws UnknownHostException if host is empty or if the lookup fails, is interrupted
   *                              or times out
   */
  @Override
  public List<InetAddress> lookup(final String host) throws UnknownHostException {
    return qyLookup(host).getAddressList();
  }

  @Override
  public QyAddress qyLookup(final String host) throws UnknownHostException {
    // A null or empty host fails here, before any task is submitted.
    if (TextUtils.isEmpty(host)) {
      throw new UnknownHostException("Empty hostname");
    }
    QyAddress result;
    try {
      FutureTask<QyAddress> futureTask = new FutureTask<>(
              new Callable<QyAddress>() {
                @Override
                public QyAddress call() throws UnknownHostException {
                  HttpLog.v("TimeoutDns: thread = %s", Thread.currentThread().getName());
                  return fallbackDns.qyLookup(host);
                }
              });
      executor.execute(futureTask);
      // On timeout the task is not cancelled. The delegate lookup keeps its thread until it
      // returns.
      result = futureTask.get(timeout, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      UnknownHostException unknownHostException = new InterruptDnsException("DNS failed for " + host);
      unknownHostException.initCause(e);
      throw unknownHostException;
    } catch (ExecutionException e) {
      // The cause is the ExecutionException. The delegate's own exception is one level deeper.
      UnknownHostException unknownHostException = new ExecuteDnsException("DNS failed for " + host);
      unknownHostException.initCause(e);
      throw unknownHostException;
    } catch (TimeoutException e) {
      // For example, "DNS timeout for host after 6000 ms." with the default timeout.
      UnknownHostException unknownHostException =
              new TimeoutDnsException("DNS timeout for " + host + " after " + timeout + " ms.");
      unknownHostException.initCause(e);
      throw unknownHostException;
    }
    return result;
  }


}
