/*
 * Names the values the access log can record, split into request fields and response fields.
 */
package me.beldatia.logging.accesslog.filter;

/**
 * @description: 访问日志字段
 **/
public class AccessField {

    public enum Request {
        REQUEST_PATH,
        REQUEST_METHOD,
        REQUEST_PARAMS,
        REQUEST_DATA,
        USER_CONTEXT
    }

    public enum Response {
        RESPONSE_STATUS
    }
}
