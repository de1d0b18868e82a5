/*
 * Holds at most one pending waiter and completes it once. withSuccess and withError take the
 * waiter out under the lock before notifying it, so a later call finds nothing. Subclasses supply
 * only makeException, which is used for displaced waiters.
 */
package com.dc.angry.base.arch.manager;

import com.dc.angry.base.task.IAwait;

public abstract class AbstractAwaitManager<T> implements IAwaitManager<T> {

    private IAwait<T> mAwait;
    private Object tag;

    @Override
    public void push(IAwait<T> await) {
        // An earlier waiter is taken out and replaced under the lock, then failed with
        // makeException; offer replaces without notifying.
        IAwait<T> previous;
        synchronized (this) {
            previous = mAwait;
            mAwait = await;
        }
        // The callback runs outside the lock, so a slow onError does not hold up other callers.
        if (previous != null) {
            previous.onError(makeException());
        }
    }

    @Override
    public synchronized void offer(IAwait<T> await) {
        mAwait = await;
    }

    @Override
    public boolean isEmpty() {
        return mAwait == null;
    }

    public abstract Throwable makeException();

    /**
     * Clearing the slot while taking it means a waiter is completed only once, even if success and
     * error race.
     */
    private synchronized IAwait<T> take() {
        IAwait<T> await = mAwait;
        mAwait = null;
        return await;
    }

    @Override
    public void withSuccess(T t) {
        IAwait<T> await = take();
        if (await != null) {
            await.onSuccess(t);
        }
    }

    @Override
    public void withError(Throwable e) {
        IAwait<T> await = take();
        if (await != null) {
            await.onError(e);
        }
    }

    @Override
    public void migrate(AbstractAwaitManager<T> awaitManager) {
        IAwait<T> await = take();
        // Migrating from an empty manager throws. The waiter is moved to the other manager without
        // being notified.
        if (await == null) {
            throw new RuntimeException("migrate failed");
        }
        awaitManager.offer(await);
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
