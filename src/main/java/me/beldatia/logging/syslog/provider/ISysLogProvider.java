/*
 * A Feign client that posts a SysLog as the request body to the remote log write endpoint. The
 * listener calls it in RPC mode.
 */
package me.beldatia.logging.syslog.provider;

import me.beldatia.logging.syslog.SysLog;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(url = "http://lura-system-server-svc", name = "ISysLogProvider")
public interface ISysLogProvider {

    @PostMapping("provider/log/write")
    void write(@RequestBody SysLog sysLog);
}
