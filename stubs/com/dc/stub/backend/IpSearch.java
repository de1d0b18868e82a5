package com.dc.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the backend's IP lookup, "ipSearch/FindProvince" under the service path "ip-search"
 * (or "ip_search", which the SDK names once it holds an authorization token): it answers
 * {"data":{"ip_info":{"ip","country_code","province_code"}}} for the caller's address, the country
 * as ISO 3166-1 alpha-2 and the province as ISO 3166-2. It has no geolocation database: where an
 * address is comes from its table ({@link #place}; 127.0.0.1 is in US-CA unless placed elsewhere;
 * the system property backend.stub.places adds "address=CC/CC-PP" entries, comma-separated). An
 * address not in the table is answered with its ip only.
 */
public class IpSearch implements BackendStub.Handler {

    private final Map<String, String[]> places = new ConcurrentHashMap<>();

    public IpSearch() {
        place("127.0.0.1", "US", "US-CA");
        for (String entry : System.getProperty("backend.stub.places", "").split(",")) {
            String[] place = entry.trim().split("[=/]");
            if (place.length == 3) place(place[0], place[1], place[2]);
        }
    }

    /**
     * From now on, a caller at that address is in that country and province.
     */
    public IpSearch place(String address, String countryCode, String provinceCode) {
        places.put(address, new String[]{countryCode, provinceCode});
        return this;
    }

    void register(BackendStub backend) {
        backend.handle("ip-search", "ipSearch/FindProvince", this);
        backend.handle("ip_search", "ipSearch/FindProvince", this);
    }

    @Override
    public BackendStub.Answer handle(BackendStub.Request request) {
        JSONObject ipInfo = new JSONObject();
        ipInfo.put("ip", request.address);
        String[] place = places.get(request.address);
        if (place != null) {
            ipInfo.put("country_code", place[0]);
            ipInfo.put("province_code", place[1]);
        }
        JSONObject data = new JSONObject();
        data.put("ip_info", ipInfo);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("info", "ok");
        answer.put("data", data);
        return BackendStub.Answer.ok(answer.toJSONString());
    }
}
