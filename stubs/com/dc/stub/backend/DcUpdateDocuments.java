package com.dc.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the game backend's document service: the dc-update service path's
 * "sdk/document/query" request (user agreement, privacy policy and the two checklists), which
 * {@link BackendStub} serves under that path, and each document as a page at /documents/&lt;doc type&gt;.
 * <p>
 * Each doc type has a version, 1 until publish() raises it; a query naming the current version
 * is answered 207 (not updated), a doc type or language it has no document for with an error
 * code and info.
 */
public class DcUpdateDocuments {

    public static final String SERVICE_PATH = "dc-update";
    public static final String HTTP_PATH = "sdk/document/query";

    private static final List<String> DOC_TYPES =
            Arrays.asList("user_agreement", "privacy_policy", "third_party_checklist", "personal_checklist");
    private static final List<String> LANGUAGES = Arrays.asList("en", "ru", "zh-cn");
    private static final int CODE_NOT_UPDATED = 207;
    private static final int CODE_NO_DOCUMENT = 40401;

    private final Map<String, Integer> versions = new ConcurrentHashMap<>();

    /**
     * A new version of the doc type's document.
     */
    public void publish(String docType) {
        versions.merge(docType, 2, (old, ignored) -> old + 1);
    }

    /**
     * The answer body to a query body (language_code, version_number, doc_type, publisher, game).
     */
    public String query(String body) {
        JSONObject request = JSON.parseObject(body);
        String docType = request.getString("doc_type");
        String language = request.getString("language_code");
        JSONObject answer = new JSONObject();
        if (!DOC_TYPES.contains(docType) || !LANGUAGES.contains(language)) {
            answer.put("code", CODE_NO_DOCUMENT);
            answer.put("info", "no " + docType + " document in language '" + language + "'");
            return answer.toJSONString();
        }
        String version = version(docType);
        if (version.equals(request.getString("version_number"))) {
            answer.put("code", CODE_NOT_UPDATED);
            answer.put("info", docType + " not updated");
            return answer.toJSONString();
        }
        JSONObject data = new JSONObject();
        data.put("version_number", version);
        data.put("content", html(docType, request.getString("publisher") + " / game "
                + request.getString("game") + ", " + language + ", version " + version));
        answer.put("code", 0);
        answer.put("info", "ok");
        answer.put("data", data);
        return answer.toJSONString();
    }

    /**
     * The doc type's current English document as a web page, or null for an unknown doc type.
     */
    public String page(String docType) {
        return DOC_TYPES.contains(docType) ? html(docType, "en, version " + version(docType)) : null;
    }

    private String version(String docType) {
        return String.valueOf(versions.getOrDefault(docType, 1));
    }

    private static String html(String docType, String about) {
        return "<html><body><h1>" + docType + "</h1><p>" + about + "</p></body></html>";
    }
}
