package com.dc.angry.base.arch.manager;

/**
 * An await holder whose replaced waiter fails with an IllegalStateException.
 */
public class DefaultAwaitManager<T> extends AbstractAwaitManager<T> {

    @Override
    public Throwable makeException() {
        return new IllegalStateException("await replaced by another one");
    }
}
