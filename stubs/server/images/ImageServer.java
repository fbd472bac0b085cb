/*
 * Local replacement of the image search page the word editor reads (stand-in, see README
 * "Stand-ins"): search?tbm=isch&q=.. answers an HTML page with the found pictures embedded as
 * base64 JPEG data URLs, the form app.dialogs2.ImageSearcher decodes. The pictures are the small
 * JPEGs beside this file; images.txt names each with the words it is found by.
 * Start: java -cp target/classes server.images.ImageServer <port> [folder with images.txt]
 * It listens on 127.0.0.1 only; the setting IMAGE_SEARCH_URL points the app at it.
 */
package server.images;

import server.Exchanges;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ImageServer {

    /** Each picture's file name and the words it is found by. */
    private final Map<String, List<String>> index = new LinkedHashMap<>();
    private final Path folder;
    private final HttpServer server;

    private ImageServer(int port, Path folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(folder.resolve("images.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.trim().split("\\s+");
            index.put(parts[0], Arrays.asList(parts).subList(1, parts.length));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", this::search);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free one) over the pictures in folder. */
    public static ImageServer start(int port, Path folder) throws IOException {
        return new ImageServer(port, folder);
    }

    /** The base URL to store in the app's settings, e.g. http://127.0.0.1:8093/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ImageServer server = start(Integer.parseInt(args[0]),
                Path.of(args.length > 1 ? args[1] : "stubs/server/images"));
        System.out.println("image search server at " + server.url());
    }

    private void search(HttpExchange exchange) throws IOException {
        String q = Exchanges.query(exchange).getOrDefault("q", "");
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(q.replace("<", "&lt;")).append("</title></head><body><div id=\"images\">");
        // a picture is found when any word of the query is one of its words
        for (Map.Entry<String, List<String>> image : index.entrySet()) {
            boolean found = false;
            for (String word : q.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
                found |= image.getValue().contains(word);
            }
            if (found) {
                page.append("<img alt=\"").append(image.getKey()).append("\" src=\"data:image/jpeg;base64,")
                        .append(Base64.getEncoder().encodeToString(Files.readAllBytes(folder.resolve(image.getKey()))))
                        .append("\">");
            }
        }
        Exchanges.send(exchange, 200, "text/html", page.append("</div></body></html>").toString());
    }
}
