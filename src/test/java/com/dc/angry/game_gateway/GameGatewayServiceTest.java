/*
 * Runs the game gateway service found through ServiceFinderProxy against a BackendStub that is
 * started once per class on its default port. It checks connection monitoring, echo requests
 * through distribute and distributeWithConvert, and the plain gateway and remote API paths. It
 * also checks that requests queue across a dropped link, that a late write failure stays silent,
 * and that Gw-Code errors, regions, push and HTTPS requesters behave as expected. The server
 * answers with JSON naming the request body, region and transport, which the region helper and the
 * assertions read. The await helper turns a task into a blocking call with a 20 second limit and
 * rethrows the task's own error, and failure expects that error.
 */
package com.dc.angry.game_gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.gateway.DynamicBackend;
import com.dc.angry.api.gateway.HttpPath;
import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.api.gateway.ServicePath;
import com.dc.angry.api.interfaces.gateway.IGatewayNetworkChangeListener;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.internal.IGatewayInnerService;
import com.dc.angry.base.arch.tuple.Tuple2;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.game_gateway.requester.TcpGatewayRequester;
import com.dc.stub.backend.BackendStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The game gateway booted from the app's config against the backend stand-in on its configured
 * port.
 */
@RunWith(RobolectricTestRunner.class)
public class GameGatewayServiceTest {

    /**
     * Static, so one server serves every test; startBackend starts it and stopBackend stops it.
     */
    private static BackendStub backend;
    private IGameGatewayService gateway;

    /**
     * This interface carries only ServicePath and HttpPath annotations, so
     * DynamicBackend.getRemoteService can build a client that reaches the same echo handler as
     * distribute.
     */
    @ServicePath("echo")
    interface EchoApi {
        @HttpPath("echo")
        ITask<JSONObject> echo(Map<String, Object> body);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStub(BackendStub.DEFAULT_PORT).start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void boot() {
        gateway = ServiceFinderProxy.findService(IGameGatewayService.class);
    }

    @Test
    public void connectsAtStartAndTellsARegisteredMonitor() throws Exception {
        CountDownLatch connected = new CountDownLatch(1);
        // The disconnect latch passed here is never waited on; only the connect latch is awaited,
        // after which isGatewayPrepared must be true.
        gateway.registerGatewayMonitor(monitor(connected, new CountDownLatch(1)));
        assertTrue(connected.await(15, TimeUnit.SECONDS));
        assertTrue(gateway.isGatewayPrepared());
    }

    @Test
    public void distributeAndDistributeWithConvertReturnTheServersAnswer() throws Exception {
        // The connection check is awaited first, so the echo is sent once the gateway is
        // connected.
        await(gateway.checkGatewayConnection());
        IGameGatewayService.GameGatewayRespondInfo respond = await(gateway.distribute(echo("{\"n\":1}")));
        // The answer carries Gw-Code "0", and the server returns the request body as a string
        // under "body".
        assertEquals("0", respond.header.get("Gw-Code"));
        assertEquals("{\"n\":1}", JSON.parseObject(respond.body).getString("body"));
        // distributeWithConvert also parses the answer body into the given class and returns it as
        // item 2, beside the raw respond info.
        Tuple2<IGameGatewayService.GameGatewayRespondInfo, JSONObject> converted =
                await(gateway.distributeWithConvert(echo("{\"n\":2}"), JSONObject.class));
        assertEquals("{\"n\":2}", converted.getItem2().getString("body"));
    }

    @Test
    public void plainGatewayServiceAndRemoteApisReachTheSameServerWithTheConfiguredCredentials() throws Exception {
        await(gateway.checkGatewayConnection());
        IGatewayService plain = ServiceFinderProxy.findService(IGatewayService.class);
        // IGatewayService resolves to the same object as IGameGatewayService.
        assertSame(gateway, plain);
        IBaseGatewayService.GatewayRequestInfo request = new IBaseGatewayService.GatewayRequestInfo();
        request.servicePath = "echo";
        request.httpPath = "echo";
        request.setBody("{\"plain\":true}");
        assertEquals("{\"plain\":true}", JSON.parseObject(await(plain.distribute(request)).body).getString("body"));
        // The map is sent as the body {"remote":1}, and the remote call's result arrives already
        // parsed as a JSONObject.
        JSONObject remote = await(DynamicBackend.getRemoteService(EchoApi.class).echo(Collections.singletonMap("remote", 1)));
        assertEquals("{\"remote\":1}", remote.getString("body"));

        // The key and secret asserted here are the configured values the gateway reports.
        assertEquals("local-gw-key", gateway.getGwKey());
        assertEquals("local-gw-secret", gateway.getGwSecret());
        assertEquals("", ServiceFinderProxy.findService(IGatewayInnerService.class).getAuthorizationToken());
    }

