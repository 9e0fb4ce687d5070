/*
 * Wraps each method annotated with @Log, times the call, and publishes a SysLogEvent as an
 * application event. A normal return gives logType INFO. Any throwable gives ERROR with its stack
 * trace as UTF-8 bytes. The event is published before the result is returned or the throwable
 * rethrown, so the caller sees the same outcome either way.
 */
package me.beldatia.logging.syslog.aspect;

import com.google.common.base.Throwables;

import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.AllArgsConstructor;
import me.beldatia.logging.syslog.SysLog;
import me.beldatia.logging.syslog.SysLogAuditorAware;
import me.beldatia.logging.syslog.annotation.Log;
import me.beldatia.logging.syslog.event.SysLogEvent;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @description: 记录 @Log 方法的调用, 结果与异常原样返回
 **/
@Aspect
@AllArgsConstructor
public class SysLogAspect {

    private final ApplicationEventPublisher applicationEventPublisher;
    private final ObjectProvider<SysLogAuditorAware> sysLogAuditorAware;

    @Around("@annotation(log)")
    public Object around(ProceedingJoinPoint point, Log log) throws Throwable {
        // The duration is wall-clock milliseconds and covers only proceed, not the publishing
        // step.
        long start = System.currentTimeMillis();
        Object result;
        try {
            result = point.proceed();
        } catch (Throwable e) {
            publish(point, log, new SysLog("ERROR", System.currentTimeMillis() - start)
                    .setExceptionDetail(Throwables.getStackTraceAsString(e).getBytes(StandardCharsets.UTF_8)));
            throw e;
        }
        publish(point, log, new SysLog("INFO", System.currentTimeMillis() - start));
        return result;
    }

    private void publish(ProceedingJoinPoint point, Log log, SysLog sysLog) {
        // Names and arguments are paired by index, so echo("bob", {a=1}) gives params "name=bob,
        // body={a=1}".
        String[] names = ((MethodSignature) point.getSignature()).getParameterNames();
        Object[] args = point.getArgs();
        sysLog.setDescription(log.value())
                .setMethod(point.getSignature().getDeclaringTypeName() + "." + point.getSignature().getName())
                .setParams(IntStream.range(0, args.length)
                        .mapToObj(i -> names[i] + "=" + args[i])
                        .collect(Collectors.joining(", ")));
        // The username is set only when a SysLogAuditorAware bean exists; otherwise it stays
        // unset.
        sysLogAuditorAware.ifAvailable(auditor -> sysLog.setUsername(auditor.getCurrentAuditor()));
        // Outside a servlet request the attributes are null or not servlet-based, so IP and
        // browser stay unset.
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes) {
            sysLog.setRequestIp(attributes.getRequest().getRemoteAddr())
                    .setBrowser(attributes.getRequest().getHeader("User-Agent"));
        }
        applicationEventPublisher.publishEvent(new SysLogEvent(sysLog));
    }
}
