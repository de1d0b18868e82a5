/*
 * Keeps one socket per requester with its own reader thread and a shared heartbeat scheduler. open
 * connects, optionally swaps public keys, then publishes the socket and starts reading and
 * beating; request compresses and encrypts a body and send writes it under a fresh seq, parking
 * its await in pending until the reader, the request timeout or close removes it. Whichever
 * removes an entry first completes it, so an await is answered at most once. close is the one
 * teardown path for read errors, write errors, stale heartbeats and disconnect.
 */
package com.dc.angry.game_gateway.requester;

import com.dc.angry.api.interfaces.ICryptoHandler;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.api.service.internal.IDataProcessorService;
import com.dc.angry.base.task.IAwait;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.game_gateway.GameGatewayServiceImpl;
import com.dc.angry.game_gateway.GatewayEnvironment;
import com.dc.angry.game_gateway.bean.ProtocolType;
import com.dc.angry.game_gateway.bean.TcpClientConfig;
import com.dc.angry.game_gateway.exception.GatewayDisconnectException;
import com.dc.angry.game_gateway.exception.GatewayTimeoutException;
import com.dc.angry.game_gateway.support.GatewayRouteManager;
import com.dc.angry.utils.time.TimeoutLock;
import com.dianchu.chaosgateway.MessageProtos.CompressType;
import com.dianchu.chaosgateway.MessageProtos.DataHandleType;
import com.dianchu.chaosgateway.MessageProtos.Message;
import com.google.protobuf.ByteString;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The long connection: frames of 0xD2, a 4-byte length and a Message, each request answered by
 * the message with its seq, and heartbeats. Bodies are compressed by the data processor's type and
 * handled by the "net" crypto handler of its data-handle type; ENCRYPTION starts with a key
 * exchange.
 */
public class TcpGatewayRequester extends GatewayRequester {