    @Test
    public void requestWhileDisconnectedIsQueuedAndSentAfterTheReconnect() throws Exception {
        await(gateway.distribute(echo("{}"))); // answered, so the stand-in holds the connection
        // These three futures record, from inside the monitor: whether the gateway still counted
        // as prepared, the queued echo's answer, and the outcome of the request to an unknown
        // path.
        CompletableFuture<Boolean> preparedWhenSent = new CompletableFuture<>();
        CompletableFuture<IGameGatewayService.GameGatewayRespondInfo> respond = new CompletableFuture<>();
        CompletableFuture<Object> refused = new CompletableFuture<>();
        IGameGatewayService.GameGatewayRequestInfo unknown = echo("{}");
        unknown.servicePath = "nobody";
        // The requests go out as the loss is told, before anything can have reconnected.
        IGatewayNetworkChangeListener monitor = new IGatewayNetworkChangeListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
                // complete returns false after its first call, so later disconnect notices, such
                // as any after the reconnect, send nothing more.
                if (!preparedWhenSent.complete(gateway.isGatewayPrepared())) return;
                // Both the success and the error callback go to refused; the test later casts its
                // value to GatewayEx.
                Tasker.from(gateway.distribute(unknown)).await(refused::complete, refused::complete);
                gateway.distribute(echo("{\"queued\":1}")).await(new IAwait<IGameGatewayService.GameGatewayRespondInfo>() {
                    @Override
                    public void onSuccess(IGameGatewayService.GameGatewayRespondInfo info) {
                        respond.complete(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        respond.completeExceptionally(e);
                    }
                });
            }
        };
        gateway.registerGatewayMonitor(monitor);
        // The connection count is taken before the drop, so the check below can expect exactly one
        // new connection.
        int connections = backend.tcpConnections();
        backend.dropConnections();
        // The gateway already reports not prepared when the disconnect is announced, so both
        // requests were sent while disconnected.
        assertFalse(preparedWhenSent.get(15, TimeUnit.SECONDS));

        assertEquals("{\"queued\":1}", JSON.parseObject(respond.get(20, TimeUnit.SECONDS).body).getString("body"));
        // Replayed, the request sent without a key still has its failing Gw-Code checked.
        assertEquals(Integer.valueOf(404), ((IBaseGatewayService.GatewayEx) refused.get(20, TimeUnit.SECONDS)).getPluginCode());
        // Exactly one reconnect served both replayed requests.
        assertEquals(connections + 1, backend.tcpConnections());
        // Unregistering stops this monitor from firing during later tests that share the same
        // service.
        gateway.unregisterGatewayMonitor(monitor);
    }

    /**
     * The request's write is held on the socket until its waiter has been answered (by the request
     * timeout) and the link is broken; the write then fails, and that failure stays inside the
     * requester.
     */
    @Test
    public void requestWhoseWriteFailsAfterItsWaiterWasAnsweredThrowsNothing() throws Exception {
        await(gateway.distribute(echo("{}")));
        // Reflection reads the private socket field of the first TcpGatewayRequester found in
        // mRequesterMap.
        Field field = TcpGatewayRequester.class.getDeclaredField("socket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(((GameGatewayServiceImpl) gateway).mRequesterMap.values().stream()
                .filter(TcpGatewayRequester.class::isInstance).findFirst().get());
        CompletableFuture<Object> ended = new CompletableFuture<>();
        CompletableFuture<Throwable> thrown = new CompletableFuture<>();
        // The request runs on its own thread, and anything that escapes distribute or await there
        // is caught into thrown.
        Thread sender = new Thread(() -> {
            try {
                Tasker.from(gateway.distribute(echo("{}"))).await(ended::complete, ended::complete);
            } catch (Throwable e) {
                thrown.complete(e);
            }
        });
        // The test thread holds the socket's lock and polls every 10 ms until the sender reports
        // Thread.State.BLOCKED, which shows it is waiting on that lock.
        synchronized (socket) {
            sender.start();
            while (sender.getState() != Thread.State.BLOCKED) Thread.sleep(10);
            // Moving the Robolectric clock 11 seconds forward lets the request time out, so its
            // waiter gets a GatewayEx while the write is still held.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
            assertTrue(String.valueOf(ended.get(20, TimeUnit.SECONDS)), ended.get() instanceof IBaseGatewayService.GatewayEx);
            // The socket is closed while the lock is still held, so once the block exits the held
            // write meets a closed socket.
            socket.close();
        }
        // The join waits at most 5 seconds, after which thrown must still be incomplete.
        sender.join(5000);
        assertFalse(String.valueOf(thrown.getNow(null)), thrown.isDone());
    }

    @Test
    public void failingGwCodeReachesTheCallerAsGatewayEx() throws Exception {
        await(gateway.checkGatewayConnection());
        IGameGatewayService.GameGatewayRequestInfo request = echo("{}");
        request.servicePath = "nobody";
        // The service path "nobody" gets a failing Gw-Code. The resulting error has
        // SG_GATEWAY_RESPONSE_ERROR's code and plugin code 404.
        IBaseGatewayService.GatewayEx e = (IBaseGatewayService.GatewayEx) failure(gateway.distribute(request));
        assertEquals(IGameGatewayService.GatewayExFactory.SG_GATEWAY_RESPONSE_ERROR.create().getCode(), e.getCode());
        assertEquals(Integer.valueOf(404), e.getPluginCode());
    }

