package com.dc.angry.game_gateway.requester;

import com.dc.angry.api.interfaces.gateway.IGatewayNetworkChangeListener;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.base.arch.tuple.Tuple2;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.game_gateway.bean.ProtocolType;
import com.dc.angry.game_gateway.bean.WiringInfo;
import com.dc.angry.game_gateway.exception.GatewayUnreachableException;
import com.dc.angry.utils.common.UIHandler;

import java.util.List;

/**
 * One way of reaching the gateway of a region: the hosts and port of one protocol's wiring in the
 * route data.
 */
public abstract class GatewayRequester {

    protected final String regionName;
    protected final int regionId;
    protected final List<String> hosts;
    protected final String port;
    /**
     * The host of the last connection; null before the first.
     */
    protected volatile String host;
    private volatile boolean active;
    private volatile IGatewayNetworkChangeListener networkChangeListener;

    public GatewayRequester(String regionName, int regionId, List<String> hosts, String port) {
        this.regionName = regionName;
        this.regionId = regionId;
        this.hosts = hosts;
        this.port = port;
    }

    public abstract ProtocolType getProtocolType();

    /**
     * Connects to the first host that answers, off the caller's thread. The result is the wiring
     * reached and the milliseconds it took; when no host answers, GatewayUnreachableException
     * carries each host's error as suppressed.
     */
    public ITask<Tuple2<WiringInfo, Long>> connect() {
        return Tasker.empty().<Tuple2<WiringInfo, Long>>hookMap((ignored, await) -> UIHandler.INSTANCE.runOnSubThread(() -> {
            long start = System.currentTimeMillis();
            GatewayUnreachableException unreachable = new GatewayUnreachableException(1014,
                    getProtocolType().name() + " unreachable: " + hosts + ", port " + port);
            for (String candidate : hosts) {
                try {
                    open(candidate);
                    host = candidate;
                    await.onSuccess(new Tuple2<>(getAddress(), System.currentTimeMillis() - start));
                    return;
                } catch (Exception e) {
                    unreachable.addSuppressed(e);
                }
            }
            await.onError(unreachable);
        })).toTask();
    }

    /**
     * Opens the connection to one host, blocking; throws when the host does not answer.
     */
    protected abstract void open(String host) throws Exception;

    public abstract boolean isConnected();

    public abstract ITask<IGameGatewayService.GameGatewayRespondInfo> request(IGameGatewayService.GameGatewayRequestInfo request);

    public abstract void disconnect();

    public void release() {
        disconnect();
    }

    /**
     * The wiring of the last connection; null before the first.
     */
    public WiringInfo getAddress() {
        String current = host;
        return current == null ? null : new WiringInfo(current, port, getProtocolType().name());
    }

    public String getRegionName() {
        return regionName;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setNetworkChangeListener(IGatewayNetworkChangeListener listener) {
        this.networkChangeListener = listener;
    }

    /**
     * A connection lost by a requester in use is told to its listener.
     */
    protected void notifyDisconnected() {
        IGatewayNetworkChangeListener listener = networkChangeListener;
        if (active && listener != null) listener.onDisconnected();
    }
}
