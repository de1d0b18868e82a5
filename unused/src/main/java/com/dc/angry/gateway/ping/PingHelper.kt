/*
 * Checks whether hosts are reachable by resolving a name to an address, then trying a native ping
 * and, if that fails and time remains, a Java reachability check that opens a TCP connection to
 * the port. Each step runs as a chained task on a background handler and writes its timings,
 * timeouts and errors into one shared ping log, so the log must be created before resolution
 * starts. The public superPing splits its configured budget between the native and Java attempts
 * and guards the whole run with an overall timeout. The two concurrency methods fan superPing out
 * over many hosts and finish early once enough hosts have answered in time.
 */
package com.dc.angry.gateway.ping

import android.text.TextUtils
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.func.Func1
import com.dc.angry.base.arch.manager.DefaultAwaitManager
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.base.task.api.IDisposable
import com.dc.angry.gateway.exception.GatewayPingTimeoutException
import com.dc.angry.gateway.exception.GatewayResolveHostException
import com.dc.angry.gateway.newlog.NewDistributeLog
import com.dc.angry.gateway.newlog.PingLogger
import com.dc.angry.utils.common.ConvertUtils
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.time.TimeoutLock
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Each helper carries fixed ping options; pingWithDegrade builds throwaway helpers through this
 * constructor so that each attempt gets its own timeout.
 */
