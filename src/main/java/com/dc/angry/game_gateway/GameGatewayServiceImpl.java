/*
 * Routes game requests through one live gateway connection, chosen from the TCP, HTTPS, DCDN and
 * websocket requesters, and keeps callers waiting while that connection is built or rebuilt. The
 * distribute calls look up a requester in mRequesterMap. On a disconnect or unreachable error, the
 * request and its callback are parked in a retry queue and a connection attempt starts that steps
 * through protocols until one connects. A successful attempt stores the requester, clears
 * isPreparingRequester and replays the queue; a failed one fails both the parked requests and the
 * callers waiting on the connection. Region choice, one-shot cross-region requests and
 * network-loss handling reuse the same requester creation and release steps, and gateway monitors
 * hear connect and disconnect events through monitorOperator.
 */
package com.dc.angry.game_gateway;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.abstraction.abs.exception.AbsBusinessCodeException;
import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.api.interfaces.gateway.IGatewayNetworkChangeListener;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.helper.IMigrateDataHelper;
import com.dc.angry.api.service.internal.IGameGatewayInnerService;
import com.dc.angry.api.service.internal.IGatewayInnerService;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.arch.manager.DefaultAwaitManager;
import com.dc.angry.base.arch.manager.IAwaitManager;
import com.dc.angry.base.arch.tuple.Tuple2;
import com.dc.angry.base.arch.tuple.Tuple3;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.game_gateway.bean.GatewayRouteRegionData;
import com.dc.angry.game_gateway.bean.ProtocolType;
import com.dc.angry.game_gateway.exception.GatewayDisconnectException;
import com.dc.angry.game_gateway.exception.GatewayPreparingException;
import com.dc.angry.game_gateway.exception.GatewayRetryException;
import com.dc.angry.game_gateway.exception.GatewayRouteException;
import com.dc.angry.game_gateway.exception.GatewayTimeoutException;
import com.dc.angry.game_gateway.exception.GatewayUnreachableException;
import com.dc.angry.game_gateway.monitor.GatewayMonitorOperator;
import com.dc.angry.game_gateway.monitor.NetworkStatusListener;
import com.dc.angry.game_gateway.monitor.NetworkStatusMonitor;
import com.dc.angry.game_gateway.newlog.ConnectGatewayLogger;
import com.dc.angry.game_gateway.newlog.DistributeLogger;
import com.dc.angry.game_gateway.newlog.NewDistributeLog;
import com.dc.angry.game_gateway.requester.DcdnGatewayRequester;
import com.dc.angry.game_gateway.requester.GatewayRequester;
import com.dc.angry.game_gateway.requester.HttpsGatewayRequester;
import com.dc.angry.game_gateway.requester.TcpGatewayRequester;
import com.dc.angry.game_gateway.support.GatewayErrorHelper;
import com.dc.angry.game_gateway.support.GatewayResponseHelper;
import com.dc.angry.game_gateway.support.GatewayRouteManager;
import com.dc.angry.game_gateway.support.RegionStore;
import com.dc.angry.utils.common.ExHandleUtils;
import com.dc.angry.utils.common.MapUtils;
import com.dc.angry.utils.common.NetworkUtils;
import com.dc.angry.utils.common.UIHandler;
import com.dc.angry.utils.log.Agl;
import com.dc.angry.utils.time.TimeoutLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import lombok.Getter;

/**
 * One instance is registered under all four gateway interfaces, so game and plain gateway callers
 * share its requesters, its retry queue and its preparing flag.
 */
