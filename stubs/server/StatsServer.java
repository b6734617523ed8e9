package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the SDK's stats server, on this machine. It takes the stats POST, whose body is
 * the sender's "key=value;" pairs followed by one "event=...;time=...;..." group per stat, appends
 * one line per stat (the sender's package and client id, then the stat's pairs) to a file, and
 * answers 200.
 *
 * Run: java -cp target/classes server.StatsServer PORT FILE
 */
public final class StatsServer {

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> receive(exchange, file));
        server.start();
        return server;
    }

    private static synchronized void receive(HttpExchange exchange, Path file) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String sender = "";
        List<String> stats = new ArrayList<>();
        for (String pair : body.split(";")) {
            if (pair.startsWith("event=")) {
                stats.add(sender + pair + ";");
            } else if (!stats.isEmpty()) {
                stats.set(stats.size() - 1, stats.get(stats.size() - 1) + pair + ";");
            } else if (pair.startsWith("package=") || pair.startsWith("clid=")) {
                sender += pair + ";";
            }
        }
        Files.write(file, stats, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stats server on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
