// Stand-in for the SDK's payment server (not the real one), for tests, the example and README runs on
// this machine. Run: java stubs/PgServer.java PORT [REGISTERED_PHONE...]
// It answers each path from its input: validate by the hashes of its registered phones, pay with a
// upi://pay link naming the token (intent modes) or its own checkout page (pay page), events by keeping
// and printing them. showEnabled (the config flag) and show are its settings.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PgServer {
    public final HttpServer http;
    public final String base;
    /** Each request: its path and body, then its headers on the next line. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    public final Set<String> phoneHashes = new HashSet<>();
    public volatile boolean showEnabled = true, show = true;

    public PgServer(int port, String... phones) throws Exception {
        for (String phone : phones) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(phone.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            phoneHashes.add(hex.toString());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log.add(path + " " + body + "\n" + exchange.getRequestHeaders().entrySet());
            String token = field(body, "token"), type = "application/json", answer;
            switch (path) {
                case "config": answer = "{\"isShouldShowEnabled\":" + showEnabled + "}"; break;
                case "show": answer = "{\"show\":" + show + "}"; break;
                case "validate": answer = "{\"valid\":" + phoneHashes.contains(field(body, "phoneHash")) + "}"; break;
                case "pay":
                    answer = "PAY_PAGE".equals(field(body, "type"))
                        ? "{\"url\":\"" + base + "checkout?token=" + token + "\",\"redirectUrl\":\"" + base + "done?token=" + token + "\"}"
                        : "{\"url\":\"upi://pay?pa=" + field(body, "merchantId") + "@valdano&tr=" + token + "\"}";
                    break;
                case "events":
                    System.out.println("PgServer events: " + body);
                    answer = "{\"received\":true}";
                    break;
                case "checkout":
                    type = "text/html";
                    answer = "<html><body><a href=\"" + base + "done?" + exchange.getRequestURI().getQuery() + "\">Pay</a></body></html>";
                    break;
                default: answer = "{}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
    }

    private static String field(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static void main(String[] args) throws Exception {
        PgServer server = new PgServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("PgServer listening on " + server.base);
    }
}
