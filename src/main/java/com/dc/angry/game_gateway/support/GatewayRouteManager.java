/*
 * Holds the three net configs, set from outside, and builds requesters from route data.
 * getRouteData fetches the route data from the HTTP config's hosts on a background thread;
 * createRequester fetches it anew on each call, picks the region, finds its wiring for the
 * protocol the requester class implies and builds the requester by reflection. The requesters read
 * their timeouts and the TCP settings from here.
 */
package com.dc.angry.game_gateway.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.game_gateway.GameGatewayServiceImpl;
import com.dc.angry.game_gateway.GatewayEnvironment;
import com.dc.angry.game_gateway.bean.GatewayProtocolWiringData;
import com.dc.angry.game_gateway.bean.GatewayRouteEntireData;
import com.dc.angry.game_gateway.bean.GatewayRouteRegionData;
import com.dc.angry.game_gateway.bean.GatewayRouteServerData;
import com.dc.angry.game_gateway.bean.ProtocolType;
import com.dc.angry.game_gateway.exception.GatewayRouteException;
import com.dc.angry.game_gateway.requester.DcdnGatewayRequester;
import com.dc.angry.game_gateway.requester.GatewayRequester;
import com.dc.angry.game_gateway.requester.HttpsGatewayRequester;
import com.dc.angry.game_gateway.util.HostSchemaHelper;
import com.dc.angry.utils.common.UIHandler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The gateway's net configs and its route data: the regions and, for each, the wiring of each
 * protocol. The route data comes from GET {host}:{port}/gateway/route of the HTTP config's hosts.
 */
public class GatewayRouteManager {

    public static final GatewayRouteManager INSTANCE = new GatewayRouteManager();

    private static final OkHttpClient HTTP = new OkHttpClient();

    private GameGatewayServiceImpl.Config.Tcp_net_config tcpNetConfig;
    private GameGatewayServiceImpl.Config.Http_net_config httpNetConfig;
    private GameGatewayServiceImpl.Config.DCDN_net_config dcdnNetConfig;

    /**
     * Asks each configured host in turn; GatewayRouteException(909) carries every host's error as
     * suppressed when none answers with route data.
     */
    public ITask<GatewayRouteEntireData> getRouteData() {
        // The config is captured when getRouteData is called, so a later setHttpNetConfig does not
        // change a fetch already created.
        GameGatewayServiceImpl.Config.Http_net_config config = httpNetConfig;
        return Tasker.empty().<GatewayRouteEntireData>hookMap((ignored, await) -> UIHandler.INSTANCE.runOnSubThread(() -> {
            GatewayRouteException failure = new GatewayRouteException(909, "no route data from " + config.getHosts());
            // A fresh client per fetch applies the current HTTP timeout to each whole call.
            OkHttpClient client = HTTP.newBuilder().callTimeout(config.http_timeout, TimeUnit.MILLISECONDS).build();
            for (String host : config.getHosts()) {
                String url = HostSchemaHelper.INSTANCE.toUrl(host, config.getPort()) + "/gateway/route";
                Request request = new Request.Builder().url(url).header("Gw-Key", GatewayEnvironment.getGwKey()).build();
                try (Response response = client.newCall(request).execute()) {
                    GatewayRouteServerData data = JSON.parseObject(response.body().string(), GatewayRouteServerData.class);
                    // A host counts only when its body parses and reports success; otherwise the
                    // next host is tried.
                    if (data != null && data.isRespondSuccess()) {
                        await.onSuccess(data.data);
                        return;
                    }
                    // A parsed failure is recorded with the server's code, or with -1 and nothing
                    // when the body parsed to null.
                    failure.addSuppressed(new GatewayRouteException(data == null ? -1 : data.code,
                            url + " answered " + (data == null ? "nothing" : data.info)));
                } catch (Exception e) {
                    // Network and parse errors land here and are kept as suppressed.
                    failure.addSuppressed(e);
                }
            }
            // Reached only when every host failed; two failing hosts give a 909 with two
            // suppressed errors.
            await.onError(failure);
        })).toTask();
    }

    /**
     * A requester of that class for the region (else the stored region, else the one the route
     * data names, which is then stored), on the wiring of its protocol.
     */
    public ITask<GatewayRequester> createRequester(Class<? extends GatewayRequester> clazz, String region) {
        // Any class other than the HTTPS and DCDN requesters is taken as the TCP protocol.
        ProtocolType protocol = clazz == HttpsGatewayRequester.class ? ProtocolType.HTTPS
                : clazz == DcdnGatewayRequester.class ? ProtocolType.DCDN : ProtocolType.DCRPC;
        return Tasker.from(getRouteData()).map(data -> {
            // An empty region argument falls back to the stored region; only when that is empty
            // too does the route data's own region apply.
            String name = TextUtils.isEmpty(region) ? RegionStore.getCurrentRegion().regionName : region;
            boolean guided = TextUtils.isEmpty(name);
            if (guided) name = data.getRegion();
            List<GatewayRouteRegionData> regions = data.getRouteItemDataList();
            // A null region list is treated as empty, which ends in the 911 error below.
            for (GatewayRouteRegionData regionData : regions == null ? Collections.<GatewayRouteRegionData>emptyList() : regions) {
                if (!TextUtils.equals(name, regionData.getRegionName())) continue;
                // With no region stored, the one the route data names becomes the current region.
                if (guided) RegionStore.saveRegion(new IBaseGatewayService.RegionInfo(name, regionData.getRegionId()));
                GatewayProtocolWiringData wiring = regionData.getSourceItem(protocol);
                // The region exists but has no wiring for this protocol: error 912.
                if (wiring == null) throw new GatewayRouteException(912, "region " + name + " has no " + protocol + " wiring");
                try {
                    // The requester class is built through its public constructor taking String,
                    // int, List and String, given the region's name and id and the wiring's hosts
                    // and port; a class without one fails with IllegalStateException.
                    return (GatewayRequester) clazz.getConstructor(String.class, int.class, List.class, String.class)
                            .newInstance(regionData.getRegionName(), regionData.getRegionId(), wiring.getHosts(), wiring.getPort());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Reached when no region's name equals the chosen one.
            throw new GatewayRouteException(911, "no route data for region " + name);
        }).toTask();
    }

    /**
     * Null until set; TCP requesters read it anew at each use, so a new config applies to later
     * connects, requests and heartbeats.
     */
    public GameGatewayServiceImpl.Config.Tcp_net_config getTcpNetConfig() {
        return tcpNetConfig;
    }

    public void setTcpNetConfig(GameGatewayServiceImpl.Config.Tcp_net_config tcpNetConfig) {
        this.tcpNetConfig = tcpNetConfig;
    }

    /**
     * Also null until set; getRouteData needs it, and HTTPS requesters read its timeout only when
     * first building their client.
     */
    public GameGatewayServiceImpl.Config.Http_net_config getHttpNetConfig() {
        return httpNetConfig;
    }

    public void setHttpNetConfig(GameGatewayServiceImpl.Config.Http_net_config httpNetConfig) {
        this.httpNetConfig = httpNetConfig;
    }

    /**
     * Read by DCDN requesters for their timeout, in place of the HTTP one.
     */
    public GameGatewayServiceImpl.Config.DCDN_net_config getDcdnNetConfig() {
        return dcdnNetConfig;
    }

    public void setDcdnNetConfig(GameGatewayServiceImpl.Config.DCDN_net_config dcdnNetConfig) {
        this.dcdnNetConfig = dcdnNetConfig;
    }
}
