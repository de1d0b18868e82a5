package com.dc.angry.base.task;

/**
 * A piece of work that runs when awaited and reports to the given waiter.
 */
public interface ITask<T> {

    void await(IAwait<T> await);
}
