package com.dc.angry.base.task;

import com.dc.angry.base.task.api.IDisposable;

/**
 * Receives the outcome of a task: one onSuccess or one onError.
 */
public interface IAwait<T> {

    default void onSubscribe(IDisposable d) {
    }

    void onSuccess(T t);

    void onError(Throwable e);
}