    /**
     * Gives every instance its own cid, the key under which the crypto handler keeps that
     * connection's key state.
     */
    private static final AtomicInteger CIDS = new AtomicInteger();
    /**
     * One daemon thread runs the heartbeats of all instances, so it never keeps the process alive
     * and a slow beat delays the others.
     */
    private static final ScheduledExecutorService HEARTBEATS = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gateway-heartbeat");
        thread.setDaemon(true);
        return thread;
    });

    private final TcpClientConfig clientConfig = new TcpClientConfig();
    /**
     * Requests awaiting an answer, keyed by seq; one-way requests are never put here.
     */
    private final Map<Long, IAwait<Message>> pending = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private final int cid = CIDS.incrementAndGet();
    private volatile Socket socket;
    private volatile long lastReceiveTime;
    private volatile ScheduledFuture<?> heartbeat;
    private volatile DataHandleType dataHandleType = DataHandleType.NONE_HANDLE;

    public TcpGatewayRequester(String regionName, int regionId, List<String> hosts, String port) {
        super(regionName, regionId, hosts, port);
    }

    @Override
    public ProtocolType getProtocolType() {
        return ProtocolType.DCRPC;
    }

    private static GameGatewayServiceImpl.Config.Tcp_net_config netConfig() {
        return GatewayRouteManager.INSTANCE.getTcpNetConfig();
    }

    private static IDataProcessorService dataProcessor() {
        return ServiceFinderProxy.findService(IDataProcessorService.class);
    }

    private static ICryptoHandler cryptoHandler(DataHandleType type) {
        return ServiceFinderProxy.getServiceDispatcher().findService("net", ICryptoHandler.class, type.name());
    }

    @Override
    protected void open(String host) throws Exception {
        // Drops any earlier socket first, failing its waiting requests, so a requester has at most
        // one current socket.
        disconnect();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, Integer.parseInt(port)), netConfig().connect_timeout);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataHandleType type = dataProcessor().getEncryptType();
            // The key exchange runs on this thread before the reader starts, so its reply frame is
            // read here and not taken by the read loop as an answer.
            if (type == DataHandleType.ENCRYPTION) {
                write(s, Message.newBuilder().setDataHandleType(type)
                        .setPublicKey(cryptoHandler(type).genClientPublicKey(cid)).build().toByteArray());
                cryptoHandler(type).setRemotePublicKey(cid, readMessage(in).getPublicKey());
            }
            dataHandleType = type;
            // Resetting the receive time before the heartbeat starts keeps the first beat from
            // finding the link stale.
            lastReceiveTime = System.currentTimeMillis();
            socket = s;
            new Thread(() -> readLoop(s, in), "gateway-tcp-" + cid).start();
            int interval = clientConfig.getHeart_beat_interval();
            heartbeat = HEARTBEATS.scheduleWithFixedDelay(() -> beat(s), interval, interval, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Closing here frees a half-opened socket; the rethrow lets connect try the next host.
            s.close();
            throw e;
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null;
    }

    @Override
    public ITask<IGameGatewayService.GameGatewayRespondInfo> request(IGameGatewayService.GameGatewayRequestInfo request) {
        return Tasker.from(() -> {
            IDataProcessorService processor = dataProcessor();
            CompressType compressType = processor.getCompressType();
            // A null body becomes an empty array; the bytes are compressed first and then
            // encrypted with the connection's data-handle type.
            byte[] body = processor.compress(compressType, request.getBody() == null
                    ? new byte[0] : request.getBody().getBytes(StandardCharsets.UTF_8));
            Message.Builder message = Message.newBuilder()
                    .setServicePath(request.servicePath)
                    .setHttpPath(request.httpPath)
                    .putHeader("Gw-Key", GatewayEnvironment.getGwKey())
                    .setBody(ByteString.copyFrom(crypt(dataHandleType, body, true)))
                    .setCompressType(compressType)
                    .setDataHandleType(dataHandleType)
                    .setIsOneWay(request.isOneWay);
            return send(message, request.isOneWay);
        }).map(this::toRespondInfo).toTask();
    }

    /**
     * Answers with the message of the same seq; a one-way message is answered with null once
     * written.
     */
    private ITask<Message> send(Message.Builder builder, boolean oneWay) {
        return Tasker.empty().<Message>hookMap((ignored, await) -> {
            Socket s = socket;
            if (s == null) throw new GatewayDisconnectException(1015);
            long id = seq.incrementAndGet();
            if (!oneWay) {
                // Registered before the write so a reply that arrives at once is still found by
                // the reader.
                pending.put(id, await);
                // After the request timeout the entry is removed if still there and fails with
                // 1016; if the reply or a close removed it first, remove returns null and nothing
                // happens.
                TimeoutLock.INSTANCE.asyncWait(netConfig().request_timeout, () -> {
                    IAwait<Message> late = pending.remove(id);
                    if (late != null) late.onError(new GatewayTimeoutException(1016));
                });
            }
            try {
                write(s, builder.setSeq(id).build().toByteArray());
            } catch (IOException e) {
                // For a two-way request the entry may already be gone, taken by the timeout or by
                // a close, in which case that path has already answered it.
                IAwait<Message> own = oneWay ? await : pending.remove(id);
                close(s);
                if (own != null) own.onError(new GatewayDisconnectException(1017));
                return;
            }
            if (oneWay) await.onSuccess(null);
        }).toTask();
    }

    private IGameGatewayService.GameGatewayRespondInfo toRespondInfo(Message message) {
        IGameGatewayService.GameGatewayRespondInfo respond = new IGameGatewayService.GameGatewayRespondInfo();
        respond.header = new HashMap<>();
        if (message == null) return respond;
        respond.header.putAll(message.getHeaderMap());
        // The answer is decrypted by the data-handle type it carries, not the requester's, then
        // decompressed by its own compress type.
        byte[] body = crypt(message.getDataHandleType(), message.getBody().toByteArray(), false);
        respond.body = new String(dataProcessor().decompress(message.getCompressType(), body), StandardCharsets.UTF_8);
        return respond;
    }

    private byte[] crypt(DataHandleType type, byte[] data, boolean encrypt) {
        try {
            return encrypt ? cryptoHandler(type).encrypt(cid, data) : cryptoHandler(type).decrypt(cid, data);
        } catch (ICryptoHandler.CryptException e) {
            throw new IllegalStateException(e);
        }
    }

    private void readLoop(Socket s, DataInputStream in) {
        try {
            while (true) {
                Message message = readMessage(in);
                // Every frame, heartbeats included, refreshes the receive time that beat checks.
                lastReceiveTime = System.currentTimeMillis();
                if (message.getIsHeartbeat()) continue;
                IAwait<Message> await = pending.remove(message.getSeq());
                // An answer whose seq is no longer pending, as after its timeout, is dropped.
                if (await != null) await.onSuccess(message);
            }
        } catch (IOException e) {
            // A read error ends the thread; a malformed message counts too, as protobuf's parse
            // error is an IOException.
            close(s);
        }
    }

    /**
     * A heartbeat each interval; a connection that answered nothing for an interval plus the ping
     * timeout is closed.
     */
    private void beat(Socket s) {
        // With an interval of 5000 and a ping timeout of 3000, the link is closed at the first
        // beat more than 8000 ms after the last frame.
        if (System.currentTimeMillis() - lastReceiveTime > clientConfig.getHeart_beat_interval() + netConfig().ping_timeout) {
            close(s);
            return;
        }
        try {
            write(s, clientConfig.getHeartBeatBytes());
        } catch (IOException e) {
            close(s);
        }
    }

    private Message readMessage(DataInputStream in) throws IOException {
        // Only the header's first byte is checked; the length then reads as a 4-byte big-endian
        // int, so bytes 00 00 00 0A mean a 10-byte message.
        if (in.readByte() != clientConfig.getHeader()[0]) throw new IOException("not a gateway frame");
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return Message.parseFrom(data);
    }

    private void write(Socket s, byte[] data) throws IOException {
        byte[] header = clientConfig.getHeader();
        // With a 1-byte header and 4 length bytes, a 10-byte message gives a 15-byte frame; putInt
        // writes the length big-endian, matching readInt on the reading side.
        ByteBuffer frame = ByteBuffer.allocate(header.length + clientConfig.getBytesOfLength() + data.length);
        frame.put(header).putInt(data.length).put(data);
        // Locking on the socket keeps the heartbeat thread and request writers from interleaving
        // their frames.
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write(frame.array());
            out.flush();
        }
    }

    /**
     * Closes s; when it is the current connection, its waiting requests fail with
     * GatewayDisconnectException and the listener is told.
     */
    private void close(Socket s) {
        boolean current;
        // Only the caller that still finds s current clears it, so a late close of an old socket,
        // such as its reader ending after a reconnect, leaves the new one alone and skips the
        // cleanup below.
        synchronized (this) {
            current = socket == s;
            if (current) socket = null;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        if (!current) return;
        ScheduledFuture<?> task = heartbeat;
        if (task != null) task.cancel(false);
        // Each entry is removed before it is failed, so one answered at the same moment by the
        // reader or the timeout is not answered twice.
        for (Long id : pending.keySet()) {
            IAwait<Message> await = pending.remove(id);
            if (await != null) await.onError(new GatewayDisconnectException(1017));
        }
        notifyDisconnected();
    }

    @Override
    public void disconnect() {
        Socket s = socket;
        if (s != null) close(s);
    }

    @Override
    public void release() {
        disconnect();
        // Also drops the crypto handler's state for this cid, looked up by the last data-handle
        // type.
        cryptoHandler(dataHandleType).remove(cid);
    }
}
