/*
 * Holds one logged method call: user, description, method, params, client IP, address, browser,
 * duration and stack trace. Its chained setters let fields be filled in one expression. The record
 * is serializable, and in RPC mode it is posted as a request body.
 */
package me.beldatia.logging.syslog;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@NoArgsConstructor
@Accessors(chain = true)
@Getter
@Setter
@ToString
public class SysLog implements Serializable {
    /**
     * 操作用户
     */
    private String username;

    /**
     * 方法说明
     */
    private String description;

    /**
     * 方法名称
     */
    private String method;

    /**
     * 请求参数
     */
    private String params;

    /**
     * 日志类型(用户行为, 抛出异常)
     */
    private String logType;

    /**
     * 操作ip
     */
    private String requestIp;

    /**
     * 地址
     */
    private String address;

    /**
     * 浏览器类型
     */
    private String browser;
    /**
     * 请求耗时
     */
    private Long time;

    /**
     * 异常详细堆栈
     */
    @ToString.Exclude
    private byte[] exceptionDetail;

    /**
     * 创建时间
     */
    private LocalDateTime createTime;

    /**
     * Sets createTime to the current time. The no-arg constructor leaves createTime null.
     */
    public SysLog(String logType, Long time) {
        this.logType = logType;
        this.time = time;
        createTime = LocalDateTime.now();
    }

    /**
     * Stands in for the excluded byte array in toString and decodes it as UTF-8. Logged records
     * then show readable trace text instead of an array reference.
     */
    @ToString.Include(name = "exceptionDetail")
    private String exceptionDetailText() {
        return exceptionDetail == null ? null : new String(exceptionDetail, StandardCharsets.UTF_8);
    }

}
