/*
 * Stand-in for the pay platform behind MjConfig's URLs, on 127.0.0.1:80 (stubs/hosts points the
 * hosts here). Merchant verification is a licence check and always refuses. Pay and balance are
 * billing: every uid holds 0 modou, and only a test's own credit() adds any. No signature check:
 * the signing key is hidden.
 */
package payplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayPlatform {

    private final HttpServer server;
    private final Map<String, Double> balances = new HashMap<String, Double>();

    private PayPlatform() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PayPlatform start() throws IOException {
        return new PayPlatform();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void credit(String uid, double modou) {
        balances.put(uid, balance(uid) + modou);
    }

    private double balance(String uid) {
        Double modou = balances.get(uid);
        return modou == null ? 0 : modou;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String answer;
        if (path.equals("/api/developer/merchantverify")) {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = "{\"status\":false,\"msg\":\"" + (form.containsKey("open_id") ? "验证不通过" : "缺少open_id") + "\"}";
        } else if ("consume.v2.payModou".equals(query.get("api"))) {
            String uid = query.get("uid");
            double modou = Double.parseDouble(query.get("modou"));
            if (modou > 0 && balance(uid) >= modou) {
                balances.put(uid, balance(uid) - modou);
                answer = "{\"status\":true,\"message\":\"支付成功\"}";
            } else {
                answer = "{\"status\":false,\"message\":\"魔豆数量不足\"}";
            }
        } else if ("user.getInfo".equals(query.get("api"))) {
            answer = "{\"status\":true,\"message\":\"成功\",\"data\":{\"recharge_modou\":" + balance(query.get("uid"))
                    + ",\"gift_modou\":0.0}}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
