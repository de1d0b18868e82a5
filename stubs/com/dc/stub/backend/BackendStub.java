package com.dc.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.interfaces.ICryptoHandler;
import com.dianchu.chaosgateway.MessageProtos.CompressType;
import com.dianchu.chaosgateway.MessageProtos.DataHandleType;
import com.dianchu.chaosgateway.MessageProtos.Message;
import com.github.luben.zstd.Zstd;
import com.github.luben.zstd.ZstdInputStream;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the game's backend as the SDK reaches it through the game gateway, on 127.0.0.1
 * only. With the base port P (argument, else -Dbackend.stub.port, else 18880, the port of the
 * app's config):
 * <ul>
 * <li>P: the route service, HTTP: GET /gateway/route answers {code, info, data} with the route
 * data of the regions below, the first one named as the client's region; GET
 * /documents/&lt;doc type&gt; answers that dc-update document as a page (the config's protocol
 * links).</li>
 * <li>each region i = 0, 1 ("ru", id 1; "eu", id 2) is a gateway: P+1+2i speaks the TCP protocol
 * (frames of 0xD2, a 4-byte big-endian length and a MessageProtos.Message; a heartbeat is answered
 * with a heartbeat; a public_key starts the ENCRYPTION key exchange; any other message is a
 * request answered, unless one-way, by a message of the same seq with header Gw-Code and the body
 * compressed and handled as the request was); P+2+2i speaks HTTP (GET /gateway answers 200 to
 * connect; POST /gateway with headers Gw-Service and Gw-Path and the body is a request, answered
 * with header Gw-Code and the body).</li>
 * <li>the services behind the gateway: one handler per service path and HTTP path
 * ({@link #handle}); "echo"/"echo" is built in, so are the dc-update document query
 * ({@link #documents}), the {@link UserCenter}, the IP lookup ({@link IpSearch}) and the event and
 * log reports ({@link Events}), and a request nobody handles gets Gw-Code 404.</li>
 * </ul>
 */
public class BackendStub {

    public static final int DEFAULT_PORT = 18880;
    public static final String[] REGIONS = {"ru", "eu"};
    private static final byte FRAME_HEADER = (byte) 0xD2;
    private static final String ENCRYPTION_HANDLER = "com.dc.angry.inner.data.crypto.CurrentCryptoHandler";

    /**
     * A service behind the gateway; it answers from the request.
     */
    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    public static class Request {
        /** The region whose gateway received the request. */
        public final String region;
        /** The caller's IP address. */
        public final String address;
        /** "tcp" or "http". */
        public final String via;
        public final String servicePath;
        public final String httpPath;
        public final Map<String, String> header;
        public final String body;

        Request(String region, String address, String via, String servicePath, String httpPath, Map<String, String> header, String body) {
            this.region = region;
            this.address = address;
            this.via = via;
            this.servicePath = servicePath;
            this.httpPath = httpPath;
            this.header = header;
            this.body = body;
        }
    }

    public static class Answer {
        /** "0" is success. */
        public final String gwCode;
        public final String body;

        public Answer(String gwCode, String body) {
            this.gwCode = gwCode;
            this.body = body;
        }

        public static Answer ok(String body) {
            return new Answer("0", body);
        }
    }

    /** The dc-update documents the stand-in serves. */
    public final DcUpdateDocuments documents = new DcUpdateDocuments();
    private final int port;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<ServerSocket> tcpServers = new ArrayList<>();
    private final List<HttpServer> httpServers = new ArrayList<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final AtomicInteger tcpConnections = new AtomicInteger();
    public final UserCenter userCenter = new UserCenter(this);
    public final IpSearch ipSearch = new IpSearch();
    public final Events events = new Events();

    public BackendStub(int port) {
        this.port = port;
        handle("echo", "echo", request -> {
            JSONObject echo = new JSONObject();
            echo.put("region", request.region);
            echo.put("via", request.via);
            echo.put("servicePath", request.servicePath);
            echo.put("httpPath", request.httpPath);
            echo.put("body", request.body);
            return Answer.ok(echo.toJSONString());
        });
        handle(DcUpdateDocuments.SERVICE_PATH, DcUpdateDocuments.HTTP_PATH, request -> Answer.ok(documents.query(request.body)));
        ipSearch.register(this);
        events.register(this);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.stub.port", DEFAULT_PORT);
        new BackendStub(port).start();
        System.out.println("backend stand-in: route service on 127.0.0.1:" + port + ", regions " + String.join(", ", REGIONS)
                + " on TCP " + (port + 1) + "/" + (port + 3) + " and HTTP " + (port + 2) + "/" + (port + 4));
        Thread.currentThread().join();
    }

    /**
     * Adds (or replaces) the service answering requests to that service path and HTTP path.
     */
    public BackendStub handle(String servicePath, String httpPath, Handler handler) {
        handlers.put(servicePath + " " + httpPath, handler);
        return this;
    }

    public BackendStub start() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        HttpServer route = HttpServer.create(new InetSocketAddress(local, port), 0);
        route.createContext("/gateway/route", exchange -> reply(exchange, 200, null, routeData().toJSONString()));
        route.createContext("/documents/", exchange -> {
            String page = documents.page(exchange.getRequestURI().getPath().substring("/documents/".length()));
            reply(exchange, page == null ? 404 : 200, null, "text/html; charset=utf-8", page == null ? "no such document" : page);
        });
        httpServers.add(route);
        for (int i = 0; i < REGIONS.length; i++) {
            String region = REGIONS[i];
            ServerSocket tcp = new ServerSocket(tcpPort(i), 50, local);
            tcpServers.add(tcp);
            thread("stub-accept-" + region, () -> accept(tcp, region));
            HttpServer http = HttpServer.create(new InetSocketAddress(local, httpPort(i)), 0);
            http.createContext("/gateway", exchange -> serveHttp(exchange, region));
            httpServers.add(http);
        }
        for (HttpServer server : httpServers) server.start();
        return this;
    }

    public void stop() {
        for (HttpServer server : httpServers) server.stop(0);
        for (ServerSocket server : tcpServers) closeQuietly(server);
        dropConnections();
    }

    /**
     * Closes every open TCP connection, as a network cut would.
     */
    public void dropConnections() {
        for (Socket client : clients) closeQuietly(client);
    }

    /**
     * How many TCP connections were accepted so far.
     */
    public int tcpConnections() {
        return tcpConnections.get();
    }

    private int tcpPort(int region) {
        return port + 1 + 2 * region;
    }

    private int httpPort(int region) {
        return port + 2 + 2 * region;
    }

    private JSONObject routeData() {
        JSONArray regions = new JSONArray();
        for (int i = 0; i < REGIONS.length; i++) {
            JSONArray sources = new JSONArray();
            sources.add(source("DCRPC", "127.0.0.1", tcpPort(i)));
            sources.add(source("HTTPS", "http://127.0.0.1", httpPort(i)));
            sources.add(source("DCDN", "http://127.0.0.1", httpPort(i)));
            JSONObject region = new JSONObject();
            region.put("Region", REGIONS[i]);
            region.put("LogicalRegionId", i + 1);
            region.put("Sources", sources);
            regions.add(region);
        }
        JSONObject data = new JSONObject();
        data.put("Region", REGIONS[0]);
        data.put("RegionRouteData", regions);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("info", "ok");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject source(String protocol, String host, int port) {
        JSONObject source = new JSONObject();
        source.put("Protocol", protocol);
        source.put("Host", new JSONArray(List.of(host)));
        source.put("Port", String.valueOf(port));
        return source;
    }

    private Answer dispatch(Request request) {
        Handler handler = handlers.get(request.servicePath + " " + request.httpPath);
        if (handler == null) {
            return new Answer("404", "{\"code\":404,\"info\":\"no service " + request.servicePath + " " + request.httpPath + "\"}");
        }
        try {
            return handler.handle(request);
        } catch (Exception e) {
            return new Answer("500", JSON.toJSONString(Map.of("code", 500, "info", String.valueOf(e))));
        }
    }

    // HTTP side.

    private void serveHttp(HttpExchange exchange, String region) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 200, null, "ok");
            return;
        }
        Map<String, String> header = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> header.put(name, values.get(0)));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Answer answer = dispatch(new Request(region, exchange.getRemoteAddress().getAddress().getHostAddress(), "http", exchange.getRequestHeaders().getFirst("Gw-Service"),
                exchange.getRequestHeaders().getFirst("Gw-Path"), header, body));
        reply(exchange, 200, answer.gwCode, answer.body);
    }

    private static void reply(HttpExchange exchange, int status, String gwCode, String body) throws IOException {
        reply(exchange, status, gwCode, "application/json; charset=utf-8", body);
    }

    private static void reply(HttpExchange exchange, int status, String gwCode, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (gwCode != null) exchange.getResponseHeaders().set("Gw-Code", gwCode);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // TCP side.

    private void accept(ServerSocket server, String region) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                tcpConnections.incrementAndGet();
                clients.add(client);
                thread("stub-tcp-" + region, () -> serveTcp(client, region));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serveTcp(Socket client, String region) {
        int cid = client.getPort();
        ICryptoHandler crypto = null;
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                if (in.readByte() != FRAME_HEADER) throw new IOException("not a gateway frame");
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                Message message = Message.parseFrom(frame);
                if (message.getIsHeartbeat()) {
                    write(socket, message);
                    continue;
                }
                if (!message.getPublicKey().isEmpty()) {
                    crypto = (ICryptoHandler) Class.forName(ENCRYPTION_HANDLER).getDeclaredConstructor().newInstance();
                    String serverKey = crypto.genClientPublicKey(cid);
                    crypto.setRemotePublicKey(cid, message.getPublicKey());
                    write(socket, Message.newBuilder().setSeq(message.getSeq()).setPublicKey(serverKey).build());
                    continue;
                }
                boolean encrypted = message.getDataHandleType() == DataHandleType.ENCRYPTION;
                byte[] body = message.getBody().toByteArray();
                if (encrypted) body = crypto.decrypt(cid, body);
                body = decompress(message.getCompressType(), body);
                Answer answer = dispatch(new Request(region, socket.getInetAddress().getHostAddress(), "tcp", message.getServicePath(), message.getHttpPath(),
                        message.getHeaderMap(), new String(body, StandardCharsets.UTF_8)));
                if (message.getIsOneWay()) continue;
                byte[] out = compress(message.getCompressType(), answer.body.getBytes(StandardCharsets.UTF_8));
                if (encrypted) out = crypto.encrypt(cid, out);
                write(socket, Message.newBuilder().setSeq(message.getSeq()).putHeader("Gw-Code", answer.gwCode)
                        .setBody(ByteString.copyFrom(out)).setCompressType(message.getCompressType())
                        .setDataHandleType(message.getDataHandleType()).build());
            }
        } catch (Exception e) {
            // the client went away, or sent what is not the protocol
        } finally {
            clients.remove(client);
            if (crypto != null) crypto.remove(cid);
        }
    }

    private static void write(Socket socket, Message message) throws IOException {
        byte[] data = message.toByteArray();
        ByteBuffer frame = ByteBuffer.allocate(5 + data.length).put(FRAME_HEADER).putInt(data.length).put(data);
        synchronized (socket) {
            socket.getOutputStream().write(frame.array());
            socket.getOutputStream().flush();
        }
    }

    private static byte[] compress(CompressType type, byte[] data) throws IOException {
        switch (type) {
            case GZIP:
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                    gzip.write(data);
                }
                return bytes.toByteArray();
            case ZSTD:
                return Zstd.compress(data);
            default:
                return data;
        }
    }

    private static byte[] decompress(CompressType type, byte[] data) throws IOException {
        InputStream in;
        switch (type) {
            case GZIP:
                in = new GZIPInputStream(new ByteArrayInputStream(data));
                break;
            case ZSTD:
                in = new ZstdInputStream(new ByteArrayInputStream(data));
                break;
            default:
                return data;
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static void thread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
