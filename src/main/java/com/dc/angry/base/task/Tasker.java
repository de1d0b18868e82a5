package com.dc.angry.base.task;

import android.os.Handler;

import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.action.Action2;
import com.dc.angry.base.arch.func.Func0;
import com.dc.angry.base.arch.func.Func1;
import com.dc.angry.base.arch.func.Func2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A chain of steps over one value. Nothing runs until the chain is awaited, and every await runs
 * the whole chain again. An exception thrown by a step ends the chain with that error.
 */
public class Tasker<T> {

    private final ITask<T> source;

    private Tasker(ITask<T> source) {
        this.source = source;
    }

    public static <T> Tasker<T> just(T value) {
        return new Tasker<>(await -> await.onSuccess(value));
    }

    public static <T> Tasker<T> just(Func0<T> func) {
        return new Tasker<>(await -> {
            T value;
            try {
                value = func.call();
            } catch (Throwable e) {
                await.onError(e);
                return;
            }
            await.onSuccess(value);
        });
    }

    /**
     * A chain that starts with no value (null).
     */
    public static <T> Tasker<T> empty() {
        return just((T) null);
    }

    public static <T> Tasker<T> from(ITask<T> task) {
        return new Tasker<>(task);
    }

    public static <T> Tasker<T> from(Func0<ITask<T>> func) {
        return Tasker.<Object>just((Object) null).taskMap(ignored -> func.call());
    }

    public static <T> ITask<T> success(T value) {
        return await -> await.onSuccess(value);
    }

    public static <T> ITask<T> error(Throwable e) {
        return await -> await.onError(e);
    }

    public <R> Tasker<R> map(Func1<R, T> func) {
        return new Tasker<>(down -> source.await(new IAwait<T>() {
            @Override
            public void onSuccess(T value) {
                R result;
                try {
                    result = func.call(value);
                } catch (Throwable e) {
                    down.onError(e);
                    return;
                }
                down.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                down.onError(e);
            }
        }));
    }

    public <R> Tasker<R> taskMap(Func1<ITask<R>, T> func) {
        return new Tasker<>(down -> this.map(func).await(new IAwait<ITask<R>>() {
            @Override
            public void onSuccess(ITask<R> task) {
                task.await(down);
            }

            @Override
            public void onError(Throwable e) {
                down.onError(e);
            }
        }));
    }

    /**
     * Hands each value and the downstream waiter to the action, which completes the waiter itself,
     * at most once.
     */
    public <R> Tasker<R> hookMap(Action2<T, IAwait<R>> action) {
        return new Tasker<>(down -> source.await(new IAwait<T>() {
            @Override
            public void onSuccess(T value) {
                AtomicBoolean completed = new AtomicBoolean();
                IAwait<R> once = new IAwait<R>() {
                    @Override
                    public void onSuccess(R r) {
                        if (completed.compareAndSet(false, true)) down.onSuccess(r);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (completed.compareAndSet(false, true)) down.onError(e);
                    }
                };
                try {
                    action.call(value, once);
                } catch (Throwable e) {
                    // A failure after the waiter was answered belongs to the code that answered.
                    if (!completed.get()) once.onError(e);
                    else if (e instanceof RuntimeException) throw (RuntimeException) e;
                    else throw new RuntimeException(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                down.onError(e);
            }
        }));
    }

    /**
     * On an error the function gets the error and how many retries ran before (0 at first). A
     * successful answer runs the chain up to here again; a failed one ends it with that error.
     */
    public Tasker<T> retryWhen(Func2<ITask<?>, Throwable, Integer> func) {
        return new Tasker<>(down -> subscribeWithRetry(down, func, 0));
    }

    private void subscribeWithRetry(IAwait<T> down, Func2<ITask<?>, Throwable, Integer> func, int count) {
        source.await(new IAwait<T>() {
            @Override
            public void onSuccess(T value) {
                down.onSuccess(value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onError(Throwable e) {
                ITask<Object> decision;
                try {
                    decision = (ITask<Object>) func.call(e, count);
                } catch (Throwable ex) {
                    down.onError(ex);
                    return;
                }
                decision.await(new IAwait<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        subscribeWithRetry(down, func, count + 1);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        down.onError(ex);
                    }
                });
            }
        });
    }

    /**
     * Replaces any error by the task the function returns for it.
     */
    public <R extends T, E extends Throwable> Tasker<T> doOnError(Func1<ITask<R>, E> func) {
        return doOnError(Throwable.class, (Func1) func);
    }

    /**
     * Replaces an error of the given type by the task the function returns for it; other errors
     * pass unchanged.
     */
    public <R extends T, E extends Throwable> Tasker<T> doOnError(Class<E> type, Func1<ITask<R>, E> func) {
        return new Tasker<>(down -> source.await(new IAwait<T>() {
            @Override
            public void onSuccess(T value) {
                down.onSuccess(value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onError(Throwable e) {
                if (!type.isInstance(e)) {
                    down.onError(e);
                    return;
                }
                ITask<R> recovered;
                try {
                    recovered = func.call((E) e);
                } catch (Throwable ex) {
                    down.onError(ex);
                    return;
                }
                recovered.await((IAwait<R>) down);
            }
        }));
    }

    /**
     * Delivers the outcome of the steps so far on the handler's thread.
     */
    public Tasker<T> runOnMainThread(Handler handler) {
        return new Tasker<>(down -> source.await(new IAwait<T>() {
            @Override
            public void onSuccess(T value) {
                handler.post(() -> down.onSuccess(value));
            }

            @Override
            public void onError(Throwable e) {
                handler.post(() -> down.onError(e));
            }
        }));
    }

    public ITask<T> toTask() {
        return source::await;
    }

    public void await(IAwait<T> await) {
        source.await(await);
    }

    public void await(Action1<T> onSuccess, Action1<Throwable> onError) {
        await(new IAwait<T>() {
            @Override
            public void onSuccess(T value) {
                onSuccess.call(value);
            }

            @Override
            public void onError(Throwable e) {
                onError.call(e);
            }
        });
    }

    /**
     * Runs the chain and ignores its outcome.
     */
    public void await() {
        await(new StubAwait<>());
    }

    /**
     * A waiter that does nothing; override what is needed.
     */
    public static class StubAwait<T> implements IAwait<T> {

        @Override
        public void onSuccess(T t) {
        }

        @Override
        public void onError(Throwable e) {
        }
    }
}
