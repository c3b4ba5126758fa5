// Stand-in for the app's config and app-list server: answers
// https://backend.example/api.php?request_for=details and
// http://ads-server.example/api.php?request_for=trads (both with app_package) from one JSON file
// whose members "details" and "trads" hold what each request gets. The host names reach this
// machine through the hosts entry "127.0.0.1 backend.example ads-server.example"; the HTTPS key
// is the one build-resources.sh makes in target/server.p12.
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ConfigServer {

    private final HttpServer http;
    private final HttpsServer https;

    public ConfigServer(File json) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("config.keystore", "target/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/api.php", exchange -> answer(exchange, json));
            server.start();
        }
    }

    private static void answer(HttpExchange exchange, File json) throws IOException {
        String requestFor = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("request_for")) {
                requestFor = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        int status = 404;
        byte[] body = new byte[0];
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
            if (requestFor != null && root.has(requestFor)) {
                status = 200;
                body = root.getJSONObject(requestFor).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }
}
