package com.dc.angry.api.service.external;

import com.dc.angry.base.task.ITask;

/**
 * The MSA device identifiers.
 */
public interface IMsaMdidService {

    ITask<String> getMdidOaid();
}
