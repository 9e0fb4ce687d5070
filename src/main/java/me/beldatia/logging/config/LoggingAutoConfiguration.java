/*
 * Registers three beans: the access log filter, the aspect that publishes system log events, and
 * the listener that delivers them. Enabling async lets the listener's @Async handler run off the
 * publishing thread. It also binds LogProperties and turns on the Feign client setup that the RPC
 * mode needs.
 */
package me.beldatia.logging.config;

import me.beldatia.feign.annotation.EnableLuraFeign;
import me.beldatia.logging.accesslog.filter.AccessLogFilter;
import me.beldatia.logging.syslog.SysLogAuditorAware;
import me.beldatia.logging.syslog.SysLogWriter;
import me.beldatia.logging.syslog.aspect.SysLogAspect;
import me.beldatia.logging.syslog.event.SysLogListener;
import me.beldatia.logging.syslog.provider.ISysLogProvider;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
@EnableLuraFeign
@EnableConfigurationProperties({LogProperties.class})
public class LoggingAutoConfiguration {

    @Bean
    public FilterRegistrationBean<AccessLogFilter> requestLogFilterFilter(LogProperties logProperties) {
        FilterRegistrationBean<AccessLogFilter> registrationBean = new FilterRegistrationBean<>();
        registrationBean.setFilter(new AccessLogFilter(logProperties));
        registrationBean.addUrlPatterns("/*");
        return registrationBean;
    }

    @Bean
    public SysLogAspect logAspect(ApplicationEventPublisher applicationEventPublisher, ObjectProvider<SysLogAuditorAware> sysLogAuditorAware) {

        return new SysLogAspect(applicationEventPublisher, sysLogAuditorAware);
    }

    @Bean
    public SysLogListener sysLogListener(ObjectProvider<SysLogWriter> sysLogWriter, ObjectProvider<ISysLogProvider> sysLogProvider, LogProperties logProperties){
        return new SysLogListener(sysLogWriter,sysLogProvider,logProperties);
    }
}
