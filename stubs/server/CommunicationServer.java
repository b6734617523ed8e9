package server;

import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the SDK's communication server, on this machine. It takes the request's fields
 * (form-encoded), appends them as one line to DIR/requests.txt and answers, as Base64 of the JSON
 * encrypted with the key it shares with EncryptionUtil:
 * init: {"config": DIR/config.json, "registry": DIR/registry.json (the SDK family's apps on the
 * device)}; upgrade: {"config": DIR/config.json}; search: {"search": the number, the name and
 * address that DIR/names.txt ("number,name,address" lines) holds for it and return code 0, or
 * return code 1 and the number marked for a web lookup}; spam-add, rating and help-us:
 * {"strings": ["ack"]}.
 *
 * Run: java -cp target/classes server.CommunicationServer PORT DIR
 */
public final class CommunicationServer {

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> receive(exchange, dir));
        server.start();
        return server;
    }

    private static synchronized void receive(HttpExchange exchange, Path dir) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Files.write(dir.resolve("requests.txt"), Collections.singletonList(body), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String type = fields.getOrDefault("type", "");
        String reply;
        if (type.equals("init") || type.equals("upgrade")) {
            reply = "{\"config\": " + Files.readString(dir.resolve("config.json"))
                    + (type.equals("init") ? ", \"registry\": " + Files.readString(dir.resolve("registry.json")) : "") + "}";
        } else if (type.equals("search")) {
            String number = fields.getOrDefault("phone", "");
            String[] found = null;
            for (String line : Files.readAllLines(dir.resolve("names.txt"))) {
                if (line.startsWith(number + ",")) {
                    found = (line + ",").split(",");
                }
            }
            reply = "{\"search\": {\"number\": \"" + json(number) + "\", " + (found != null ? "\"name\": \"" + json(found[1])
                    + "\", \"address\": \"" + json(found.length > 2 ? found[2] : "") + "\", \"ret\": 0}}" : "\"ret\": 1, \"scrape\": true}}");
        } else if (type.equals("spam-add") || type.equals("rating") || type.equals("help-us")) {
            reply = "{\"strings\": [\"ack\"]}";
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] encrypted = EncryptionUtil.encrypt(reply.getBytes(StandardCharsets.UTF_8), EncryptionUtil.sharedKey());
        byte[] answer = Base64Util.encodeBytes(encrypted).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Communication server on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
