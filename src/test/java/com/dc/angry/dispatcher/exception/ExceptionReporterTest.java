/*
 * Checks the JSON text that getDcExString builds from a throwable. Any plain exception becomes
 * code 1000 "unknown error" with its stack, a 16-character trace_id and no sub_code. A
 * SyncMethodException becomes code 1001 and carries its own number and text as sub_code and
 * sub_message. A DcEx keeps the sub code and message it was created with. Robolectric supplies the
 * Application that Utils is initialised with before each test.
 */
package com.dc.angry.dispatcher.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.aop.interfaces.IInvokeHandler;
import com.dc.angry.base.ex.DcEx;
import com.dc.angry.utils.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExceptionReporterTest {

    private final ExceptionReporter reporter = new ExceptionReporter();

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anyThrowableBecomesAnUnknownErrorWithItsStackAndATraceId() {
        JSONObject json = JSON.parseObject(reporter.getDcExString(new IllegalStateException("boom")));

        assertEquals(1000, json.getIntValue("code"));
        assertEquals("unknown error", json.getString("message"));
        assertTrue(json.getString("stack").contains("IllegalStateException: boom"));
        // Only the trace id's length, 16, is fixed by the test, not its content.
        assertEquals(16, json.getString("trace_id").length());
        assertFalse(json.containsKey("sub_code"));
    }

    @Test
    public void syncMethodAndSdkErrorsKeepTheirCodesAndMessages() {
        // The two constructor values, 42 and "try later", come back as sub_code and sub_message
        // under code 1001.
        JSONObject sync = JSON.parseObject(reporter.getDcExString(new IInvokeHandler.SyncMethodException(42, "try later")));
        assertEquals(1001, sync.getIntValue("code"));
        assertEquals(42, sync.getIntValue("sub_code"));
        assertEquals("try later", sync.getString("sub_message"));

        // The factory is given null as its first argument; the 7 and the text given to it come
        // back unchanged as sub_code and sub_message.
        DcEx ex = DcEx.DcCommonExFactory.COMMON_UNKNOWN.create(null, 7, "server said no");
        JSONObject json = JSON.parseObject(reporter.getDcExString(ex));
        assertEquals(7, json.getIntValue("sub_code"));
        assertEquals("server said no", json.getString("sub_message"));
    }
}