    @Test
    public void distributeToSendsToTheNamedRegion() throws Exception {
        // distributeTo picks the region for each request, and the server reports which region
        // served it.
        assertEquals("eu", region(await(gateway.distributeTo(echo("{}"), "eu"))));
        assertEquals("ru", region(await(gateway.distributeTo(echo("{}"), "ru"))));
    }

    @Test
    public void regionsAreListedChosenFollowedAndCleaned() throws Exception {
        await(gateway.checkGatewayConnection());
        // The route data lists ru before eu, and ru is current after the connection check.
        assertEquals(Arrays.asList("ru", "eu"), await(gateway.getRegionList()));
        assertEquals("ru", gateway.getCurrentRegion().regionName);

        // With no requester left, chooseRegion connects to the chosen region.
        gateway.cleanRegionCache();
        assertFalse(gateway.isGatewayPrepared());
        assertEquals(-1, gateway.getLogicalRegionId());
        await(gateway.chooseRegion("eu"));
        assertEquals("eu", gateway.getCurrentRegion().regionName);
        // Choosing eu gives logical region id 2, and the requests that follow go to eu.
        assertEquals(2, gateway.getLogicalRegionId());
        assertEquals("eu", region(await(gateway.distribute(echo("{}")))));

        // An unknown region fails with plugin code 910 and leaves eu as the current region.
        IBaseGatewayService.GatewayEx unknown = (IBaseGatewayService.GatewayEx) failure(gateway.chooseRegion("nowhere"));
        assertEquals(Integer.valueOf(910), unknown.getPluginCode());
        assertEquals("eu", gateway.getCurrentRegion().regionName);

        // Cleaned, the gateway goes back to the region the route data names.
        gateway.cleanRegionCache();
        assertEquals("", gateway.getCurrentRegion().regionName);
        assertEquals(-1, gateway.getLogicalRegionId());
        // The next distribute reconnects to ru, after which the logical id is 1.
        assertEquals("ru", region(await(gateway.distribute(echo("{}")))));
        assertEquals(1, gateway.getLogicalRegionId());
    }

    @Test
    public void pushRequestsUseTheLongConnection() throws Exception {
        await(gateway.checkGatewayConnection());
        // distributeFromPush travels over the TCP link ("via" is tcp), and the push host is the
        // local address 127.0.0.1.
        JSONObject answer = JSON.parseObject(await(gateway.distributeFromPush(echo("{\"push\":1}"))).body);
        assertEquals("tcp", answer.getString("via"));
        assertEquals("{\"push\":1}", answer.getString("body"));
        assertEquals("127.0.0.1", gateway.getPushRequestHost());
    }

    @Test
    public void requestKeyedToHttpsConnectsThatRequesterAndIsAnsweredOverHttp() throws Exception {
        await(gateway.checkGatewayConnection());
        try {
            IGameGatewayService.GameGatewayRespondInfo respond =
                    await(gateway.distribute(echo("{\"https\":1}"), GameGatewayServiceImpl.HTTPS_REQUESTER_TYPE));
            assertEquals("http", JSON.parseObject(respond.body).getString("via"));
        } finally {
            // Whether or not the request passed, the region cache is cleaned and the connection
            // rechecked, so later tests start from a fresh connection.
            gateway.cleanRegionCache();
            await(gateway.checkGatewayConnection());
        }
    }

    /**
     * Builds a request for service path and http path "echo" with the given JSON text as its body.
     */
    private static IGameGatewayService.GameGatewayRequestInfo echo(String body) {
        IGameGatewayService.GameGatewayRequestInfo request = new IGameGatewayService.GameGatewayRequestInfo();
        request.servicePath = "echo";
        request.httpPath = "echo";
        request.setBody(body);
        return request;
    }

    private static String region(IGameGatewayService.GameGatewayRespondInfo respond) {
        return JSON.parseObject(respond.body).getString("region");
    }

    private static IGatewayNetworkChangeListener monitor(CountDownLatch connected, CountDownLatch disconnected) {
        return new IGatewayNetworkChangeListener() {
            @Override
            public void onConnected() {
                connected.countDown();
            }

            @Override
            public void onDisconnected() {
                disconnected.countDown();
            }
        };
    }

    /**
     * Either callback completes the future, and get waits at most 20 seconds. An
     * ExecutionException is unwrapped so callers see the task's own error; a TimeoutException from
     * get passes through unchanged.
     */
    private static <T> T await(ITask<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        task.await(new IAwait<T>() {
            @Override
            public void onSuccess(T t) {
                result.complete(t);
            }

            @Override
            public void onError(Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * Returns the RuntimeException that await threw. A checked exception or a timeout propagates,
     * and a successful task fails the test with "no error".
     */
    private static Throwable failure(ITask<?> task) throws Exception {
        try {
            await(task);
        } catch (RuntimeException e) {
            return e;
        }
        fail("no error");
        return null;
    }
}
