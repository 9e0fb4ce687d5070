/*
 * Writes one access log line per request, after the rest of the filter chain has run, holding only
 * the request and response fields listed in the logging properties. Request fields go in first and
 * response fields after them, in a LinkedHashMap that keeps that order. The line is written in a
 * finally block, so failing requests are logged as well.
 */
package me.beldatia.logging.accesslog.filter;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import me.beldatia.logging.accesslog.filter.AccessField.Request;
import me.beldatia.logging.config.LogProperties;

import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;

/**
 * @description: 访问日志, 每个请求一行, 只含配置的字段
 **/
@AllArgsConstructor
@Slf4j
public class AccessLogFilter extends OncePerRequestFilter {

    private final LogProperties logProperties;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // The wrapper caches only the body bytes that downstream code actually reads, so
        // REQUEST_DATA is empty if nothing consumed the body.
        ContentCachingRequestWrapper wrapper = new ContentCachingRequestWrapper(request);
        try {
            filterChain.doFilter(wrapper, response);
        } catch (Exception e) {
            // An unhandled exception is answered with 500 by the container.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            throw e;
        } finally {
            Map<Enum<?>, Object> fields = new LinkedHashMap<>();
            logProperties.getAccess().getRequest().forEach(field -> fields.put(field, requestValue(field, wrapper)));
            // Every response field maps to the status, since RESPONSE_STATUS is the only Response
            // value.
            logProperties.getAccess().getResponse().forEach(field -> fields.put(field, response.getStatus()));
            log.info("{}", fields);
        }
    }

    private Object requestValue(Request field, ContentCachingRequestWrapper request) {
        return switch (field) {
            case REQUEST_PATH -> request.getRequestURI();
            case REQUEST_METHOD -> request.getMethod();
            // Each parameter's value array goes through Arrays.toString, so ?name=bob logs as
            // {name=[bob]}.
            case REQUEST_PARAMS -> Maps.transformValues(request.getParameterMap(), Arrays::toString);
            case REQUEST_DATA -> request.getContentAsString();
            case USER_CONTEXT -> Strings.nullToEmpty(request.getRemoteUser());
        };
    }
}
