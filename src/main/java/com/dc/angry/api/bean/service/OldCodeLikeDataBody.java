package com.dc.angry.api.bean.service;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A server answer in the code / info / data envelope.
 */
public class OldCodeLikeDataBody<T> {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "info")
    public String info;

    @JSONField(name = "data")
    public T data;

    public int getCode() {
        return code;
    }

    /**
     * fastjson sets data through this; its own field access fails for a subclass that fixes T.
     */
    public void setData(T data) {
        this.data = data;
    }
}
