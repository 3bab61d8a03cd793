/*
 * Stand-in for the app's update and more-apps server, run by the start and the tests on this
 * machine. An HTTP server on a free loopback port that answers from its catalogue file
 * (catalogue.json): POST /update with the form field "package" gets "flag" "false" when the
 * catalogue does not list that package, else that app's version_code, hard_update and url, the
 * other apps as "moreapp" and the catalogue's "bannerads". Each logo URL is /logo.png on this
 * server: the placeholder image beside the catalogue.
 */
package updateserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;

public class UpdateServer {

    private final File catalogueFile;
    private final HttpServer server;

    public UpdateServer(File catalogueFile) throws IOException {
        this.catalogueFile = catalogueFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update", this::update);
        server.createContext("/logo.png", this::logo);
        server.start();
    }

    /** The address of this server's update answer. */
    public String updateUrl() {
        return base() + "/update";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    private void update(HttpExchange exchange) throws IOException {
        String asking = null;
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], UTF_8).equals("package")) {
                asking = URLDecoder.decode(pair[1], UTF_8);
            }
        }
        JsonObject catalogue = JsonParser.parseString(Files.readString(catalogueFile.toPath())).getAsJsonObject();
        JsonObject app = null;
        JsonArray others = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("apps")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("package_name").getAsString().equals(asking)) {
                app = entry;
            } else {
                JsonObject other = new JsonObject();
                for (String key : new String[]{"id", "name", "package_name", "description"}) {
                    other.add(key, entry.get(key));
                }
                other.addProperty("logo", base() + "/logo.png");
                others.add(other);
            }
        }
        JsonObject answer = new JsonObject();
        if (app == null) {
            answer.addProperty("flag", "false");
            answer.addProperty("message", "No app with that package");
        } else {
            JsonObject data = new JsonObject();
            for (String key : new String[]{"version_code", "hard_update", "url"}) {
                data.add(key, app.get(key));
            }
            data.add("moreapp", others);
            data.add("bannerads", catalogue.get("bannerads"));
            answer.addProperty("flag", "true");
            answer.addProperty("message", "Success");
            answer.add("data", data);
        }
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
    }

    private void logo(HttpExchange exchange) throws IOException {
        send(exchange, "image/png", Files.readAllBytes(new File(catalogueFile.getParentFile(), "logo.png").toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
