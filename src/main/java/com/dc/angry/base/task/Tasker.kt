package com.dc.angry.base.task

import android.os.Handler
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.action.Action2
import com.dc.angry.base.arch.func.Func0
import com.dc.angry.base.arch.func.Func1
import com.dc.angry.base.arch.func.Func2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A chain of steps over one value. Nothing runs until the chain is awaited, and every await runs
 * the whole chain again. An exception thrown by a step ends the chain with that error.
 */
class Tasker<T> private constructor(private val source: ITask<T>) {

    fun <R> map(func: Func1<R, T>): Tasker<R> = Tasker { down ->
        source.await(object : IAwait<T> {
            override fun onSuccess(value: T) {
                val result = try {
                    func.call(value)
                } catch (e: Throwable) {
                    down.onError(e)
                    return
                }
                down.onSuccess(result)
            }

            override fun onError(e: Throwable) = down.onError(e)
        })
    }

    fun <R> taskMap(func: Func1<ITask<R>, T>): Tasker<R> = Tasker { down ->
        map(func).await(object : IAwait<ITask<R>> {
            override fun onSuccess(task: ITask<R>) = task.await(down)

            override fun onError(e: Throwable) = down.onError(e)
        })
    }

    /**
     * Hands each value and the downstream waiter to the action, which answers the waiter itself,
     * at most once.
     */
    fun <R> hookMap(action: Action2<T, IAwait<R>>): Tasker<R> = Tasker { down ->
        source.await(object : IAwait<T> {
            override fun onSuccess(value: T) {
                val completed = AtomicBoolean()
                val once = object : IAwait<R> {
                    override fun onSuccess(r: R) {
                        if (completed.compareAndSet(false, true)) down.onSuccess(r)
                    }

                    override fun onError(e: Throwable) {
                        if (completed.compareAndSet(false, true)) down.onError(e)
                    }
                }
                try {
                    action.call(value, once)
                } catch (e: Throwable) {
                    // A failure after the waiter was answered belongs to the code that answered.
                    if (completed.get()) throw e
                    once.onError(e)
                }
            }

            override fun onError(e: Throwable) = down.onError(e)
        })
    }

    /**
     * On an error the function gets the error and how many retries ran before (0 at first). A
     * successful answer runs the chain up to here again; a failed one ends it with that error.
     */
    fun retryWhen(func: Func2<ITask<*>, Throwable, Int>): Tasker<T> = Tasker { down -> awaitWithRetry(down, func, 0) }

    private fun awaitWithRetry(down: IAwait<T>, func: Func2<ITask<*>, Throwable, Int>, count: Int) {
        source.await(object : IAwait<T> {
            override fun onSuccess(value: T) = down.onSuccess(value)

            override fun onError(e: Throwable) {
                val decision = try {
                    @Suppress("UNCHECKED_CAST")
                    func.call(e, count) as ITask<Any?>
                } catch (ex: Throwable) {
                    down.onError(ex)
                    return
                }
                decision.await(object : IAwait<Any?> {
                    override fun onSuccess(ignored: Any?) = awaitWithRetry(down, func, count + 1)

                    override fun onError(ex: Throwable) = down.onError(ex)
                })
            }
        })
    }

    /**
     * Replaces any error by the task the function returns for it.
     */
    fun doOnError(func: Func1<ITask<T>, Throwable>): Tasker<T> = doOnError<T, Throwable>(Throwable::class.java, func)

    /**
     * The same as doOnError(func), for callers that name the types.
     */
    @JvmName("doOnErrorOf")
    fun <R : T, E : Throwable> doOnError(func: Func1<ITask<R>, E>): Tasker<T> {
        @Suppress("UNCHECKED_CAST")
        return doOnError(Throwable::class.java as Class<E>, func)
    }

    /**
     * Replaces an error of the given type by the task the function returns for it; other errors
     * pass unchanged.
     */
    fun <R : T, E : Throwable> doOnError(type: Class<E>, func: Func1<ITask<R>, E>): Tasker<T> = Tasker { down ->
        source.await(object : IAwait<T> {
            override fun onSuccess(value: T) = down.onSuccess(value)

            override fun onError(e: Throwable) {
                if (!type.isInstance(e)) {
                    down.onError(e)
                    return
                }
                val recovered = try {
                    func.call(type.cast(e))
                } catch (ex: Throwable) {
                    down.onError(ex)
                    return
                }
                @Suppress("UNCHECKED_CAST")
                recovered.await(down as IAwait<R>)
            }
        })
    }

    /**
     * Delivers the outcome of the steps so far on the handler's thread.
     */
    fun runOnMainThread(handler: Handler): Tasker<T> = Tasker { down ->
        source.await(object : IAwait<T> {
            override fun onSuccess(value: T) {
                handler.post { down.onSuccess(value) }
            }

            override fun onError(e: Throwable) {
                handler.post { down.onError(e) }
            }
        })
    }

    fun toTask(): ITask<T> = ITask { source.await(it) }

    fun await(await: IAwait<T>) = source.await(await)

    fun await(onSuccess: Action1<T>, onError: Action1<Throwable>) = await(object : IAwait<T> {
        override fun onSuccess(value: T) = onSuccess.call(value)

        override fun onError(e: Throwable) = onError.call(e)
    })

    /**
     * Runs the chain; an error is ignored.
     */
    fun await(onSuccess: Action1<T>) = await(onSuccess, Action1 {})

    /**
     * Runs the chain and ignores its outcome.
     */
    fun await() = await(StubAwait())

    /**
     * A waiter that does nothing; override what is needed.
     */
    open class StubAwait<T> : IAwait<T> {
        override fun onSuccess(t: T) {}

        override fun onError(e: Throwable) {}
    }

    companion object {
        @JvmStatic
        fun <T> just(value: T): Tasker<T> = Tasker { it.onSuccess(value) }

        @JvmStatic
        fun <T> just(func: Func0<T>): Tasker<T> = Tasker { await ->
            val value = try {
                func.call()
            } catch (e: Throwable) {
                await.onError(e)
                return@Tasker
            }
            await.onSuccess(value)
        }

        /**
         * A chain that starts with no value (null).
         */
        @JvmStatic
        fun <T> empty(): Tasker<T> {
            @Suppress("UNCHECKED_CAST")
            return just(null as T)
        }

        @JvmStatic
        fun <T> from(task: ITask<T>): Tasker<T> = Tasker(task)

        @JvmStatic
        fun <T> from(func: Func0<ITask<T>>): Tasker<T> = just(func).taskMap { it }

        @JvmStatic
        fun <T> success(value: T): ITask<T> = ITask { it.onSuccess(value) }

        @JvmStatic
        fun <T> error(e: Throwable): ITask<T> = ITask { it.onError(e) }
    }
}
