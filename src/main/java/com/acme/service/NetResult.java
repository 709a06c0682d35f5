/*
 * Generic response wrapper holding an int status code, message text and a typed payload, checked
 * through isSuccess.
 */
package com.acme.service;

public class NetResult<T>
{
    // 0 means success
    public int code;
    public String message;
    public T data;

    public boolean isSuccess()
    {
        return code == 0;
    }

    public NetResult() {}

    public NetResult(int code, String message)
    {
        this.code = code;
        this.message = message;
    }
}
