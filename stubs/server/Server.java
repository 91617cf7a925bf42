/*
 * Stand-in for the app's server, which can't be had: answers the requests of
 * etaxi.com.taxilibrary.network.http.HttpService from data.json beside it, on the JDK's own HTTP
 * server. Start it from the project's root: java stubs/server/Server.java [port] (18080 by default,
 * as in the app's string resource server_url). Each reply is {code, errorStr, data}, code 0 for
 * success. It serves the files in files/ too (banner images, the help page).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;

public class Server {
    static final int OK = 0, NO_DATA = 1, TOKEN_INVALID = 1001;
    static final Path DIR = Path.of("stubs/server");
    static Map<String, Object> data;
    static final List<Object> deviceTokens = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        data = (Map<String, Object>) new Json(Files.readString(DIR.resolve("data.json"))).value();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("Server on http://127.0.0.1:" + port + "/");
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
        System.out.println(ex.getRequestURI() + " token=" + token);
        if (path.startsWith("files/")) {
            Path file = DIR.resolve(path).normalize();
            byte[] body = file.startsWith(DIR.resolve("files")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
            return;
        }
        Object reply;
        switch (path) {
            case "check":
                reply = Map.of("appflag", data.get("appflag"));
                break;
            case "banner":
                reply = ofLanguage("banners", q).stream()
                        .map(b -> Map.of("imgUrl", base + b.get("imgUrl"))).collect(Collectors.toList());
                break;
            case "update":
                reply = list("releases").stream().filter(r -> r.get("type").equals(q.get("type")))
                        .max(Comparator.comparingLong(r -> number(r.get("version")))).orElse(null);
                break;
            case "deviceToken":
                deviceTokens.add(Map.of("token", q.get("token"), "type", q.get("type"),
                        "deviceId", String.valueOf(ex.getRequestHeaders().getFirst("deviceId"))));
                reply = null;
                break;
            case "deviceTokens":
                reply = deviceTokens;
                break;
            case "site":
            case "ranking":
                if (!list("tokens").contains(token)) {
                    answer(ex, TOKEN_INVALID, "token invalid", null);
                    return;
                }
                if (path.equals("ranking")) {
                    reply = ofLanguage("programs", q).stream()
                            .sorted(Comparator.comparingLong(p -> -number(p.get("useCount")))).collect(Collectors.toList());
                    break;
                }
                Map<String, Object> site = (Map<String, Object>) ((Map<String, Object>) data.get("sites")).get(q.get("language"));
                if (site == null) {
                    answer(ex, NO_DATA, "no site data for language " + q.get("language"), null);
                    return;
                }
                reply = Map.of("buwei", site.get("buwei"), "detail", base + site.get("detail"),
                        "fangan", ofLanguage("programs", q));
                break;
            default:
                send(ex, 404, new byte[0]);
                return;
        }
        answer(ex, OK, "", reply);
    }

    static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    static List<Map<String, Object>> ofLanguage(String key, Map<String, String> q) {
        return list(key).stream().filter(m -> String.valueOf(m.get("language")).equals(q.get("language")))
                .collect(Collectors.toList());
    }

    static long number(Object o) {
        return ((Number) o).longValue();
    }

    static void answer(HttpExchange ex, int code, String errorStr, Object reply) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("errorStr", errorStr);
        body.put("data", reply);
        send(ex, 200, Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small JSON reader and writer, enough for data.json and the replies. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean object = c == '{';
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == (object ? '}' : ']')) {
                    i++;
                } else {
                    do {
                        if (object) {
                            String key = (String) value();
                            skip();
                            i++; // the colon
                            map.put(key, value());
                        } else {
                            list.add(value());
                        }
                        skip();
                    } while (s.charAt(i++) == ',');
                }
                return object ? map : list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                while ((c = s.charAt(++i)) != '"') {
                    if (c == '\\') {
                        c = s.charAt(++i);
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        }
                    }
                    b.append(c);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String t = s.substring(start, i);
            return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t)
                    : t.contains(".") ? (Object) Double.valueOf(t) : (Object) Long.valueOf(t);
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object o) {
            if (o instanceof Map) {
                return ((Map<?, ?>) o).entrySet().stream().map(e -> write(e.getKey()) + ":" + write(e.getValue()))
                        .collect(Collectors.joining(",", "{", "}"));
            }
            if (o instanceof List) {
                return ((List<?>) o).stream().map(Json::write).collect(Collectors.joining(",", "[", "]"));
            }
            if (o instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) o).toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return b.append('"').toString();
            }
            return String.valueOf(o);
        }
    }
}
