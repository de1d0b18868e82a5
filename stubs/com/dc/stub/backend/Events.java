package com.dc.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the backend's event and log services as the app's config names them: "dc-event"
 * ("/event": the SDK's events; "/monitor": the big-data monitor's reports) and "dc-log" ("/crash",
 * "/interaction"). It keeps each JSON report it receives, in the order received, and answers ok.
 */
public class Events {

    private static final String[][] PATHS = {
            {"dc-event", "/event"}, {"dc-event", "/monitor"}, {"dc-log", "/crash"}, {"dc-log", "/interaction"}};

    private final List<String[]> received = new ArrayList<>();

    void register(BackendStub backend) {
        for (String[] path : PATHS) {
            backend.handle(path[0], path[1], request -> {
                synchronized (received) {
                    received.add(new String[]{request.servicePath, request.httpPath, request.body});
                }
                return BackendStub.Answer.ok("{\"code\":0,\"info\":\"ok\"}");
            });
        }
    }

    /**
     * The reports received so far at that service path and HTTP path, oldest first.
     */
    public List<JSONObject> received(String servicePath, String httpPath) {
        List<JSONObject> reports = new ArrayList<>();
        synchronized (received) {
            for (String[] report : received) {
                if (report[0].equals(servicePath) && report[1].equals(httpPath)) reports.add(JSON.parseObject(report[2]));
            }
        }
        return reports;
    }
}