class PingHelper private constructor(
    private val timeoutConfig: TimeoutConfig,
    private val pingOptions: PingOptions
) {

    /**
     * Uses the configured ping timeout as the per-attempt timeout; toInt truncates a Long above
     * Int range.
     */
    constructor(timeoutConfig: TimeoutConfig) : this(
        timeoutConfig,
        PingOptions(timeoutConfig.getPingTimeout().toInt())
    )

    /**
     * Runs the blocking native ping on the sub-thread handler so the caller's thread is not held
     * for the ping's duration.
     */
    fun startNativePing(address: InetAddress, nativePingLog: NewDistributeLog.PingLog): ITask<PingResult> {
        return Tasker.just(address)
            .runOnSubThread(UIHandler.sub())
            .map { PingNative.ping(it, pingOptions, nativePingLog) }
            .toTask()
    }

    /**
     * Same threading as the native variant, but it uses the socket-connect check, which needs a
     * port; the port string is parsed only inside doJavaPing.
     */
    fun startJavaPing(address: InetAddress, port: String?, pingLog: NewDistributeLog.PingLog): ITask<PingResult> {
        return Tasker.just(address)
            .runOnSubThread(UIHandler.sub())
            .map { doJavaPing(it, port, pingOptions, pingLog) }
            .toTask()
    }

    /**
     * Resolves the host under the configured resolve timeout first; a resolve error ends the chain
     * before any ping is sent.
     */
    fun startNativePing(hostName: String, pingLog: NewDistributeLog.PingLog): ITask<PingResult> {
        return Tasker.from(resolveHostIpAddress(timeoutConfig.getResolveHostTimeout(), hostName, pingLog))
            .taskMap { startNativePing(it, pingLog) }
            .toTask()
    }

    fun startJavaPing(
        hostName: String,
        port: String?,
        pingLog: NewDistributeLog.PingLog
    ): Tasker<PingResult> {
        // Resolution errors propagate unchanged; only a resolved address reaches the Java ping.
        return Tasker.from(resolveHostIpAddress(timeoutConfig.getResolveHostTimeout(), hostName, pingLog))
            .taskMap { startJavaPing(it, port, pingLog) }
    }

    /**
     * Chooses how to spend this helper's timeout between attempts; pingWithDegrade tries native
     * first and falls back to Java only on failure.
     */
    private fun superPing(address: InetAddress, port: String?, pingLog: NewDistributeLog.PingLog): ITask<PingResult> {
        return Tasker.just(address)
            .taskMap {
                // Overwrites the log's configured timeout with the timeout that actually drives
                // this attempt.
                val timeout = pingOptions.getTimeoutMillis().also {
                    pingLog.configPingTimeout = it.toLong()
                }
                // Example: with 8000 ms, round one tries native for 1000 and Java for 1000; if
                // unreachable, a native-only retry gets 8000 - 2000 = 6000. At 4000 ms the else
                // branch gives native 2400 and Java 1600.
                if (timeout >= 5000) {
                    // Long budget: short native/java round first, then a longer native-only retry
                    var nativePingTimeout = 1000
                    // The retry starts only after round one has finished unreachable, so the two
                    // rounds never overlap.
                    Tasker.from(
                        pingWithDegrade(
                            it,
                            port,
                            timeoutConfig,
                            nativePingTimeout,
                            1000,
                            pingLog
                        )
                    ).taskMap { result ->
                        if (!result.isReachable) {
                            // Because the timeout is at least 5000 here, the retry budget is at
                            // least 3000 ms.
                            nativePingTimeout = timeout - 2000
                            // A Java timeout of 0 makes pingWithDegrade skip its Java fallback, so
                            // this retry is native-only.
                            pingWithDegrade(
                                address,
                                port,
                                timeoutConfig,
                                nativePingTimeout,
                                0,
                                pingLog
                            )
                        } else Tasker.success(result)
                    }.toTask()
                } else {
                    // Short budget: split it between native and java ping
                    val nativePingTimeout = timeout * 3 / 5
                    // Taking the remainder rather than timeout * 2 / 5 keeps the two parts summing
                    // exactly to the budget despite integer division.
                    val javaPingTimeout = timeout - nativePingTimeout
                    pingWithDegrade(it, port, timeoutConfig, nativePingTimeout, javaPingTimeout, pingLog)
                }
            }
            .toTask()
    }

    /**
     * Entry point for one host and port pair: it starts the log, resolves the host, and races the
     * staged pings against the overall ping timeout.
     */
    fun superPing(hostWithPort: Tuple2<String, String>): ITask<PingResult> {
        val pingLog = NewDistributeLog.PingLog().apply {
            pingHost = hostWithPort.item1
            pingPort = hostWithPort.item2
            configPingTimeout = timeoutConfig.getPingTimeout()
        }
        // Logged before resolution, so the start is recorded even when the lookup fails.
        PingLogger.logStart(pingLog)
        // Resolution has its own timeout; the overall ping timer below starts only once an address
        // is known, so DNS time is outside that budget.
        return Tasker.from(resolveHostIpAddress(timeoutConfig.getResolveHostTimeout(), hostWithPort.item1, pingLog))
            .hookMap { address, await ->
                val pingAwaitManager = DefaultAwaitManager<PingResult>().also {
                    // Both the timeout runnable and the inner ping report through this manager,
                    // which holds this stage's awaiter.
                    it.push(await)
                }
                // Error code 919 marks the overall budget being exceeded, as distinct from 915 for
                // a slow lookup.
                val timeoutAction = Runnable {
                    pingAwaitManager.withError(GatewayPingTimeoutException(919, "ping total time more than config time(${timeoutConfig.getPingTimeout()})"))
                }
                // Armed before the ping starts so that a ping that never answers still ends the
                // task.
                TimeoutLock.asyncWait(timeoutConfig.getPingTimeout(), timeoutAction)
                superPing(address, hostWithPort.item2, pingLog).await(object : Tasker.StubAwait<PingResult>() {
                    override fun onSuccess(t: PingResult) {
                        // Stops the timer on success so that it cannot report a timeout for a
                        // finished ping.
                        TimeoutLock.cancel(timeoutAction)
                        pingAwaitManager.withSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        pingAwaitManager.withError(e)
                    }
                })
            }
            .map {
                // A null error in logFinish records a successful finish; the result passes through
                // unchanged.
                PingLogger.logFinish(pingLog, null)
                it
            }
            .doOnError {
                // Records the failure, then re-raises the same error so callers still see it.
                PingLogger.logFinish(pingLog, it)
                Tasker.error(it)
            }
            .toTask()
    }

    /**
     * Pings every host with the same port in parallel and returns reachable results; failed pings
     * never fail the whole task, so it succeeds with whatever was collected.
     */
    fun concurrencyPing(
        hostNames: List<String>,
        port: String,
        minSize: Int,
        minTime: Int
    ): ITask<List<PingResult>> {
        return object : ITask<List<PingResult>> {

            override fun await(awaiter: IAwait<List<PingResult>>) {
                // Collects a cancel action for each host ping as it subscribes, so cancelling the
                // combined task cancels every ping still in flight.
                val disposables = CopyOnWriteArrayList<Action0>()
                awaiter.onSubscribe(object : IDisposable {
                    private var isCancel = false
                    override fun wrap(inner: IDisposable) {}

                    override fun cancel() {
                        isCancel = true
                        disposables.forEach { it.call() }
                    }

                    override fun isCanceled(): Boolean = isCancel
                })
                val resultList = CopyOnWriteArrayList<PingResult>()
                // Set once a result list has been delivered; later callbacks return early so the
                // list is not handed out again.
                val isDone = AtomicBoolean(false)
                // Hosts whose ping failed still count towards every host having answered.
                val failures = AtomicInteger()
                // Start time for both the minTime and the overall ping-timeout checks, which run
                // only when a host's callback arrives.
                val now = System.currentTimeMillis()
                hostNames.forEach {
                    superPing(Tuple2(it, port))
                        .await(object : IAwait<PingResult> {
                            override fun onSubscribe(disposable: IDisposable) {
                                disposables.add(Action0 { disposable.cancel() })
                            }

                            override fun onSuccess(tr: PingResult) {
                                if (isDone.get()) return
                                resultList.add(tr)
                                // Finishes when every host has answered or the total ping timeout
                                // has passed. Example: 3 hosts, 2 successes and 1 failure give 3
                                // >= 3.
                                if (resultList.size + failures.get() >= hostNames.size || System.currentTimeMillis() - now > timeoutConfig.getPingTimeout()) {
                                    isDone.set(true)
                                    awaiter.onSuccess(resultList)
                                } else if (resultList.size >= minSize && System.currentTimeMillis() - now > minTime) {
                                    isDone.set(true)
                                    awaiter.onSuccess(resultList)
                                }
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                if (isDone.get()) return
                                // Failures alone never finish early; they only complete the
                                // all-answered count. If every host fails, an empty list is
                                // delivered as success.
                                if (resultList.size + failures.incrementAndGet() >= hostNames.size) {
                                    isDone.set(true)
                                    awaiter.onSuccess(resultList)
                                }
                            }

                        })
                }
            }

        }
    }

    /**
     * Same gathering rules as concurrencyPing, but each host has its own port, and each result is
     * paired with the port it used.
     */
    fun concurrencyPing2(
        hostNames: List<Tuple2<String, String>>,
        minSize: Int,
        minTime: Int
    ): ITask<List<Tuple2<PingResult, String>>> {
        return object : ITask<List<Tuple2<PingResult, String>>> {

            override fun await(awaiter: IAwait<List<Tuple2<PingResult, String>>>) {
                val disposables = CopyOnWriteArrayList<Action0>()
                awaiter.onSubscribe(object : IDisposable {
                    private var isCancel = false
                    override fun wrap(inner: IDisposable) {}

                    override fun cancel() {
                        isCancel = true
                        disposables.forEach { it.call() }
                    }

                    override fun isCanceled(): Boolean = isCancel
                })
                val resultList = CopyOnWriteArrayList<Tuple2<PingResult, String>>()
                val isDone = AtomicBoolean(false)
                // Hosts whose ping failed still count towards every host having answered.
                val failures = AtomicInteger()
                val now = System.currentTimeMillis()
                hostNames.forEach {
                    superPing(it)
                        .await(object : IAwait<PingResult> {
                            override fun onSubscribe(disposable: IDisposable) {
                                disposables.add(Action0 { disposable.cancel() })
                            }

                            override fun onSuccess(tr: PingResult) {
                                if (isDone.get()) return
                                // Pairs the result with the port half of this host's tuple, so
                                // callers can tell which port answered.
                                resultList.add(Tuple2(tr, it.item2))
                                // Completion rules match concurrencyPing: all hosts answered,
                                // total timeout passed, or at least minSize successes after
                                // minTime.
                                if (resultList.size + failures.get() >= hostNames.size || System.currentTimeMillis() - now > timeoutConfig.getPingTimeout()) {
                                    isDone.set(true)
                                    awaiter.onSuccess(resultList)
                                } else if (resultList.size >= minSize && System.currentTimeMillis() - now > minTime) {
                                    isDone.set(true)
                                    awaiter.onSuccess(resultList)
                                }
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                if (isDone.get()) return
                                // Counts this failure towards the all-answered total; errors never
                                // make the combined task fail.
                                if (resultList.size + failures.incrementAndGet() >= hostNames.size) {
                                    isDone.set(true)
                                    awaiter.onSuccess(resultList)
                                }
                            }

                        })
                }
            }

        }
    }

    companion object {

        /**
         * Tests reachability with InetAddress.isReachable on any interface under the options' TTL
         * and timeout, and records start, end, outcome and error in the log.
         */
        fun doJavaPing(
            address: InetAddress,
            pingOptions: PingOptions,
            pingLog: NewDistributeLog.PingLog
        ): PingResult {
            pingLog.javaPingStartTime = System.currentTimeMillis()
            pingLog.javaPingTimeout = pingOptions.getTimeoutMillis()
            pingLog.javaPingTTL = pingOptions.getTimeToLive()
            val result = PingResult(address)
            // nanoTime gives elapsed time unaffected by wall-clock changes; dividing by 1e6f turns
            // 12,500,000 ns into 12.5 ms.
            val start = System.nanoTime()
            try {
                AKLogger.info("start java ping by reachable test, address: ${address.hostAddress}")
                val isReached = address.isReachable(
                    null,
                    pingOptions.getTimeToLive(),
                    pingOptions.getTimeoutMillis()
                )
                result.timeTaken = (System.nanoTime() - start) / 1e6f
                result.isReachable = isReached
                // A false result without an exception means the timeout ran out, so it is logged
                // as a timeout.
                if (!isReached) {
                    result.error = "Timed Out"
                    pingLog.javaPingErrMsg = result.error
                }
            } catch (e: Exception) {
                // Exceptions are turned into an unreachable result instead of being thrown, so the
                // task chain sees a normal result.
                result.isReachable = false
                result.error = "IOException: " + e.message
                result.timeTaken = (System.nanoTime() - start) / 1e6f
                pingLog.javaPingErrMsg = result.error
                AKLogger.info("failed java ping by reachable test, address: ${address.hostAddress}, because: ${e.message}, time taken: ${result.timeTaken}")
            }
            pingLog.javaPingEndTime = System.currentTimeMillis()
            pingLog.javaPingIsSuccess = result.isReachable
            return result
        }

        /**
         * Treats a completed TCP connection to the given port within the timeout as reachable, and
         * logs the same fields as the other variant.
         */
        fun doJavaPing(
            address: InetAddress,
            port: String?,
            pingOptions: PingOptions,
            pingLog: NewDistributeLog.PingLog
        ): PingResult {
            pingLog.javaPingStartTime = System.currentTimeMillis()
            pingLog.javaPingTimeout = pingOptions.getTimeoutMillis()
            pingLog.javaPingTTL = pingOptions.getTimeToLive()
            val result = PingResult(address)
            var socket: Socket? = null
            val start = System.nanoTime()
            try {
                AKLogger.info("start java ping by socket connect, address: ${address.hostAddress}, " +
                        "port: $port, timeout: ${pingOptions.getTimeoutMillis()}")
                socket = Socket()
                // The port string is converted with ConvertUtils.s2i; the connect blocks for at
                // most the options' timeout.
                socket.connect(InetSocketAddress(address, ConvertUtils.s2i(port)), pingOptions.getTimeoutMillis())
                result.timeTaken = (System.nanoTime() - start) / 1e6f
                // Reachable only means the TCP connection was accepted; no data is exchanged.
                result.isReachable = true
            } catch (e: Exception) {
                e.printStackTrace()
                result.isReachable = false
                result.timeTaken = (System.nanoTime() - start) / 1e6f
                result.error = "socket connect failed: " + e.message
                pingLog.javaPingErrMsg = result.error
                AKLogger.info("failed java ping by socket connect, address: ${address.hostAddress}, " +
                        "port: $port, because: ${e.message}, time taken: ${result.timeTaken}")
            } finally {
                try {
                    // The socket is closed after both success and failure; an error on close is
                    // ignored so it cannot change the result.
                    socket?.close()
                } catch (e: Exception) {
                }
            }
            pingLog.javaPingEndTime = System.currentTimeMillis()
            // Written after the finally block, so the end time includes closing the socket.
            pingLog.javaPingIsSuccess = result.isReachable
            return result
        }

        /**
         * Runs the native ping with its own timeout and, only if it reports unreachable and
         * javaPingTimeout is above 0, a Java socket check with the second timeout.
         */
        fun pingWithDegrade(
            address: InetAddress,
            port: String?,
            timeoutConfig: TimeoutConfig,
            nativePingTimeout: Int,
            javaPingTimeout: Int,
            pingLog: NewDistributeLog.PingLog
        ): ITask<PingResult> {
            // A new helper per attempt gives each ping its own PingOptions while sharing the same
            // config and log.
            return Tasker.from(
                PingHelper(
                    timeoutConfig,
                    pingOptions = PingOptions(nativePingTimeout)
                ).startNativePing(address, pingLog)
            )
                .taskMap { result ->
                    if (!result.isReachable && javaPingTimeout > 0) {
                        // The Java result replaces the native one, so the caller sees only the
                        // last attempt's outcome.
                        PingHelper(
                            timeoutConfig,
                            pingOptions = PingOptions(javaPingTimeout)
                        ).startJavaPing(address, port, pingLog)
                    } else Tasker.success(result)
                }.toTask()
        }

        /**
         * Resolves the host under the config's resolve timeout, then hands the address to the
         * address-based overload.
         */
        fun pingWithDegrade(
            hostName: String,
            port: String?,
            timeoutConfig: TimeoutConfig,
            nativePingTimeout: Int,
            javaPingTimeout: Int,
            pingLog: NewDistributeLog.PingLog
        ): ITask<PingResult> {
            return Tasker
                .from(resolveHostIpAddress(timeoutConfig.getResolveHostTimeout(), hostName, pingLog))
                .taskMap {
                    pingWithDegrade(
                        it,
                        port,
                        timeoutConfig,
                        nativePingTimeout,
                        javaPingTimeout,
                        pingLog
                    )
                }
                .toTask()
        }

        /**
         * Resolves a host under a timeout and records DNS start, end, success and resolved IP in
         * the log.
         */
        fun resolveHostIpAddress(timeout: Long, host: String?, pingLog: NewDistributeLog.PingLog): ITask<InetAddress> {
            pingLog.pingDnsStartTime = System.currentTimeMillis()
            // An empty or null host fails at once with code 1001 without starting a lookup; the
            // start time is still logged.
            if (TextUtils.isEmpty(host)) return Tasker.error(GatewayResolveHostException(1001, "host is null"))
            return Tasker.from(runWithTimeout(timeout,
                Tasker.empty<InetAddress>()
                    .hookMap<InetAddress> { _, awaiter ->
                        UIHandler.runOnSubThread {
                            try {
                                // The blocking lookup runs on a sub thread; only
                                // UnknownHostException is mapped to a 1001 error.
                                awaiter.onSuccess(InetAddress.getByName(host))
                            } catch (e: UnknownHostException) {
                                e.printStackTrace()
                                awaiter.onError(GatewayResolveHostException(1001, e.message ?: "unknownHost!", e))
                            }
                        }
                    }
                    .toTask()
            ) {
                // Called with the start time, so the message reports the real elapsed milliseconds
                // alongside the limit.
                Tasker.error(
                    GatewayResolveHostException(
                        915, "resolve exhausted time: ${System.currentTimeMillis() - it}ms, max timeout: $timeout"
                    )
                )
            }).map {
                // The resolved IP is logged in text form for the success case only.
                pingLog.apply {
                    pingDnsEndTime = System.currentTimeMillis()
                    dnsIsSuccess = true
                    pingDNSIp = it.hostAddress
                }
                it
            }.doOnError {
                // Marks DNS as failed for lookup errors and timeouts alike, then passes the error
                // on.
                pingLog.apply {
                    pingDnsEndTime = System.currentTimeMillis()
                    dnsIsSuccess = false
                }
                Tasker.error(it)
            }.toTask()
        }

        // Forwards the task's result unless the timeout fires first; then the task is cancelled
        // and the result of onTimeout (called with the start time) is delivered instead.
        private fun <T> runWithTimeout(timeout: Long, task: ITask<T>, onTimeout: Func1<ITask<T>, Long>): ITask<T> {
            return Tasker.from(object : ITask<T> {
                override fun await(await: IAwait<T>) {
                    // Passed to onTimeout so that the timeout error can report how long the task
                    // ran.
                    val now = System.currentTimeMillis()
                    val disposableRef = AtomicReference<IDisposable>()
                    val isTimeout = AtomicBoolean(false)
                    val isDone = AtomicBoolean(false)
                    UIHandler.postDelay(Runnable {
                        // If the task already finished, the timer does nothing. The flag is taken
                        // in one step, so only one of the result and the timeout is delivered.
                        if (!isDone.compareAndSet(false, true)) return@Runnable
                        isTimeout.set(true)
                        // Cancels the inner task only if it has already handed over its
                        // disposable.
                        disposableRef.get()?.cancel()
                        // The timeout's replacement task answers the same awaiter, so the caller
                        // gets either the real result or this one.
                        onTimeout.call(now).await(await)
                    }, timeout)
                    task.await(object : IAwait<T> {
                        override fun onSubscribe(disposable: IDisposable) {
                            // Keeps the disposable only while the timer has not fired, so that a
                            // later cancel from the timer can reach the task.
                            if (!isTimeout.get()) {
                                disposableRef.set(disposable)
                            }
                        }

                        override fun onSuccess(tr: T?) {
                            // The same compare-and-set as the timer, so a late result after the
                            // timeout is dropped.
                            if (isDone.compareAndSet(false, true)) {
                                await.onSuccess(tr)
                            }
                        }

                        override fun onError(e: Throwable) {
                            if (isDone.compareAndSet(false, true)) {
                                await.onError(e)
                            }
                        }
                    })
                }
            }).toTask()
        }
    }

}
