// Stand-in of the app's API server (the real one can't be had): a small HTTP server on 127.0.0.1
// answering the one endpoint the app posts to, /MobileAPI/CallMethod, with the reply envelope
// {"ResultType","Message","IsEncrypted","Datas"} (Datas Base64), plus the pages whose URLs its
// methods hand out and an /operator/<action> entry for steps staff take on the real service.
// Start it in-process with ApiStubServer.start(port) (0 = a free port), or on its own with
// main(port) (default 6002).
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class ApiStubServer {

    public static final int DEFAULT_PORT = 6002;
    public static final String CALL_PATH = "/MobileAPI/CallMethod";
    public static final String PAGE_PATH = "/MobileAPI/Page/";
    public static final String OPERATOR_PATH = "/operator/";

    private final Data data;
    private final Store store = new Store();
    private final Registry registry = new Registry();
    private final HttpServer http;

    private ApiStubServer(Data data, int port) throws IOException {
        this.data = data;
        AccountMethods.register(registry);
        HomeMethods.register(registry);
        AddressMethods.register(registry);
        MyMethods.register(registry);
        BookingMethods.register(registry);
        PayMethods.register(registry);
        OrderMethods.register(registry);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(CALL_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleCall(ex);
            }
        });
        http.createContext(PAGE_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handlePage(ex);
            }
        });
        http.createContext(OPERATOR_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleOperator(ex);
            }
        });
        http.start();
    }

    /** Starts a server with fresh in-memory state on 127.0.0.1:port (0 = a free port). */
    public static ApiStubServer start(int port) throws IOException {
        return new ApiStubServer(Data.load(), port);
    }

    /** Runs the server on its own: args[0] = port (default 6002); stops on Ctrl-C. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        final ApiStubServer server = start(port);
        System.out.println("[apistub] listening on " + server.baseUrl() + CALL_PATH);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        new CountDownLatch(1).await();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>" */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    public Data data() {
        return data;
    }

    public Registry registry() {
        return registry;
    }

    // ---- dispatch (also usable in-process) ----

    /**
     * Answers one method call as /MobileAPI/CallMethod does after the envelope checks: unknown
     * method, Token and owner checks for member methods, then the handler, under the Store's lock.
     */
    public Reply call(String methodName, String token, JsonObject params, String baseUrl) {
        Registry.Method m = registry.method(methodName);
        if (m == null) {
            return Reply.fail("未知的方法：" + methodName);
        }
        synchronized (store) {
            Member member = store.memberByToken(token);
            if (m.needsMember) {
                if (member == null) {
                    return Reply.needMember();
                }
                String mismatch = ownerMismatch(member, params);
                if (mismatch != null) {
                    return Reply.fail(mismatch);
                }
            }
            try {
                Reply r = m.handler.call(new Call(this, methodName, token, params, member, baseUrl));
                return r == null ? Reply.okEmpty() : r;
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.fail("服务器错误：" + e.getMessage());
            }
        }
    }

    /** Runs an operator action under the Store's lock (what POST /operator/<action> does). */
    public Object operator(String action, Map<String, String> args) throws Exception {
        OperatorAction a = registry.operatorAction(action);
        if (a == null) {
            throw new IllegalArgumentException("unknown operator action: " + action);
        }
        synchronized (store) {
            return a.run(this, args);
        }
    }

    /** A UserId/MemberId parameter (any case) that is not the signed-in member's gives a message. */
    private static String ownerMismatch(Member member, JsonObject params) {
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String key = e.getKey();
            String expected;
            if (key.equalsIgnoreCase("UserId")) {
                expected = member.userId;
            } else if (key.equalsIgnoreCase("MemberId")) {
                expected = member.memberId;
            } else {
                continue;
            }
            JsonElement v = e.getValue();
            String given = v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            if (!expected.equals(given)) {
                return "用户信息有误，请重新登录";
            }
        }
        return null;
    }

    /** The SignatureCode the app's base library sends: lower-case hex SHA-1 of the four texts joined. */
    public static String signature(String timeStamp, String parameters, String token, String methodName) {
        String s = nz(timeStamp) + nz(parameters) + nz(token) + nz(methodName);
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void handleCall(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only");
                return;
            }
            Map<String, String> form = readForm(ex);
            String methodName = nz(form.get("MethodName"));
            String token = nz(form.get("Token"));
            String parameters = nz(form.get("Parameters"));
            Reply reply;
            if (!signature(form.get("TimeStamp"), parameters, token, methodName).equals(form.get("SignatureCode"))) {
                reply = Reply.fail("签名验证失败");
            } else {
                JsonObject params = decodeParameters(parameters);
                if (params == null) {
                    reply = Reply.fail("参数格式错误");
                } else {
                    reply = call(methodName, token, params, baseUrl(ex));
                }
            }
            System.out.println("[apistub] " + methodName + " -> " + reply.resultType
                    + (reply.resultType == Reply.OK ? "" : " " + reply.message));
            JsonObject envelope = new JsonObject();
            envelope.addProperty("ResultType", reply.resultType);
            envelope.addProperty("Message", reply.message);
            envelope.addProperty("IsEncrypted", false);
            envelope.addProperty("Datas", reply.datas == null ? ""
                    : Base64.getEncoder().encodeToString(reply.datas.getBytes(StandardCharsets.UTF_8)));
            send(ex, 200, "application/json; charset=utf-8", Reply.GSON.toJson(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** Parameters: Base64 (line breaks allowed) of a UTF-8 JSON object; "" is {}; null if malformed. */
    private static JsonObject decodeParameters(String parameters) {
        if (parameters.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(parameters), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void handlePage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PAGE_PATH.length());
        JsonElement page;
        synchronized (store) {
            page = data.object("pages").get(name);
        }
        if (page == null || !page.isJsonObject()) {
            send(ex, 404, "text/plain; charset=utf-8", "no page " + name);
            return;
        }
        String title = html(Data.str(page.getAsJsonObject(), "Title"));
        StringBuilder body = new StringBuilder();
        for (String para : Data.str(page.getAsJsonObject(), "Text").split("\n")) {
            body.append("<p>").append(html(para)).append("</p>\n");
        }
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>\n" + body + "</body></html>\n");
    }

    private void handleOperator(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring(OPERATOR_PATH.length());
        JsonObject out = new JsonObject();
        int status = 200;
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only");
                return;
            }
            Map<String, String> args = readForm(ex);
            Object result = operator(action, args);
            out.addProperty("ok", true);
            out.add("result", Reply.GSON.toJsonTree(result));
        } catch (IllegalArgumentException | IllegalStateException e) {
            status = 400;
            out.addProperty("ok", false);
            out.addProperty("error", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out.addProperty("ok", false);
            out.addProperty("error", String.valueOf(e));
        }
        System.out.println("[apistub] operator " + action + " -> " + status);
        send(ex, status, "application/json; charset=utf-8", Reply.GSON.toJson(out));
    }

    /** "http://host:port" as the client addressed this server (Host header), else 127.0.0.1. */
    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host;
    }

    /**
     * The form fields of a POST: application/x-www-form-urlencoded (what xUtils 3.5.1 sends for
     * RequestParams.addParameter with text values) or multipart/form-data; plus query-string fields.
     */
    static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, "UTF-8", form);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String charset = headerParam(type, "charset");
        if (charset == null) {
            charset = "UTF-8";
        }
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = headerParam(type, "boundary");
            if (boundary != null) {
                parseMultipart(body, boundary, charset, form);
            }
        } else {
            parseUrlEncoded(new String(body, charset), charset, form);
        }
        return form;
    }

    private static void parseUrlEncoded(String s, String charset, Map<String, String> form)
            throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, String charset, Map<String, String> form)
            throws UnsupportedEncodingException {
        // ISO-8859-1 keeps one char per byte, so offsets found in the text are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                String name = null;
                String partCharset = charset;
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                    } else if (lower.startsWith("content-type:")) {
                        String cs = headerParam(line, "charset");
                        if (cs != null) {
                            partCharset = cs;
                        }
                    }
                }
                if (name != null) {
                    byte[] value = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                    form.put(name, new String(value, partCharset));
                }
            }
            pos = next + 2;
        }
    }

    /** A parameter of a header value such as charset=UTF-8 or name="Token" (quotes removed), or null. */
    private static String headerParam(String header, String param) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
