package com.dc.angry.api.service.external;

import com.dc.angry.base.ex.DcEx;
import com.dc.angry.base.task.ITask;

/**
 * Shares a link or a file through a social platform.
 */
public interface IShareService {

    ITask<String> share(ShareInfo shareInfo);

    /**
     * shareType is "link" for a link; shareData is the link or the file's path.
     */
    class ShareInfo {
        public String shareType;
        public String shareData;
    }

    class ShareEx extends DcEx {
        public ShareEx(int code, String describer, Throwable cause, Integer pluginCode, String pluginMessage) {
            super(code, describer, cause, pluginCode, pluginMessage);
        }
    }

    enum ShareExFactory implements DcEx.IExFactory<ShareEx> {
        SHARE_PARAM_ERROR(4001, "share parameter error"),
        SHARE_THIRD_ERROR(4002, "share platform error"),
        SHARE_UNKNOWN(4003, "share unknown error");

        private final int code;
        private final String describer;

        ShareExFactory(int code, String describer) {
            this.code = code;
            this.describer = describer;
        }

        @Override
        public ShareEx create(Throwable cause, Integer pluginCode, String pluginMessage) {
            return new ShareEx(code, describer, cause, pluginCode, pluginMessage);
        }
    }
}
