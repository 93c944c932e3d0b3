/*
 * Stand-in for the app's web API at Constants.base_url, which can't be had here: a small HTTP server
 * on 127.0.0.1 that serves under /webapi/ what the app calls. Every answer is computed from the
 * guards and residents in stubs/webapi/webapi-data.tsv and from what it has received: the guards'
 * push tokens and the visitor pushes sent to residents.
 * Start it from the project's folder:
 *   mvn -q compile exec:java -Dexec.mainClass=webapi.WebApiServer -Dexec.arguments=<port>
 */
package webapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebApiServer {

    static final File DIR = new File("stubs/webapi");

    /** A visitor push that sendSinglePush.php received: its text parts and its file. */
    public static class Push {
        public final Map<String, String> fields = new HashMap<>();
        public String fileName;
        public byte[] file;
    }

    /** Guard id to the push token it last sent. */
    public final Map<String, String> guardTokens = new ConcurrentHashMap<>();
    public final List<Push> pushes = Collections.synchronizedList(new ArrayList<Push>());

    private final List<String[]> guards = new ArrayList<>();
    private final List<String[]> residents = new ArrayList<>();
    private final HttpServer server;

    public WebApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(new File(DIR, "webapi-data.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equals("guard")) {
                guards.add(fields);
            } else if (fields[0].equals("resident")) {
                residents.add(fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webapi/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webapi/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Web API stand-in at " + new WebApiServer(Integer.parseInt(args[0])).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/webapi/".length());
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, Object> answer = new LinkedHashMap<>();
        String[] guard;
        switch (path) {
            case "guard-login.php":
                guard = find(guards, 1, query.get("guard_id"));
                Map<String, String> response = new LinkedHashMap<>();
                boolean matches = guard != null && guard[2].equals(query.get("password"));
                response.put("status", matches ? "1" : "0");
                if (matches) {
                    response.put("id", guard[1]);
                }
                answer.put("Response", response);
                break;
            case "update-guard-token.php":
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                guard = find(guards, 1, form.get("id"));
                if (guard != null && form.get("guard_token") != null) {
                    guardTokens.put(guard[1], form.get("guard_token"));
                }
                answer.put("status", guard != null ? "1" : "0");
                break;
            case "guard-details.php":
                guard = find(guards, 1, query.get("id"));
                if (guard == null) {
                    send(exchange, 404, "application/json", "{\"error\":\"unknown guard\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> details = new LinkedHashMap<>();
                details.put("guard_name", guard[3]);
                details.put("apartment", guard[4]);
                details.put("shift", guard[5]);
                details.put("total_issued_passed", String.valueOf(passesIssuedBy(guard[1])));
                details.put("trust_level", guard[6]);
                details.put("picture", url() + guard[7]);
                answer.put("g_details", details);
                break;
            case "get-user-by-guard.php":
                guard = find(guards, 1, query.get("guard_id"));
                List<Map<String, String>> users = new ArrayList<>();
                for (String[] resident : residents) {
                    if (guard != null && resident[3].equals(guard[4])) {
                        Map<String, String> user = new LinkedHashMap<>();
                        user.put("id", resident[1]);
                        user.put("name", resident[2]);
                        user.put("flat_address", resident[4]);
                        user.put("token", resident[5]);
                        users.add(user);
                    }
                }
                answer.put("users", users);
                break;
            case "sendSinglePush.php":
                Push push = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                String[] resident = find(residents, 5, push.fields.get("user_token"));
                if (resident != null) {
                    pushes.add(push);
                }
                answer.put("message", resident != null ? "Visitor sent to " + resident[2] : "Unknown user token");
                answer.put("success", resident != null);
                break;
            default:
                guard = find(guards, 7, path);
                if (guard == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(DIR, guard[7]).toPath()));
                }
                return;
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Passes a guard has issued: the visitor pushes whose message carries that guard's id. */
    private int passesIssuedBy(String guardId) {
        int count = 0;
        synchronized (pushes) {
            for (Push push : pushes) {
                if (guardId.equals(push.fields.get("message"))) {
                    count++;
                }
            }
        }
        return count;
    }

    private static String[] find(List<String[]> rows, int column, String value) {
        for (String[] row : rows) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    /** Splits a multipart/form-data body into its text fields and its one file. */
    private static Push parseMultipart(String contentType, byte[] body) {
        Push push = new Push();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return push;
        }
        // ISO-8859-1 keeps one char a byte, so the file's bytes come back unchanged.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                push.fileName = fileName.group(1);
                push.file = content;
            } else if (name.find()) {
                push.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return push;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
