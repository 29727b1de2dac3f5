/*
 * Stand-in for the station's server (api.php), which cannot be had: a small HTTP server on this
 * machine that takes the app's form posts and answers from its data file, stubs/api-data.json.
 * The act field picks the operation: getChart, listBlog, postBlogComment and songOrder.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private final HttpServer server;
    private final JsonArray chart;
    private final JsonArray blog;
    private final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /**
     * Starts the server on the port (0 takes a free one) with the chart and blog of the data file.
     */
    public ApiServer(int port, String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = new Gson().fromJson(reader, JsonObject.class);
            chart = data.getAsJsonArray("chart");
            blog = data.getAsJsonArray("blog");
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(readForm(exchange)).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /**
     * The song orders received so far, each with the form fields it was sent with.
     */
    public List<Map<String, String>> getOrders() {
        return orders;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private synchronized JsonElement answer(Map<String, String> form) {
        String act = String.valueOf(form.get("act"));
        switch (act) {
            case "getChart":
                return chart;
            case "listBlog":
                return listBlog();
            case "postBlogComment":
                return postBlogComment(form);
            case "songOrder":
                return songOrder(form);
            default:
                return result("error", "Unknown act: " + act);
        }
    }

    private JsonArray listBlog() {
        JsonArray entries = new JsonArray();
        for (JsonElement element : blog) {
            JsonObject entry = new JsonObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                entry.add(field.getKey(), field.getValue());
            }
            JsonArray comments = entry.getAsJsonArray("commentList");
            entry.addProperty("commentsCount", comments == null ? 0 : comments.size());
            entries.add(entry);
        }
        return entries;
    }

    private JsonObject postBlogComment(Map<String, String> form) {
        String author = trimmed(form.get("author"));
        String text = trimmed(form.get("text"));
        if (author.isEmpty() || text.isEmpty()) {
            return result("error", "Author and text are required");
        }
        for (JsonElement element : blog) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("id").getAsString().equals(form.get("id"))) {
                if (!entry.has("commentList")) {
                    entry.add("commentList", new JsonArray());
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("author", author);
                comment.addProperty("date", LocalDate.now().toString());
                comment.addProperty("text", text);
                entry.getAsJsonArray("commentList").add(comment);
                return result("good", "Comment added");
            }
        }
        return result("error", "No blog entry " + form.get("id"));
    }

    private JsonObject songOrder(Map<String, String> form) {
        for (String field : new String[]{"songName", "songAuthor", "userName", "userMail"}) {
            if (trimmed(form.get(field)).isEmpty()) {
                return result("error", field + " is required");
            }
        }
        orders.add(form);
        System.out.println("Song order: " + form);
        return result("good", "Order received");
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    private static JsonObject result(String name, String message) {
        JsonObject result = new JsonObject();
        result.addProperty(name, message);
        return result;
    }
}
