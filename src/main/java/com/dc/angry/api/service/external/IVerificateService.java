/*
 * Declares a captcha start for an app id and user IP, returning an ITask of String.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.base.task.ITask;

public interface IVerificateService {

    ITask<String> startCaptcha(String appid, String userIP);
}
