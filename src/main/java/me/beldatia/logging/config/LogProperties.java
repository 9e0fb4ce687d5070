/*
 * Holds the logging settings bound by Spring Boot: which request and response fields the access
 * log records, and where system log records are sent. When nothing is configured, the defaults
 * below apply.
 */
package me.beldatia.logging.config;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import me.beldatia.logging.accesslog.filter.AccessField.Request;
import me.beldatia.logging.accesslog.filter.AccessField.Response;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @description: 日志配置属性
 **/
@ConfigurationProperties(prefix = "lura.logging")
@Data
public class LogProperties {
    private Access access = new Access();
    private SysLog sysLog = new SysLog();

    @Data
    public static class Access {
        /**
         * These are the default request fields. A configured list replaces this whole list rather
         * than adding to it.
         */
        private List<Request> request = Lists.newArrayList(
                Request.REQUEST_PATH,
                Request.REQUEST_METHOD,
                Request.REQUEST_PARAMS,
                Request.REQUEST_DATA,
                Request.USER_CONTEXT
        );

        private List<Response> response = Lists.newArrayList(
                Response.RESPONSE_STATUS
        );
    }

    @Data
    @ToString
    public static  class  SysLog {
        /**
         * DB is the default, so with no configuration the listener hands records to a SysLogWriter
         * bean, if one exists.
         */
        private LogType logType = LogType.DB;
    }

    public enum  LogType{
        LOGGER,
        DB,
        RPC
    }
}
