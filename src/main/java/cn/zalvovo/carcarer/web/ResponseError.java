/*
 * Plain holder that pairs a numeric error code with its message text.
 */
package cn.zalvovo.carcarer.web;

public class ResponseError {

    public int code;

    public String message;
}
