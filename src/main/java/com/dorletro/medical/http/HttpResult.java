package com.dorletro.medical.http;

/**
 * The server's reply envelope: a result code, a readable message, a count (the total of a paged
 * list) and the data.
 */
public class HttpResult<T> {
    public int code;
    public String message;
    public int count;
    public T data;
}
