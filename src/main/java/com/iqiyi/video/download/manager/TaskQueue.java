/*
 * Declares operations on a queue of task beans: single and bulk insertion, reordering and sorting,
 * per-task outcomes such as retry, cancel and fail, and queue-wide start, stop, resume and
 * clearing.
 */
package com.iqiyi.video.download.manager;

import java.util.List;

import org.velreren.video.module.download.exbean.ITaskBean;

public interface TaskQueue<B extends ITaskBean> {

    void flush();

    void refresh();

    void reset();

    void sort();

    void addAll(List<B> tasks);

    void add(B task);

    void retry(B task);

    void cancel(B task);

    void finish();

    void fail(B task);

    void update(B task);

    void remove(B task);

    void setActive(boolean up);

    void moveAll(List<B> tasks, int moveToPosition);

    void insertAll(List<B> tasks, int position);

    void resume();

    void stop();

    void start();

    void clear();
}
