/*
 * Contract for holding a pending await callback, completing it with a result or an error, moving
 * it to another manager, and tagging the holder.
 */
package com.dc.angry.base.arch.manager;

import com.dc.angry.base.task.IAwait;

public interface IAwaitManager<T> {

    void push(IAwait<T> await);

    void offer(IAwait<T> await);

    boolean isEmpty();

    void withSuccess(T t);

    void withError(Throwable e);

    void migrate(AbstractAwaitManager<T> awaitManager);

    Object getTag();

    void setTag(Object tag);
}
