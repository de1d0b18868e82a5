/*
 * Declares OBB download, reporting a STATE_ code and long-pair progress through callbacks, and
 * file path lookup by TYPE_ constant.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.action.Action2;

public interface IObbService {

    int TYPE_MAIN = 0;
    int TYPE_PATCH = 1;

    int STATE_DOWNLOAD_SUCCESS = 0;
    int STATE_DOWNLOAD_NONEED = 1;
    int STATE_DOWNLOAD_ERROR = 2;

    void downloadObb(Action1<Integer> callback, Action2<Long,Long> progressCallback);

    String getObbFilePath(int type);
}
