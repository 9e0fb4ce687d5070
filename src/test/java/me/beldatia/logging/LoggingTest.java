/*
 * Drives the example application through MockMvc and checks the captured console output for two
 * things: the filter's access log line and the system log record. Assertions on the record are
 * awaited, so it may appear after the request returns. Nested classes rerun requests under other
 * logging properties, to check the configured access fields and the LOGGER and RPC record types.
 */
package me.beldatia.logging;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.beldatia.logging.example.ExampleApplication;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class LoggingTest {

    /**
     * A POST carrying a query parameter, a JSON body, the X-User header the example auditor reads,
     * a user agent and a fixed remote address.
     */
    static final RequestBuilder ECHO = post("/echo?name=bob").contentType(MediaType.APPLICATION_JSON).content("{\"a\":1}")
            .header("X-User", "alice").header("User-Agent", "curl/8").remoteAddress("114.114.114.114");

    @Test
    void callIsAccessLoggedAndRecorded(@Autowired MockMvc mvc, CapturedOutput output) throws Exception {
        mvc.perform(ECHO);
        // USER_CONTEXT is empty because getRemoteUser gives no user here; the record's username
        // comes from X-User through the auditor instead.
        assertThat(output.getOut()).contains("{REQUEST_PATH=/echo, REQUEST_METHOD=POST, REQUEST_PARAMS={name=[bob]}, "
                + "REQUEST_DATA={\"a\":1}, USER_CONTEXT=, RESPONSE_STATUS=200}");
        // The expected text stops at time= because the duration differs between runs.
        await().untilAsserted(() -> assertThat(output.getOut()).contains("SysLogWriter: SysLog(username=alice, "
                + "description=echo, method=me.beldatia.logging.example.ExampleApplication$ExampleController.echo, "
                + "params=name=bob, body={a=1}, logType=INFO, requestIp=114.114.114.114, address=中国江苏省南京市, "
                + "browser=curl/8, time="));
    }

    @Test
    void failingCallIsRethrownAndLogged(@Autowired MockMvc mvc, CapturedOutput output) {
        // MockMvc rethrows the controller exception wrapped, so only the root cause message is
        // matched.
        assertThatThrownBy(() -> mvc.perform(get("/fail"))).hasRootCauseMessage("example failure");
        // MockMvc has no container to set 500, so the status comes from the filter's catch block.
        assertThat(output.getOut()).contains("REQUEST_PATH=/fail, ", "RESPONSE_STATUS=500}");
        await().untilAsserted(() -> assertThat(output.getOut()).contains("logType=ERROR, requestIp=127.0.0.1, address=内网IP")
                .contains("exceptionDetail=java.lang.IllegalStateException: example failure\n\tat "));
    }

    /**
     * Limits request fields to REQUEST_PATH; the response fields keep their default, so the status
     * still appears.
     */
    @Nested
    @TestPropertySource(properties = "lura.logging.access.request=REQUEST_PATH")
    class ConfiguredAccessFields {

        @Test
        void accessLogHoldsOnlyThose(@Autowired MockMvc mvc, CapturedOutput output) throws Exception {
            mvc.perform(ECHO);
            assertThat(output.getOut()).contains("{REQUEST_PATH=/echo, RESPONSE_STATUS=200}");
        }
    }

    /**
     * The record is expected from the SysLogListener logger; the pattern allows the padding after
     * the logger name.
     */
    @Nested
    @TestPropertySource(properties = "lura.logging.sys-log.log-type=LOGGER")
    class LoggerType {

        @Test
        void listenerLogsRecord(@Autowired MockMvc mvc, CapturedOutput output) throws Exception {
            mvc.perform(ECHO);
            await().untilAsserted(() -> assertThat(output.getOut())
                    .containsPattern("SysLogListener +: SysLog\\(username=alice, description=echo"));
        }
    }

    /**
     * The record is sent over HTTP to the system server, replaced here by a local server that
     * captures the request body.
     */
    @Nested
    @TestPropertySource(properties = "lura.logging.sys-log.log-type=RPC")
    class RpcType {

        @Test
        void recordIsPostedToSystemServer(@Autowired MockMvc mvc) throws Exception {
            CompletableFuture<String> received = new CompletableFuture<>();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/provider/log/write", exchange -> {
                received.complete(new String(exchange.getRequestBody().readAllBytes()));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
            // Clients honouring these proxy properties deliver the record to the local server
            // instead of the configured host.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            try {
                mvc.perform(ECHO);
                assertThat(received.get(10, TimeUnit.SECONDS)).startsWith("{\"username\":\"alice\",")
                        .contains("\"params\":\"name=bob, body={a=1}\"");
            } finally {
                // Clearing the proxy host lets later tests connect directly.
                server.stop(1);
                System.clearProperty("http.proxyHost");
            }
        }
    }
}
