// Stand-in for the company's web service (the app's server, which can't be had here): answers
// POST <base>/Service.asmx/<Method> with bare JSON (gzipped when asked) and the SOAP calls of
// NewWebServiceCall, from a store loaded from a JSON data file and kept in memory.
package webservicestub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class WebServiceStub {
    /** A JSON web method: takes the request body (JsonNull when empty) and returns the reply object. */
    public interface Method {
        Object Call(Store store, JsonElement body, HttpExchange exchange) throws Exception;
    }

    /** A SOAP web method: takes the request's parameters and returns the inner XML of its result element. */
    public interface SoapMethod {
        String Call(Store store, Map<String, String> params) throws Exception;
    }

    static final Gson GSON = new Gson();

    public final Store store;
    final Map<String, Method> methods = new HashMap<>();
    final Map<String, SoapMethod> soapMethods = new HashMap<>();
    private final HttpServer server;

    public WebServiceStub(int port, String dataJson) throws IOException {
        store = new Store(JsonParser.parseString(dataJson).getAsJsonObject());
        StartMethods.Register(this);
        SyncMethods.Register(this);
        CallMethods.Register(this);
        ProductMethods.Register(this);
        CustomerMethods.Register(this);
        HistoryMethods.Register(this);
        AttachmentMethods.Register(this);
        TagMethods.Register(this);
        LocationMethods.Register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::Handle);
        server.start();
    }

    public int Port() {
        return server.getAddress().getPort();
    }

    /** The base address that the app's settings screen takes. */
    public String BaseUrl() {
        return "http://127.0.0.1:" + Port();
    }

    public void Stop() {
        server.stop(0);
    }

    private void Handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (soapAction != null) {
                String method = soapAction.replace("\"", "");
                method = method.substring(method.lastIndexOf('/') + 1);
                Reply(exchange, 200, "text/xml; charset=utf-8", Soap.Answer(this, method, new String(body, StandardCharsets.UTF_8)));
                return;
            }
            Method method = methods.get(name);
            if (method == null) {
                Reply(exchange, 404, "text/plain", "No web method " + name);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonElement request = contentType != null && contentType.startsWith("multipart/form-data") ? AttachmentMethods.Multipart(contentType, body)
                    : text.isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(text);
            Object result;
            synchronized (store) {
                try {
                    result = method.Call(store, request, exchange);
                } catch (Exception e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("WebServiceError", String.valueOf(e.getMessage()));
                    result = error;
                }
            }
            if (result instanceof byte[]) {
                ReplyBytes(exchange, 200, "application/octet-stream", (byte[]) result);
                return;
            }
            Reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(result));
        } catch (Exception e) {
            Reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void Reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        ReplyBytes(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void ReplyBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java webservicestub.WebServiceStub PORT DATA.json */
    public static void main(String[] args) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        WebServiceStub stub = new WebServiceStub(Integer.parseInt(args[0]), data);
        System.out.println("Web service stand-in on " + stub.BaseUrl() + " (settings: server address)");
    }
}
