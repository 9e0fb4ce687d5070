// Stand-in for the system server that takes RPC log records; it prints each one it receives.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class SystemServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/provider/log/write", exchange -> {
            System.out.println(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
