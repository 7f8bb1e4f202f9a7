package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the house ad server that the com.jalreno.ads SDK calls at https://ads.example/api/.
 * It listens on 127.0.0.1 only, refuses a wrong API-TOKEN with 498 and a missing one with 499, and
 * answers from its data (adserver.json beside this file; "{base}" in it becomes the server's own
 * base URL): init and reinit, register/click|impression|download, the banner, interstitial and
 * video-overlay pages, video/request/v, offers?count=N, notification/request, files/NAME (the video
 * file's bytes) and images/NAME.png (a square of the colour given). The files and images need no
 * token, as the SDK sends none for them. Every request is recorded in requests.
 * Alone: AdServer [port [data file]] prints its base URL and each request.
 */
public class AdServer implements HttpHandler {
    public final JSONObject data;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    boolean echo;
    private HttpServer server;
    private String base;

    public AdServer(JSONObject data) {
        this.data = data;
    }

    public static JSONObject readData(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** Returns the base URL the SDK is to use. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("API-TOKEN");
        String request = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " [" + body + "]");
        requests.add(request);
        if (echo) {
            System.out.println(request);
        }
        int status = 200;
        String type = "application/json";
        byte[] answer = null;
        try {
            if (path.startsWith("files/")) {
                type = "application/octet-stream";
                answer = data.getJSONObject("files").getString(path.substring(6)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("images/")) {
                type = "image/png";
                answer = square(data.getJSONObject("images").getString(path.substring(7)));
            } else if (token == null || token.isEmpty()) {
                status = 499;
            } else if (!token.equals(data.getString("token"))) {
                status = 498;
            } else if (path.equals("init") || path.equals("reinit")) {
                answer = text(data.getJSONObject("init").toString());
            } else if (path.startsWith("register/")) {
                answer = text("{\"error\":\"\"}");
            } else if (path.equals("video/request/v")) {
                answer = text(data.getJSONObject("video").toString());
            } else if (path.equals("notification/request")) {
                answer = text(data.getJSONObject("notification").toString());
            } else if (path.equals("offers")) {
                JSONArray offers = data.getJSONArray("offers");
                int count = Integer.parseInt(query.replaceAll(".*(^|&)count=([0-9]+).*", "$2"));
                JSONArray some = new JSONArray();
                for (int i = 0; i < Math.min(count, offers.length()); i++) {
                    some.put(offers.get(i));
                }
                answer = text(some.toString());
            } else if (data.getJSONObject("pages").has(path)) {
                type = "text/html";
                answer = text(data.getJSONObject("pages").getString(path));
            } else {
                status = 404;
            }
        } catch (JSONException | RuntimeException e) {
            status = 404;
            answer = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
        if (answer != null) {
            OutputStream output = exchange.getResponseBody();
            output.write(answer);
            output.close();
        }
        exchange.close();
    }

    private byte[] text(String answer) {
        return answer.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] square(String colour) throws IOException {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < 128; y++) {
            for (int x = 0; x < 128; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, "png", output);
        return output.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer(readData(args.length > 1 ? args[1] : "stubs/adserver/adserver.json"));
        server.echo = true;
        System.out.println("Ad server stand-in at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
