/*
 * Receives each SysLogEvent asynchronously and fills in the address from the request IP. It then
 * delivers the record to exactly one sink, chosen by the configured log type.
 */
package me.beldatia.logging.syslog.event;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import me.beldatia.commons.utils.IPUtils;
import me.beldatia.logging.config.LogProperties;
import me.beldatia.logging.syslog.SysLog;
import me.beldatia.logging.syslog.SysLogWriter;
import me.beldatia.logging.syslog.provider.ISysLogProvider;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;

@AllArgsConstructor
@Slf4j
public class SysLogListener {

    private final ObjectProvider<SysLogWriter> sysLogWriter;
    private final ObjectProvider<ISysLogProvider> sysLogProvider;
    private final LogProperties logProperties;

    @Async
    @EventListener(SysLogEvent.class)
    public void saveSysLog(SysLogEvent event) {
        SysLog sysLog = (SysLog) event.getSource();
        // This runs on the async thread, so the IP-to-city lookup does not delay the code that
        // published the event.
        sysLog.setAddress(
                IPUtils.getCityInfo(
                        sysLog.getRequestIp()));
        if (logProperties.getSysLog().getLogType() == LogProperties.LogType.DB) {
            // ifAvailable does nothing when no writer bean exists, so in DB mode without a writer
            // the record is dropped.
            sysLogWriter.ifAvailable(writer -> {
                writer.write(sysLog);
            });
        }else if (logProperties.getSysLog().getLogType() == LogProperties.LogType.RPC) {
            sysLogProvider.ifAvailable(provider->{
                provider.write(sysLog);
            });
        } else if (logProperties.getSysLog().getLogType() == LogProperties.LogType.LOGGER) {
            // LOGGER mode logs the toString form, which includes the stack trace decoded as text.
            log.info("{}", sysLog);
        }
    }
}
