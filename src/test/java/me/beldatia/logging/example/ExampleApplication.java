/*
 * A minimal Spring Boot host for the logging features. A SysLogWriter bean prints each record to
 * standard output, and the auditor names the user from the X-User request header. It exposes one
 * @Log endpoint that echoes its input and one that always throws.
 */
package me.beldatia.logging.example;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import me.beldatia.logging.syslog.SysLogAuditorAware;
import me.beldatia.logging.syslog.SysLogWriter;
import me.beldatia.logging.syslog.annotation.Log;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 示例宿主应用
 **/
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public SysLogWriter sysLogWriter() {
        return sysLog -> System.out.println("SysLogWriter: " + sysLog);
    }

    @Bean
    public SysLogAuditorAware sysLogAuditorAware(HttpServletRequest request) {
        return () -> request.getHeader("X-User");
    }

    @RestController
    public static class ExampleController {

        @Log("echo")
        @PostMapping("/echo")
        public Map<String, Object> echo(@RequestParam String name, @RequestBody Map<String, Object> body) {
            // Returning both inputs lets tests see that the parameter and the body reached the
            // method.
            return Map.of("name", name, "body", body);
        }

        @Log("fail")
        @GetMapping("/fail")
        public String fail() {
            throw new IllegalStateException("example failure");
        }
    }
}
