/*
 * Wraps a response: a numeric code, a key, a message and a payload of type T; isOk reports success
 * when the code is zero.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class BaseBean<T> {

    private Integer code;//错误代码
    private String key;
    private String msg;//错误信息
    private T data;//数据

    public Integer getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * @return 是否返回了正确的结果
     */
    public Boolean isOk() {
        // Requires a non-null code, since the comparison unboxes it and a null code throws
        // NullPointerException.
        if (code == 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "code=" + code +
                ", key='" + key + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
