/*
 * An application event that carries a SysLog record as its source.
 */
package me.beldatia.logging.syslog.event;

import me.beldatia.logging.syslog.SysLog;

import org.springframework.context.ApplicationEvent;

/**
 * @description: 系统日志事件
 **/
public class SysLogEvent extends ApplicationEvent {

    public SysLogEvent(SysLog source) {
        super(source);
    }
}
