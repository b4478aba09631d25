package com.bralevo.lib.http;

/**
 * One server reply: errcode 0 is success, text is the raw reply.
 */
public class HttpResult<T> {
    public int errcode;
    public String errmsg;
    public T data;
    public String text;
}