@ServiceProviders({
        @ServiceProvider(IGameGatewayService.class),
        @ServiceProvider(IGameGatewayInnerService.class),
        @ServiceProvider(IGatewayService.class),
        @ServiceProvider(IGatewayInnerService.class),
})
public class GameGatewayServiceImpl implements
        IServiceLifecycle<GameGatewayServiceImpl.Config>,
        IGameGatewayService,
        IGameGatewayInnerService,
        IGatewayService,
        IGatewayInnerService {

    // Gateway settings read by fastjson through the annotated constructors, each JSONField name
    // mapping to the field of the same name; onServiceLoad passes the three network sections on to
    // GatewayRouteManager.
    public static class Config {
        /**
         * TCP section; hosts stays assignable, while the port and the timeouts are fixed at
         * construction.
         */
        public static class Tcp_net_config {
            public final String port;
            public final int ping_timeout;
            public final int request_timeout;
            public final int connect_timeout;
            public final int resolve_timeout;
            public List<String> hosts;

            @JSONCreator
            public Tcp_net_config(
                    @JSONField(name = "port") String port,
                    @JSONField(name = "hosts") List<String> hosts,
                    @JSONField(name = "ping_timeout") int ping_timeout,
                    @JSONField(name = "connect_timeout") int connect_timeout,
                    @JSONField(name = "request_timeout") int request_timeout,
                    @JSONField(name = "resolve_timeout") int resolve_timeout) {
                this.port = port;
                this.hosts = hosts;
                this.ping_timeout = ping_timeout;
                // Raises any smaller configured connect timeout to 3000, so 1000 becomes 3000
                // while 5000 is kept; the other timeouts are stored as given.
                this.connect_timeout = Math.max(connect_timeout, 3000);
                this.request_timeout = request_timeout;
                this.resolve_timeout = resolve_timeout;
            }
        }

        /**
         * HTTPS section; port and hosts are read through Lombok-generated getters, and the timeout
         * is read directly.
         */
        public static class Http_net_config {
            @Getter
            private final String port;
            @Getter
            private final List<String > hosts;
            public final int http_timeout;

            @JSONCreator
            Http_net_config(
                    @JSONField(name = "port") String port,
                    @JSONField(name = "hosts") List<String> hosts,
                    @JSONField(name = "http_timeout")int http_timeout
            ){
                this.port = port;
                this.hosts = hosts;
                this.http_timeout = http_timeout;
            }
        }

        /**
         * DCDN section, built the same way as the HTTPS one.
         */
        public static class DCDN_net_config {
            @Getter
            private final String port;
            @Getter
            private final List<String> hosts;
            public final int dcdn_timeout;

            @JSONCreator
            DCDN_net_config(
                    @JSONField(name = "port") String port,
                    @JSONField(name = "hosts") List<String> hosts,
                    @JSONField(name = "dcdn_timeout")int dcdn_timeout
            ){
                this.port = port;
                this.hosts = hosts;
                this.dcdn_timeout = dcdn_timeout;
            }
        }

        /**
         * A section absent from the JSON is left null here, and onServiceLoad passes it on without
         * a check.
         */
        @JSONCreator
        public Config(@JSONField(name = "gw_key") String gw_key,
                      @JSONField(name = "tcp_net_config") Tcp_net_config tcp_net_config,
                      @JSONField(name = "http_net_config") Http_net_config http_net_config,
                      @JSONField(name = "dcdn_net_config") DCDN_net_config dcdn_net_config,
                      @JSONField(name = "gw_secret") String gw_secret){
            this.gw_key = gw_key;
            this.gw_secret = gw_secret;
            this.http_net_config = http_net_config;
            this.tcp_net_config = tcp_net_config;
            this.dcdn_net_config = dcdn_net_config;
        }

        public final String gw_key;
        public final String gw_secret;
        public final Http_net_config http_net_config;
        public final DCDN_net_config dcdn_net_config;
        public final Tcp_net_config tcp_net_config;
    }

    // These strings are both the keys of mRequesterMap and the accepted values of every requestKey
    // argument; an empty key selects by priority and turns on the Gw-Code check, and the
    // long-connection key selects TCP, else websocket.
    public static final String TCP_REQUESTER_TYPE = "tcp_requester_type";
    public static final String HTTPS_REQUESTER_TYPE = "https_requester_type";
    public static final String DCDN_REQUESTER_TYPE = "dcdn_requester_type";
    public static final String WEBSOCKET_REQUESTER_TYPE = "websocket_requester_type";
    public static final String LONG_CONNECTION_REQUESTER_TYPE = "long_connection_requester_type";
    // Each instance's own requesters: a gateway started again in the same process does not take
    // the earlier one's connections as its own. Its insertion order (TCP, HTTPS, DCDN, WEBSOCKET)
    // is the priority used by isGatewayPrepared and getAvailableRequester().
    // LONG_CONNECTION_REQUESTER_TYPE is never a key here.
    public final Map<String, GatewayRequester> mRequesterMap = new LinkedHashMap<>();

    {
        mRequesterMap.put(TCP_REQUESTER_TYPE, null);
        mRequesterMap.put(HTTPS_REQUESTER_TYPE, null);
        mRequesterMap.put(DCDN_REQUESTER_TYPE, null);
        mRequesterMap.put(WEBSOCKET_REQUESTER_TYPE, null);
    }

    // Fans connect and disconnect events out to the listeners added by registerGatewayMonitor.
    private final GatewayMonitorOperator monitorOperator = new GatewayMonitorOperator();

    // Set while a connection attempt runs, so only one attempt runs at a time.
    // prepareConnectGateway tests and sets it under this object's lock, and a second start fails
    // with GatewayPreparingException. refreshRequester clears it on success, and the error path of
    // prepareConnectGateway clears it on failure.
    private final AtomicBoolean isPreparingRequester = new AtomicBoolean(false);
    // Requests parked until the current connection attempt ends, each with the callback that
    // completes its caller's task; it is touched only from synchronized methods of this object.
    private final Map<IGameGatewayService.GameGatewayRequestInfo, IAwait<IGameGatewayService.GameGatewayRespondInfo>> mDistributeRetryMap = new HashMap<>();
    // The requester key each queued request was first sent with.
    private final Map<IGameGatewayService.GameGatewayRequestInfo, String> mDistributeRetryKeyMap = new HashMap<>();
    // Guards mGatewayConnectListenerSet only, separately from this object's lock.
    private final Object gatewayConnectionLock = new Object();
    // Callers that started prepareConnectGateway while another attempt ran; each is completed once
    // with that attempt's outcome and then removed.
    private final Set<IAwait<Unit>> mGatewayConnectListenerSet = new HashSet<>();

    // Set in onServiceLoad and read by getGwKey and getGwSecret.
    private Config mConfig;

    IPackageInnerService mPackageInnerService;

    IMigrateDataHelper mMigrateDataHelper;

    @Override
    public void onServiceLoad(Config config) {
        // Each protocol section is handed to the shared GatewayRouteManager here; nothing connects
        // until onServiceStart.
        this.mConfig = config;
        GatewayRouteManager.INSTANCE.setTcpNetConfig(mConfig.tcp_net_config);
        GatewayRouteManager.INSTANCE.setHttpNetConfig(mConfig.http_net_config);
        GatewayRouteManager.INSTANCE.setDcdnNetConfig(mConfig.dcdn_net_config);
    }

    @Override
    public void onServiceStart() {
        // The monitor is started and the loss and regain listener registered before the first
        // connection attempt is launched.
        NetworkStatusMonitor.getInstance().start();

        registerNetworkStatusListener();
        GatewayEnvironment.attach(this);

        // The first connection attempt runs with needWaiting true, no previous requester and the
        // empty key, so it degrades through all protocols starting at DCRPC. Its outcome is only
        // logged, as init_2002 on success or init_2003 with the error message on failure.
        Tasker.empty().taskMap(ignored -> this.prepareConnectGateway(true, null,""))
                .await(new Tasker.StubAwait<Unit>() {
                    @Override
                    public void onSuccess(Unit unit) {
                        logInitSuccess(unit);
                    }

                    private void logInitSuccess(Unit unit) {
                        AKLogger.event("android_init", "init_2002", new ILogService.EventBean(
                                ""
                        ));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AKLogger.event("android_init", "init_2003", new ILogService.EventBean(
                                e.getMessage()
                        ));
                    }
                });
    }

    @Override
    public void onServiceUnload() {

    }

    // Runs the empty-key distribute and pairs each response with its body converted to clazz.
    @Override
    public <T> ITask<Tuple2<IGameGatewayService.GameGatewayRespondInfo, T>> distributeWithConvert(IGameGatewayService.GameGatewayRequestInfo request, Class<T> clazz) {
        return Tasker.from(this.distribute(request))
                .map(it -> new Tuple2<IGameGatewayService.GameGatewayRespondInfo, T>(it, MapUtils.INSTANCE.convertJsonToObject(it.body, clazz)))
                .toTask();
    }

    // On network loss the TCP and HTTPS requesters are disconnected, and on its return they are
    // reconnected, each reconnection's result being discarded. DCDN and websocket entries are
    // skipped both ways, and nothing happens until the package service reports that it is
    // initialized. Entries stay in mRequesterMap, so a reconnected requester is counted by
    // isGatewayPrepared again without a new attempt.
    private void registerNetworkStatusListener() {
        NetworkStatusMonitor.getInstance().registerListener(new NetworkStatusListener() {
            @Override
            public void onNetworkLost() {
                if (!mPackageInnerService.isInitialized()) return;
                Map<String, GatewayRequester> requesterMap = getAllRequester();
                for (String key : requesterMap.keySet()) {
                    if (DCDN_REQUESTER_TYPE.equals(key) || WEBSOCKET_REQUESTER_TYPE.equals(key))
                        continue;
                    GatewayRequester gatewayRequester
                            = requesterMap.get(key);
                    if (gatewayRequester != null)
                        gatewayRequester.disconnect();
                }
            }

            @Override
            public void onNetworkAvailable() {
                if (!mPackageInnerService.isInitialized()) return;
                Map<String, GatewayRequester> requesterMap = getAllRequester();
                for (String key : requesterMap.keySet()) {
                    if (DCDN_REQUESTER_TYPE.equals(key) || WEBSOCKET_REQUESTER_TYPE.equals(key))
                        continue;
                    GatewayRequester gatewayRequester
                            = requesterMap.get(key);
                    if (gatewayRequester != null)
                        gatewayRequester.connect().await(new Tasker.StubAwait<>());
                }
            }
        });
    }

    // Adds the listener and, when a requester is already connected and no attempt runs, calls
    // onConnected at once. During an attempt the connect notice comes later, from
    // refreshRequester.
    @Override
    public void registerGatewayMonitor(IGatewayNetworkChangeListener listener) {
        monitorOperator.addListener(listener);

        if (this.isGatewayPrepared()) {
            if (!isPreparingRequester.get()) listener.onConnected();
        }
    }

    @Override
    public void unregisterGatewayMonitor(IGatewayNetworkChangeListener listener) {
        monitorOperator.removeListener(listener);
    }

    // True as soon as any entry, in map order, is non-null and connected; false for a map of
    // nulls, such as right after releaseAllRequester.
    @Override
    public boolean isGatewayPrepared() {
        for (String key : mRequesterMap.keySet()) {
            GatewayRequester requester = mRequesterMap.get(key);
            if (requester != null && requester.isConnected()) return true;
        }
        return false;
    }

    @Override
    public int getLogicalRegionId() {
        return RegionStore.getLogicalRegionId();
    }

    // Replays every queued request with fromRetryCheck true, so a failure here is returned instead
    // of being queued again. A request first sent without a key is replayed without one, so its
    // Gw-Code is still checked. Each request's result goes to its stored callback. The method holds
    // this object's lock the whole time, so new inserts wait, and the map is cleared only after
    // every entry has been dispatched.
    private synchronized void noticeRetryQueueTryAgain(String requestKey) {
        for (Map.Entry<IGameGatewayService.GameGatewayRequestInfo, IAwait<IGameGatewayService.GameGatewayRespondInfo>> entry : mDistributeRetryMap.entrySet()) {
            if (entry.getValue() != null) {
                distribute(entry.getKey(), true,
                        TextUtils.isEmpty(mDistributeRetryKeyMap.get(entry.getKey())) ? "" : requestKey)
                        .await(new Tasker.StubAwait<IGameGatewayService.GameGatewayRespondInfo>() {
                            @Override
                            public void onSuccess(IGameGatewayService.GameGatewayRespondInfo respondInfo) {
                                handleRetryResult(respondInfo);
                            }

                            private void handleRetryResult(IGameGatewayService.GameGatewayRespondInfo respondInfo) {
                                entry.getValue().onSuccess(respondInfo);
                            }

                            @Override
                            public void onError(Throwable e) {
                                entry.getValue().onError(e);
                            }
                        });
            }
            // Pauses through UIHandler.sleep(20) after every entry, including entries with a null
            // callback, while the lock is still held, so a longer queue holds other synchronized
            // calls back longer.
            UIHandler.INSTANCE.sleep(20);
        }
        AKLogger.info("RETRY: request retry again");
        mDistributeRetryMap.clear();
        mDistributeRetryKeyMap.clear();
    }

    // Fails every parked callback with the same exception and empties both maps. It is called from
    // prepareConnectGateway's error path, so one failed attempt ends all parked requests at once.
    private synchronized void noticeRetryQueueGiveUp(Throwable e) {
        for (Map.Entry<IGameGatewayService.GameGatewayRequestInfo, IAwait<IGameGatewayService.GameGatewayRespondInfo>> entry : mDistributeRetryMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onError(e);
            }
        }
        AKLogger.warn("RETRY: request give up retry");
        mDistributeRetryMap.clear();
        mDistributeRetryKeyMap.clear();
    }


    // Resolves a connected requester as a tuple of the requester, the second item of its connect
    // result, and the map key it belongs under. An empty or long-connection key runs the degrade
    // chain below; any other key goes to the two-argument overload, which tries only that key's
    // class, once.
    private ITask<Tuple3<GatewayRequester, Long, String>> findRequesterWithRequesterType(GatewayRequester requester,String region ,
                                                                          final Set<String> errMsgSet,String requestKey) {

        Agl.lm("--game findRequesterWithRequesterType　requesterType：" + requestKey);
        if (TextUtils.isEmpty(requestKey) || LONG_CONNECTION_REQUESTER_TYPE.equals(requestKey)) {
            // The first attempt reuses the class of the starting protocol, so after a failure the
            // current protocol is tried once more before retryWhen moves on; with no requester the
            // chain begins at DCRPC.
            ProtocolType startProtocolType;
            if (requester != null) {//如果原来有requester那么协议降级从当前协议的下一个协议开始降级，否则从TCP开始
                startProtocolType = requester.getProtocolType();
            } else {
                startProtocolType = ProtocolType.DCRPC;
            }
            // A one-element array lets the lambdas below advance the protocol between attempts;
            // the class is looked up from protocolType[0] on each run.
            final ProtocolType[] protocolType = {startProtocolType};
            //0: TCP协议，1: HTTPS
            final Class<? extends GatewayRequester>[] requesterClasses
                    = getRequesterClass(requestKey);
            return Tasker.just(() -> {
                        // requesterClasses is indexed by the ProtocolType ordinal, so the class
                        // order in getRequesterClass must follow the enum order. The ordinal must
                        // also stay below requesterClasses.length.
                        Class<? extends GatewayRequester> gatewayRequesterClass = requesterClasses[protocolType[0].ordinal()];
                        AKLogger.info("--GAME_DEGRADE: requester class: " + gatewayRequesterClass.getSimpleName() + "protocolType: " + protocolType[0].name());
                        return gatewayRequesterClass;
                    }).<Tuple3<GatewayRequester, Long, String>>hookMap((clazz, await) -> {
                        IAwaitManager<Tuple3<GatewayRequester, Long, String>> mgr = new DefaultAwaitManager<>();
                        mgr.offer(await);
                        Runnable timeOutTask = () -> mgr.
                                withError(new GatewayTimeoutException(1013));
                        // Only the TCP class gets the 10000 timeout, which fails the wait with
                        // GatewayTimeoutException(1013); HTTPS and DCDN attempts wait for
                        // createRequester and connect to finish.
                        if (clazz == TcpGatewayRequester.class) {
                            TimeoutLock.INSTANCE.asyncWait(10000, timeOutTask);
                        }
                        // Creates a requester for the region and connects it; the key chosen below
                        // is the slot in which refreshRequester will store it.
                        Tasker.from(GatewayRouteManager.INSTANCE.createRequester(clazz,region))
                                .taskMap(newRequester -> {
                                    // A class other than these three would map to the empty key,
                                    // but the arrays from getRequesterClass hold only these three.
                                    String key = clazz == TcpGatewayRequester.class ?
                                            TCP_REQUESTER_TYPE :
                                            (clazz == HttpsGatewayRequester.class ? HTTPS_REQUESTER_TYPE :
                                                    (clazz == DcdnGatewayRequester.class ? DCDN_REQUESTER_TYPE :
                                                            ""));
                                    return Tasker.from(newRequester.connect())
                                            .map(connectResult -> new Tuple3<>(newRequester, connectResult.getItem2(), key))
                                            .toTask();
                                })
                                .await(new Tasker.StubAwait<Tuple3<GatewayRequester, Long, String>>() {
                                    @Override
                                    public void onSuccess(Tuple3<GatewayRequester, Long, String> requesterInfo) {
                                        onRequesterReady(requesterInfo);
                                    }

                                    private void onRequesterReady(Tuple3<GatewayRequester, Long, String> requesterData) {
                                        // the await was already released by the timeout, so the late requester is closed
                                        if (mgr.isEmpty()) {
                                            requesterData.getItem1().disconnect();
                                            return;
                                        }
                                        // The timeout is cancelled before the requester is handed
                                        // on.
                                        TimeoutLock.INSTANCE.cancel(timeOutTask);
                                        mgr.withSuccess(requesterData);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The timeout is also cancelled for non-TCP classes, where
                                        // none was scheduled; the error then goes to retryWhen.
                                        TimeoutLock.INSTANCE.cancel(timeOutTask);
                                        mgr.withError(e);
                                    }

                                });
                    })
                    .retryWhen((e, retryCount) -> {
                        // Cycle to the next class in requesterClasses, wrapping with modulo.
                        // Example with three classes starting at ordinal 1: the order is 1, 2, 0.
                        // The chain stops once the rotation is back at the starting protocol and
                        // retryCount is above zero. With the single long-connection class, the
                        // next index is always the start, so only the retryCount > 0 check decides
                        // when to stop.
                        int nextIndex = (protocolType[0].ordinal() + 1) % requesterClasses.length;
                        protocolType[0] = ProtocolType.values()[nextIndex];
                        if (protocolType[0] == startProtocolType && retryCount > 0) {
                            AKLogger.info("--GAME_DEGRADE: stop GAME_DEGRADE to: " + protocolType[0].name() + ", retry count: " + retryCount);
                            return Tasker.error(e);
                        }
                        AKLogger.info("--GAME_DEGRADE: start GAME_DEGRADE to: " + protocolType[0].name());
                        // errMsgSet is null when called from distributeTo. Under
                        // prepareConnectGateway it collects each failed attempt's message, plus
                        // those of suppressed errors from business-code exceptions, for the
                        // failure log.
                        if (errMsgSet != null) {
                            errMsgSet.add(GatewayErrorHelper.getErrorMessage(e));
                            if (e instanceof AbsBusinessCodeException) {
                                AbsBusinessCodeException be = (AbsBusinessCodeException) e;
                                List<Throwable> throwableList = be.takeSuppressedErrors();
                                for (Throwable suppressed : throwableList) {
                                    if (suppressed != null) {
                                        errMsgSet.add(GatewayErrorHelper.getErrorMessage(suppressed));
                                    }
                                }
                            }
                        }
                        // Returning success lets the chain run again with the class for the new
                        // protocolType[0].
                        return Tasker.success(Unit.INSTANCE);
                    })
                    .toTask();
        } else {
            return findRequesterWithRequesterType(region,requestKey);
        }
    }

    // Returns three classes in TCP, HTTPS, DCDN order for every key except the long-connection
    // one, which gets TCP alone, so a push connection never degrades to HTTPS or DCDN.
    private Class<? extends GatewayRequester>[] getRequesterClass(String requestKey) {
        return !LONG_CONNECTION_REQUESTER_TYPE.equals(requestKey)
                ? new Class[]{TcpGatewayRequester.class, HttpsGatewayRequester.class, DcdnGatewayRequester.class} :
                new Class[]{TcpGatewayRequester.class};
    }


    // Single attempt with the class named by requestKey: the HTTPS and DCDN keys get their own
    // classes, and the websocket key or any other key gets the TCP class. The key is returned
    // unchanged, so a websocket request's TCP-class requester is stored under the websocket key.
    // There is no timeout and no retry; a failure goes straight to prepareConnectGateway's error
    // path.
    private ITask<Tuple3<GatewayRequester, Long, String>>  findRequesterWithRequesterType(String regionName,String requestKey) {

        AKLogger.info("--GAME_DEGRADE: current protocol: "+ requestKey);

        return Tasker.just(() -> {
            Class<? extends GatewayRequester> clazz = TcpGatewayRequester.class;
            if (HTTPS_REQUESTER_TYPE.equals(requestKey)) {
                clazz = HttpsGatewayRequester.class;
            } else if (DCDN_REQUESTER_TYPE.equals(requestKey)) {
                clazz = DcdnGatewayRequester.class;
            } else if (WEBSOCKET_REQUESTER_TYPE.equals(requestKey)) {
                clazz = TcpGatewayRequester.class;
            }
            AKLogger.info("--GAME_DEGRADE: requester class: " + clazz.getSimpleName());
            return clazz;
        }).<Tuple3<GatewayRequester, Long, String>>hookMap((clazz, await) -> {
            IAwaitManager<Tuple3<GatewayRequester, Long, String>> mgr = new DefaultAwaitManager<>();
            mgr.offer(await);
            Tasker.from(GatewayRouteManager.INSTANCE.createRequester(clazz, regionName))
                    .taskMap(newRequester -> Tasker.from(newRequester.connect())
                            .map(connectResult -> new Tuple3<>(newRequester, connectResult.getItem2(), requestKey))
                            .toTask())
                    .await(new Tasker.StubAwait<Tuple3<GatewayRequester, Long, String>>() {
                        @Override
                        public void onSuccess(Tuple3<GatewayRequester, Long, String> requesterInfo) {
                            forwardResult(requesterInfo);
                        }

                        private void forwardResult(Tuple3<GatewayRequester, Long, String> requesterData) {
                            mgr.withSuccess(requesterData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mgr.withError(e);
                        }
                    });
        }).toTask();
    }

    // Answers at once when any requester is connected. Otherwise it starts, or waits on, a degrade
    // chain that begins at the current TCP entry's protocol when that entry exists.
    @Override
    public ITask<Unit> checkGatewayConnection() {
        if (this.isGatewayPrepared()) return Tasker.success(Unit.INSTANCE);
        return Tasker.from(this.prepareConnectGateway(true, mRequesterMap.get(TCP_REQUESTER_TYPE), "")).toTask();
    }

    // Fire-and-forget attempt used by insertToRetryQueue. With needWaiting false, finding another
    // attempt running counts as success, since that attempt's end replays or fails the queue
    // anyway.
    private void prepareConnectGatewayWithoutResult(GatewayRequester requester, String  requesterType) {
        prepareConnectGateway(false, requester,requesterType).await(new Tasker.StubAwait<>());
    }

    // Order: claim isPreparingRequester, find a requester, store it through refreshRequester
    // (which also replays the retry queue), then release the connection waiters and log. Only the
    // run that set the flag clears it; a run rejected with GatewayPreparingException leaves the
    // flag to its owner.
    private ITask<Unit> prepareConnectGateway(boolean needWaiting, GatewayRequester requester,String requesterType) {
        Agl.lm("--game  prepareConnectGateway requesterType:" + requesterType);
        NewDistributeLog.ConnectGateway connectLog = new NewDistributeLog.ConnectGateway();
        // Collects the distinct error messages of all degrade attempts for logFailure.
        Set<String> errMsgSet = new CopyOnWriteArraySet<>();

        return Tasker.just(() -> {
            // Checking and setting under this object's lock means that of two concurrent starts,
            // the second always sees the flag and throws.
            synchronized (GameGatewayServiceImpl.this) {
                if (isPreparingRequester.get()) {
                    throw new GatewayPreparingException();
                }
                isPreparingRequester.set(true);
            }
            ConnectGatewayLogger.logStart(connectLog);
            return Unit.INSTANCE;
        }).taskMap(ignored -> findRequesterWithRequesterType(requester, null, errMsgSet,requesterType))
                .map(it -> {
                    // refreshRequester clears the flag once the requester is in the map, before
                    // the waiters are told. A waiter arriving after this is answered directly
                    // from isGatewayPrepared instead of being queued.
                    refreshRequester(it.getItem1(),it.getItem3());
                    noticeConnectionQueueSuccess();
                    ConnectGatewayLogger.logSuccess(connectLog, it.getItem1(), it.getItem2());
                    return Unit.INSTANCE;
                })
                .doOnError(throwable -> {
                    // A rejected start is not treated as a gateway failure: with needWaiting the
                    // caller joins the running attempt's waiters, and otherwise the task just
                    // succeeds.
                    if (throwable instanceof GatewayPreparingException) {
                        if (!needWaiting) return Tasker.success(Unit.INSTANCE);
                        return insertToConnectionQueue();
                    }
                    // The flag is cleared before the queues are failed, so callers told of the
                    // failure are not parked again when they send again.
                    isPreparingRequester.set(false);
                    Tuple2<Integer, String> errData = GatewayErrorHelper.getErrorCodeAndMessage(throwable);
                    // Every failure reaches callers as GATEWAY_DISCONNECT, carrying the code and
                    // message that GatewayErrorHelper derives from the cause, and the same
                    // exception goes to parked requests, to waiters and to the returned task.
                    IGameGatewayService.GatewayEx ex = IGameGatewayService.GatewayExFactory
                            .GATEWAY_DISCONNECT.create(throwable, errData.getItem1(), errData.getItem2());
                    noticeRetryQueueGiveUp(ex);
                    noticeConnectionQueueFailed(ex);
                    ConnectGatewayLogger.logFailure(connectLog, throwable, errMsgSet);
                    return Tasker.error(ex);
                })
                .toTask();
    }


    // Completes every waiter and empties the set under gatewayConnectionLock, so each waiter is
    // told once.
    private void noticeConnectionQueueSuccess() {
        synchronized (gatewayConnectionLock) {
            for (IAwait<Unit> it : mGatewayConnectListenerSet) {
                it.onSuccess(Unit.INSTANCE);
            }
            AKLogger.info("CONNECTION: GAME网关连接监听被告知成功了...");
            mGatewayConnectListenerSet.clear();
        }
    }

    // Same as the success form, except that each waiter receives the attempt's exception.
    private void noticeConnectionQueueFailed(Throwable e) {
        synchronized (gatewayConnectionLock) {
            for (IAwait<Unit> it : mGatewayConnectListenerSet) {
                it.onError(e);
            }
            AKLogger.info("CONNECTION: GAME网关连接监听被告知失败了...");
            mGatewayConnectListenerSet.clear();
        }
    }

    // Parks the caller's await until the running attempt ends. The flag is read again under
    // gatewayConnectionLock because the attempt may have ended since GatewayPreparingException was
    // thrown; in that case the caller gets success if any requester is connected, else
    // GATEWAY_DISCONNECT with code 1012.
    private ITask<Unit> insertToConnectionQueue() {
        return Tasker.empty()
                .<Unit>hookMap((ignored, await) -> {
                    synchronized (gatewayConnectionLock) {
                        if (isPreparingRequester.get()) {
                            AKLogger.info("CONNECTION: GAME网关连接监听被插入等待队列中...");
                            mGatewayConnectListenerSet.add(await);
                        } else {
                            if (isGatewayPrepared()) {
                                await.onSuccess(Unit.INSTANCE);
                            } else {
                                await.onError(IGameGatewayService.GatewayExFactory.GATEWAY_DISCONNECT.create(1012));
                            }
                        }
                    }
                })
                .toTask();
    }

    // Parks a request with its callback and requester key, then starts an attempt from the failing
    // requester unless one already runs. Requests to adtrace.v2 and sdkerr fail at once with 1011
    // and are never parked, and a request already parked with a callback fails with 1010.
    private synchronized void insertToRetryQueue(IGameGatewayService.GameGatewayRequestInfo request, IAwait<IGameGatewayService.GameGatewayRespondInfo> pendingCb
            , GatewayRequester requester, String requestKey) {
        if (request.servicePath.equals("adtrace.v2") ||
                request.servicePath.equals("sdkerr")) {
            pendingCb.onError(new GatewayRetryException(1011));
        } else {
            if (mDistributeRetryMap.containsKey(request) && mDistributeRetryMap.get(request) != null) {
                pendingCb.onError(new GatewayRetryException(1010));
            } else {
                AKLogger.info("RETRY: request insert to queue");
                mDistributeRetryMap.put(request, pendingCb);
                mDistributeRetryKeyMap.put(request, requestKey);
                if (!isPreparingRequester.get()) prepareConnectGatewayWithoutResult(requester,requestKey);
            }
        }
    }

    // Returns a task that stays pending until the retry queue settles it, either through the
    // replay in refreshRequester or through noticeRetryQueueGiveUp. A request already in the queue
    // fails at once with the given error, or with 1009 when none is given, as happens from
    // distribute's preparing branch.
    private synchronized ITask<IGameGatewayService.GameGatewayRespondInfo> checkBeforeToRetryQueue(IGameGatewayService.GameGatewayRequestInfo request, Throwable e,
                                                                                                   GatewayRequester requester, String requestKey) {
        Agl.lm("--game  checkBeforeToRetryQueue requesterType:" + requestKey);
        if (mDistributeRetryMap.containsKey(request)) {
            if (e == null) e = new GatewayRetryException(1009);
            AKLogger.warn("RETRY: insert to queue failed, exist another one already. info: " + JSON.toJSONString(request));
            return Tasker.error(e);
        } else {
            return Tasker.empty()
                    .<IGameGatewayService.GameGatewayRespondInfo>hookMap((ignored, pendingCb) -> insertToRetryQueue(request, pendingCb, requester, requestKey))
                    .toTask();
        }
    }

    // Core path for every distribute overload and for the replay. The checks run when the task
    // runs, in this order: a null request gives a parameter error, no network gives 1008, a
    // running attempt parks the request, and a missing or unconnected requester gives
    // GatewayDisconnectException(1015). Example: with every entry null and the empty key, 1015 is
    // raised, doOnError parks the request and starts an attempt, and on connect refreshRequester
    // replays it with fromRetryCheck true, which completes the caller's original task.
    private ITask<IGameGatewayService.GameGatewayRespondInfo> distribute(IGameGatewayService.GameGatewayRequestInfo request, boolean fromRetryCheck,String requesterType) {
        Agl.lm("--game distribute start request..."+"requesterType: " + requesterType);
        NewDistributeLog.DistributeLog distributeLog = new NewDistributeLog.DistributeLog();
        // Looked up before the task runs; it is used for logging and as the degrade start when
        // parking, while the request itself goes to a fresh lookup.
        GatewayRequester availableRequester = getAvailableRequester(requesterType);
        return Tasker.from(() -> {
                    DistributeLogger.logStart(distributeLog, availableRequester);
                    if (request == null) {
                        IGameGatewayService.GatewayEx giveUpEx = IGameGatewayService.GatewayExFactory.SG_GATEWAY_PARAM_ERROR.create("网关请求参数错误");
                        DistributeLogger.logFailure(distributeLog, null, availableRequester, fromRetryCheck, giveUpEx);
                        return Tasker.error(giveUpEx);
                    }

                    if (!NetworkUtils.isConnected()) {
                        IGameGatewayService.GatewayEx giveUpEx = IGameGatewayService.GatewayExFactory.SG_GATEWAY_DISCONNECT.create(null, 1008, "用户网络不可用");
                        DistributeLogger.logFailure(distributeLog, request, availableRequester, fromRetryCheck, giveUpEx);
                        return Tasker.error(giveUpEx);
                    }
                    // While an attempt runs nothing is sent; the request waits for that attempt's
                    // replay or give-up.
                    if (isPreparingRequester.get()) {
                        return checkBeforeToRetryQueue(request, null, availableRequester, requesterType);
                    } else {
                        GatewayRequester requester = getAvailableRequester(requesterType);
                        if (requester == null) {
                            Agl.lm("--game  gatewayRequester = null requesterType:" + requesterType);
                            return Tasker.error(new GatewayDisconnectException(1015));
                        }
                        if (!requester.isConnected()) {
                            Agl.lm("--game  isConnectState = false requesterType:" + requesterType);
                            return Tasker.error(new GatewayDisconnectException(1015));
                        }
                        return getAvailableRequester(requesterType).request(request);
                    }
                }).map(it -> {
                    // The Gw-Code header is turned into an exception only for the empty key and
                    // only for requests that are not one-way; keyed and push requests get a
                    // non-success response back as it is.
                    if ((TextUtils.isEmpty(requesterType)) && (!GatewayResponseHelper.INSTANCE
                            .isSuccess(it) && !request.isOneWay)) {
                        throw GatewayErrorHelper.createGwCodeException(GatewayResponseHelper.INSTANCE.getHeader(it.header, "Gw-Code"));
                    } else {
                        return it;
                    }
                })
                .map(it -> {
                    DistributeLogger.logSuccess(distributeLog, request, getAvailableRequester(requesterType), fromRetryCheck);
                    return it;
                })
                .doOnError(throwable -> {
                    DistributeLogger.logFailure(distributeLog, request, getAvailableRequester(requesterType), fromRetryCheck, throwable);
                    if (!fromRetryCheck && (throwable instanceof GatewayDisconnectException ||
                            (throwable instanceof GatewayUnreachableException)
                    )) {
                        AKLogger.warn("请求时发生网络不可达异常，错误信息【" + ExHandleUtils.exMsg(throwable) + "】" + "+requesterType: " + requesterType);
                        return checkBeforeToRetryQueue(request, throwable, getAvailableRequester(requesterType), requesterType);
                    }
                    return Tasker.error(GatewayErrorHelper.convertDistributeError(throwable));
                })
                .toTask();
    }

    // Synchronized with refreshRequester and releaseAllRequester. A key absent from the map yields
    // null, which distribute turns into 1015.
    private synchronized GatewayRequester getAvailableRequester(String requestKey) {
        if (LONG_CONNECTION_REQUESTER_TYPE.equals(requestKey)) {
            return getAvailableLongRequester();
        } else if (TextUtils.isEmpty(requestKey)) {
            return getAvailableRequester();
        }
        return mRequesterMap.get(requestKey);
    }

    // Default entry: the empty key, so the requester is picked by priority and the Gw-Code is
    // checked.
    @Override
    public ITask<IGameGatewayService.GameGatewayRespondInfo> distribute(IGameGatewayService.GameGatewayRequestInfo request) {
        return this.distribute(request, false,"");
    }

    // Targets the requester stored under requestKey; a non-empty key skips the Gw-Code check.
    @Override
    public ITask<IGameGatewayService.GameGatewayRespondInfo> distribute(IGameGatewayService.GameGatewayRequestInfo request,String requestKey) {
        return this.distribute(request, false,requestKey);
    }

    // Push traffic uses the long-connection key: TCP if connected, else websocket, and a
    // reconnection for it only ever tries the TCP class.
    @Override
    public ITask<IGameGatewayService.GameGatewayRespondInfo> distributeFromPush(IGameGatewayService.GameGatewayRequestInfo request) {
        return this.distribute(request, false, LONG_CONNECTION_REQUESTER_TYPE);
    }

    // Sends one request to a named region over a requester of its own, which never enters
    // mRequesterMap, the retry queue or the monitors. That requester comes from a full degrade
    // chain starting at DCRPC and is disconnected after a response or a request error; the Gw-Code
    // is checked on every response that is not one-way.
    @Override
    public ITask<IGameGatewayService.GameGatewayRespondInfo> distributeTo(
            IGameGatewayService.GameGatewayRequestInfo request,
            String region
    ) {
        Agl.lm("--game tcp distributeTo...regionName: " + region);
        if (request == null || TextUtils.isEmpty(region)) {
            return Tasker.error(IGameGatewayService.GatewayExFactory.SG_GATEWAY_PARAM_ERROR.create());
        }
        return Tasker.from(() -> {
                    if (!NetworkUtils.isConnected()) {
                        return Tasker.error(IGameGatewayService.GatewayExFactory.SG_GATEWAY_DISCONNECT.create(1008));
                    }
                    return findRequesterWithRequesterType(null ,region, null,"");
                }).taskMap(it -> Tasker.from(it.getItem1().request(request))
                        .map(resp -> {
                            //close the channel to the gateway
                            it.getItem1().disconnect();
                            return resp;
                        })
                        .doOnError(throwable -> {
                            it.getItem1().disconnect();
                            return Tasker.error(throwable);
                        })
                        .toTask()
                ).map(it -> {
                    if ((!GatewayResponseHelper.INSTANCE
                            .isSuccess(it) && !request.isOneWay)) {
                        throw GatewayErrorHelper.createGwCodeException(GatewayResponseHelper.INSTANCE.getHeader(it.header, "Gw-Code"));
                    } else {
                        return it;
                    }
                })
                .doOnError(throwable -> Tasker.error(GatewayErrorHelper.convertDistributeError(throwable)))
                .toTask();
    }

    // Lists the non-empty region names of the route data in their stored order; a null or empty
    // region list gives an empty list, and errors are converted to region errors.
    @Override
    public ITask<List<String>> getRegionList() {
        return Tasker.from(GatewayRouteManager.INSTANCE.getRouteData())
                .map(routeEntireData -> {
                    List<String> regionInfoList = new ArrayList<>();
                    List<GatewayRouteRegionData> regionDataList = routeEntireData.getRouteItemDataList();
                    if (regionDataList == null || regionDataList.isEmpty()) {
                        return regionInfoList;
                    }
                    for (GatewayRouteRegionData regionData : regionDataList) {
                        if (!TextUtils.isEmpty(regionData.getRegionName())) regionInfoList.add(regionData.getRegionName());
                    }
                    return regionInfoList;
                })
                .doOnError(throwable -> {
                    return Tasker.error(GatewayErrorHelper.convertRegionError(throwable));
                })
                .toTask();
    }


    // Returns at once when the region equals that of the requester getAvailableRequester()
    // returns. Otherwise it saves the matching region, releases every requester and runs a fresh
    // degrade chain from DCRPC. A name missing from the route data fails with
    // GatewayRouteException(910) before anything is released.
    @Override
    public ITask<AngryVoid> chooseRegion(String region) {
        Agl.lm("--game chooseRegion region： " + region);
        if (TextUtils.isEmpty(region)) {
            return Tasker.error(IGameGatewayService.GatewayExFactory.GATEWAY_PARAM_ERROR.create());
        }
        if (this.getAvailableRequester() != null && region.equals(this.getAvailableRequester().getRegionName())) {
            return Tasker.success(AngryVoid.instance);
        }
        return Tasker.from(GatewayRouteManager.INSTANCE.getRouteData())
                .map(it -> {
                    for (GatewayRouteRegionData regionData : it.getRouteItemDataList()) {
                        if (regionData.getRegionName().equals(region)) {
                            RegionStore.saveRegion(new IGameGatewayService.RegionInfo(regionData.getRegionName(), regionData.getRegionId()));
                            releaseAllRequester();
                            return Unit.INSTANCE;
                        }
                    }
                    throw new GatewayRouteException(910, "region info mismatch, choose region is: " + region + ", route data is: " + MapUtils.INSTANCE.toJsonString(it));
                })
                .taskMap(ignored -> this.prepareConnectGateway(true, null,""))
                .map(it -> AngryVoid.instance)
                .doOnError(throwable -> {
                    return Tasker.error(GatewayErrorHelper.convertRegionError(throwable));
                }).toTask();
    }

    // Priority pick: the first connected entry in map order. When none is connected the loop ends
    // on the last key, so the websocket entry is returned, null or not. Example: TCP null and
    // HTTPS connected gives HTTPS; all entries disconnected gives whatever WEBSOCKET holds.
    private GatewayRequester getAvailableRequester() {
        GatewayRequester availableRequester = null;
        for (String key : mRequesterMap.keySet()) {
            availableRequester = mRequesterMap.get(key);
            if (availableRequester != null && availableRequester.isConnected()) break;
        }
        return availableRequester;
    }

    // TCP if connected, else websocket if connected, else the TCP entry as it stands, which may be
    // null or disconnected.
    private GatewayRequester getAvailableLongRequester() {
        GatewayRequester tcpGw = mRequesterMap.get(TCP_REQUESTER_TYPE);
        if (tcpGw != null && tcpGw.isConnected()) return tcpGw;
        GatewayRequester websocketGw = mRequesterMap.get(WEBSOCKET_REQUESTER_TYPE);
        if (websocketGw != null && websocketGw.isConnected()) return websocketGw;
        return mRequesterMap.get(TCP_REQUESTER_TYPE);
    }

    // Releases the requester stored under the key; clearing the slot is left to the caller.
    private void releaseRequester(String requestKey) {
        releaseRequester(mRequesterMap.get(requestKey));
    }

    // Marks the requester inactive, tells the monitors of a disconnect and releases it; a null
    // requester does nothing, so an empty slot sends no event.
    private synchronized void releaseRequester(GatewayRequester requester) {
        Agl.lm("--game 清空单个请求器数据 指定requester");
        if (requester != null) {
            requester.setActive(false);
            monitorOperator.notifyDisconnected();
            requester.release();
        }
    }

    // Empties the host cache that refreshRequester fills for HTTPS, then releases and nulls each
    // slot. A put to an existing key does not change the LinkedHashMap's structure, so the keySet
    // loop is not disturbed and the priority order survives. Each non-null requester sends its own
    // disconnect notice.
    private synchronized void releaseAllRequester() {
        Agl.lm("--game 清空所有请求器数据");
        GatewayEnvironment.HostCache.getInstance().clear();

        Set<String> keys = mRequesterMap.keySet();
        for (String key : keys) {
            releaseRequester(key);
            mRequesterMap.put(key, null);
        }
    }

    // Returns the map field itself rather than a copy, so the network listener sees the current
    // entries.
    private Map<String, GatewayRequester> getAllRequester() {
        return mRequesterMap;
    }

    // Installs a requester that has just connected. The old one under the same key is released
    // first, which sends a disconnect notice before the connect notice below. The flag is cleared
    // before the replay, so the replayed distribute calls reach the requester instead of being
    // parked again.
    private synchronized void refreshRequester(GatewayRequester requester,String requestKey) {
        GatewayRequester oldRequester = mRequesterMap.get(requestKey);
        Agl.lm("--game gateway refreshRequester requestKey " + requestKey);
        releaseRequester(oldRequester);
        requester.setActive(true);
        // Only HTTPS requesters record their host and port in the host cache, which
        // releaseAllRequester clears.
        if(HTTPS_REQUESTER_TYPE.equals(requestKey)) GatewayEnvironment.HostCache.getInstance().put(requester.getAddress().getHost(),requester.getAddress().getPort());
        mRequesterMap.put(requestKey, requester);
        isPreparingRequester.set(false);
        // Later connect and disconnect events of this requester reach the monitors, with its key
        // in the log line.
        requester.setNetworkChangeListener(new IGatewayNetworkChangeListener() {
            @Override
            public void onConnected() {
                Agl.lm("--game request refreshRequester -- onConnected  "+requestKey);
                monitorOperator.notifyConnected();
            }

            @Override
            public void onDisconnected() {
                Agl.lm("--game request refreshRequester -- onDisconnected  "+requestKey);
                monitorOperator.notifyDisconnected();
            }
        });

        monitorOperator.notifyConnected();
        // The replay runs here, under this object's lock (it is reentrant), so a request queued
        // after this connection for the next one is not taken by this replay.
        noticeRetryQueueTryAgain(requestKey);
    }


    // Forgets the saved region and drops all requesters without starting a new attempt; the next
    // empty-key distribute then fails with 1015 and is parked, and parking starts an attempt.
    @Override
    public void cleanRegionCache() {
        Agl.lm("--game cleanRegionCache");
        RegionStore.clearRegion();
        releaseAllRequester();
    }

    @Override
    public IGameGatewayService.RegionInfo getCurrentRegion() {
        return RegionStore.getCurrentRegion();
    }

    // Host of the long-connection requester, or empty when there is none or it has no address.
    @Override
    public String getPushRequestHost() {

        GatewayRequester gatewayRequester = this.getAvailableLongRequester();
        if (gatewayRequester == null) {
            return "";
        }
        if (gatewayRequester.getAddress() == null) {
            return "";
        }
        return getAvailableLongRequester().getAddress().getHost();
    }

    // Both credentials come from the config given to onServiceLoad.
    @Override
    public String getGwKey() {
        return mConfig.gw_key;
    }

    @Override
    public String getGwSecret() {
        return mConfig.gw_secret;
    }

    /**
     * The plain gateway service's requests go the same way as the game gateway's.
     */
    @Override
    public ITask<GatewayRespondInfo> distribute(GatewayRequestInfo request) {
        // Only servicePath, httpPath and body are copied, and the copy goes through the empty-key
        // path with its Gw-Code check; the final map only widens the response type.
        IGameGatewayService.GameGatewayRequestInfo gameRequest = new IGameGatewayService.GameGatewayRequestInfo();
        gameRequest.servicePath = request.servicePath;
        gameRequest.httpPath = request.httpPath;
        gameRequest.setBody(request.getBody());
        return Tasker.from(this.distribute(gameRequest)).<GatewayRespondInfo>map(it -> it).toTask();
    }

    /**
     * The game gateway is reached with its key and holds no authorization token.
     */
    @Override
    public String getAuthorizationToken() {
        return "";
    }
}
