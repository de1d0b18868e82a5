/*
 * Speaks to the gateway over separate HTTP calls. connect, from the base class, calls open on each
 * host until a GET of the gateway URL succeeds, which sets the connected flag and the base class's
 * host; request then posts to that host asynchronously, and any transport failure clears the flag.
 * disconnect only clears the flag, as this class holds no socket of its own.
 */
package com.dc.angry.game_gateway.requester;

import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.game_gateway.GatewayEnvironment;
import com.dc.angry.game_gateway.bean.ProtocolType;
import com.dc.angry.game_gateway.exception.GatewayUnreachableException;
import com.dc.angry.game_gateway.support.GatewayRouteManager;
import com.dc.angry.game_gateway.util.HostSchemaHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The gateway over HTTP(S): each request is a POST to {host}:{port}/gateway naming its service
 * and HTTP path in the Gw-Service and Gw-Path headers; the answer's headers carry Gw-Code.
 * Connecting is a GET of the same URL.
 */
public class HttpsGatewayRequester extends GatewayRequester {

    /**
     * Shared by all instances; the per-instance clients made from it with newBuilder share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private volatile boolean connected;
    private OkHttpClient client;

    public HttpsGatewayRequester(String regionName, int regionId, List<String> hosts, String port) {
        super(regionName, regionId, hosts, port);
    }

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.HTTPS;
    }

    protected int timeout() {
        return GatewayRouteManager.INSTANCE.getHttpNetConfig().http_timeout;
    }

    /**
     * Built once per requester on first use, so the timeout from the config at that moment stays
     * for this requester's lifetime; synchronized so two first calls build one client.
     */
    private synchronized OkHttpClient client() {
        if (client == null) client = BASE_CLIENT.newBuilder().callTimeout(timeout(), TimeUnit.MILLISECONDS).build();
        return client;
    }

    private String url(String host) {
        return HostSchemaHelper.INSTANCE.toUrl(host, port) + "/gateway";
    }

    @Override
    protected void open(String host) throws IOException {
        try (Response response = client().newCall(new Request.Builder().url(url(host)).get().build()).execute()) {
            // Any status outside 200 to 299 counts as an unreachable host, so connect moves on to
            // the next one; the response is closed either way.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " from " + url(host));
        }
        connected = true;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public ITask<IGameGatewayService.GameGatewayRespondInfo> request(IGameGatewayService.GameGatewayRequestInfo request) {
        // The call runs on OkHttp's dispatcher, so the task completes on a network thread, not the
        // caller's.
        return Tasker.empty().<IGameGatewayService.GameGatewayRespondInfo>hookMap((ignored, await) -> {
            Request call = new Request.Builder().url(url(host))
                    .header("Gw-Key", GatewayEnvironment.getGwKey())
                    .header("Gw-Service", request.servicePath)
                    .header("Gw-Path", request.httpPath)
                    .post(RequestBody.create(request.getBody() == null ? "" : request.getBody(), JSON_TYPE))
                    .build();
            client().newCall(call).enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    connected = false;
                    // String.valueOf turns a null exception message into the text null.
                    await.onError(new GatewayUnreachableException(1018, String.valueOf(e.getMessage())));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    // A non-2xx answer still succeeds here; success is judged later from the
                    // Gw-Code header. When a header repeats, only its last value is kept.
                    try (Response r = response) {
                        IGameGatewayService.GameGatewayRespondInfo respond = new IGameGatewayService.GameGatewayRespondInfo();
                        respond.header = new HashMap<>();
                        for (String name : r.headers().names()) respond.header.put(name, r.header(name));
                        respond.body = r.body().string();
                        await.onSuccess(respond);
                    } catch (IOException e) {
                        // A body that fails to read is handled as a transport failure, clearing
                        // the flag and failing with code 1018.
                        onFailure(c, e);
                    }
                }
            });
        }).toTask();
    }

    @Override
    public void disconnect() {
        connected = false;
    }
}
