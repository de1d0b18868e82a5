package com.dc.angry.api.aop.interfaces;

/**
 * Handles calls made to the SDK's services from outside.
 */
public interface IInvokeHandler {

    /**
     * A synchronous call that failed, with the code and the message for the user.
     */
    class SyncMethodException extends RuntimeException {

        private final int code;
        private final String userMessage;

        public SyncMethodException(int code, String userMessage) {
            super(userMessage);
            this.code = code;
            this.userMessage = userMessage;
        }

        public int getCode() {
            return code;
        }

        public String getUserMessage() {
            return userMessage;
        }
    }
}
