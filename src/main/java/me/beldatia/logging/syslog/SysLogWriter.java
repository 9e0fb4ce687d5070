package me.beldatia.logging.syslog;

/**
 * This is called only for the DB log type, on the async listener thread.
 */
public interface SysLogWriter {

    /**
     * 写日志
     *
     * @param sysLog
     */
    void write(SysLog sysLog);

}
