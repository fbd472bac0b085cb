/*
 * Local replacement of the two dictionary servers the app calls (stand-in, see README "Stand-ins"):
 * the Yandex dictionary API (api/v1/dicservice/lookup and getLangs, XML, with its API-key check)
 * and the Multitran result page (m.exe?l1=..&l2=..&s=.., HTML), both answered from a small
 * dictionary file (dictionary.txt) and a list of issued keys (keys.txt) beside this file.
 * Start: java -cp target/classes server.dictionary.DictionaryServer <port> [dictionary file] [keys file]
 * It listens on 127.0.0.1 only; the settings MULTITRAN_URL and YANDEX_DICTIONARY_URL point the app at it.
 */
package server.dictionary;

import static server.Exchanges.query;
import static server.Exchanges.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DictionaryServer {

    /** One line of the dictionary file. */
    record Entry(String from, String to, String word, String transcription, String pos, String gender,
                 String plural, String genitive, List<String[]> translations, List<String[]> examples) {
    }

    /** Multitran's language ids (its l1 and l2 parameters). */
    private static final Map<String, String> MULTITRAN_LANGUAGES = Map.of("1", "en", "2", "ru", "3", "de",
            "4", "fr", "5", "es");
    private static final Map<String, String> YANDEX_POS = Map.of("noun", "сущ", "verb", "гл", "adjective", "прил",
            "adverb", "нареч", "pronoun", "мест", "preposition", "предл", "conjunction", "союз",
            "interjection", "межд");
    private static final Map<String, String> YANDEX_GENDER = Map.of("m", "м", "f", "ж", "n", "ср");

    private final List<Entry> entries;
    private final Set<String> keys;
    private final HttpServer server;

    private DictionaryServer(int port, List<Entry> entries, Set<String> keys) throws IOException {
        this.entries = entries;
        this.keys = keys;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Only the XML form of the Yandex API is served; its dicservice.json paths, which answer
        // in JSON, have no handler here.
        server.createContext("/api/v1/dicservice/", this::yandex);
        server.createContext("/m.exe", this::multitran);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free one) over the given files. */
    public static DictionaryServer start(int port, Path dictionary, Path keys) throws IOException {
        Set<String> keyList = new LinkedHashSet<>();
        for (String line : Files.readAllLines(keys, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) keyList.add(line.trim());
        }
        return new DictionaryServer(port, read(dictionary), keyList);
    }

    /** The base URL to store in the app's settings, e.g. http://127.0.0.1:8091/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path dir = Path.of("stubs/server/dictionary");
        DictionaryServer server = start(Integer.parseInt(args[0]),
                args.length > 1 ? Path.of(args[1]) : dir.resolve("dictionary.txt"),
                args.length > 2 ? Path.of(args[2]) : dir.resolve("keys.txt"));
        System.out.println("dictionary server at " + server.url());
    }

    static List<Entry> read(Path file) throws IOException {
        List<Entry> result = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            String[] forms = f[6].split(";", -1);
            List<String[]> translations = new ArrayList<>();
            for (String t : f[7].split(",")) {
                // "книга f" -> text and gender; a text without a gender mark keeps it whole
                String[] parts = t.trim().split(" ");
                String last = parts[parts.length - 1];
                boolean marked = parts.length > 1 && last.matches("m|f|n|pl");
                translations.add(new String[]{marked ? t.trim().substring(0, t.trim().lastIndexOf(' ')) : t.trim(),
                        marked ? last : ""});
            }
            List<String[]> examples = new ArrayList<>();
            for (String e : f[8].split(";")) {
                if (e.contains("=")) examples.add(e.split("=", 2));
            }
            result.add(new Entry(f[0], f[1], f[2], f[3], f[4], f[5], forms[0],
                    forms.length > 1 ? forms[1] : "", translations, examples));
        }
        return result;
    }

    /**
     * The entries of word from one language into another: its own lines, or else computed the
     * other way round from the lines whose translations hold the word.
     */
    List<Entry> lookup(String from, String to, String word) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries) {
            if (e.from.equals(from) && e.to.equals(to) && e.word.equalsIgnoreCase(word)) found.add(e);
        }
        if (!found.isEmpty()) return found;
        Map<String, Entry> byPos = new HashMap<>();
        for (Entry e : entries) {
            if (!e.from.equals(to) || !e.to.equals(from)) continue;
            for (String[] t : e.translations) {
                if (!t[0].equalsIgnoreCase(word)) continue;
                Entry reverse = byPos.get(e.pos);
                if (reverse == null) {
                    reverse = new Entry(from, to, t[0], "", e.pos, t[1], "", "", new ArrayList<>(), new ArrayList<>());
                    byPos.put(e.pos, reverse);
                    found.add(reverse);
                }
                reverse.translations.add(new String[]{e.word, e.gender});
                // an entry's examples are those of its first translation
                if (t == e.translations.get(0)) {
                    for (String[] ex : e.examples) reverse.examples.add(new String[]{ex[1], ex[0]});
                }
            }
        }
        return found;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error code=\"" + code
                + "\" message=\"" + message + "\"/>");
    }

    /** The directions the dictionary answers: its lines' pairs and their reverses. */
    private Set<String> directions() {
        Set<String> pairs = new LinkedHashSet<>();
        for (Entry e : entries) {
            pairs.add(e.from + "-" + e.to);
            pairs.add(e.to + "-" + e.from);
        }
        return pairs;
    }

    private void yandex(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/v1/dicservice/".length());
        Map<String, String> params = query(exchange);
        // Any key outside the list gets 401; the Yandex service also answers 402 for a blocked key
        // and 403 for an exceeded daily limit, and this server never sends either.
        if (!keys.contains(params.getOrDefault("key", ""))) {
            error(exchange, 401, "API key is invalid");
            return;
        }
        if (call.equals("getLangs")) {
            StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfString>");
            for (String pair : directions()) body.append("<string>").append(pair).append("</string>");
            send(exchange, 200, "text/xml", body.append("</ArrayOfString>").toString());
            return;
        }
        // The ui and flags parameters of the lookup are ignored, so part-of-speech labels always
        // come in Russian from YANDEX_POS, where the Yandex service picks their language by ui.
        String lang = params.getOrDefault("lang", "");
        String text = params.getOrDefault("text", "");
        if (!call.equals("lookup") || !directions().contains(lang)) {
            error(exchange, 501, "The specified language is not supported");
            return;
        }
        if (text.length() > 10000) {
            error(exchange, 413, "The text size exceeds the maximum");
            return;
        }
        String[] pair = lang.split("-");
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DicResult><head/>");
        for (Entry e : lookup(pair[0], pair[1], text.trim())) {
            body.append("<def pos=\"").append(YANDEX_POS.getOrDefault(e.pos, e.pos)).append('"');
            if (!e.transcription.isEmpty()) body.append(" ts=\"").append(xml(e.transcription)).append('"');
            if (!e.gender.isEmpty()) body.append(" gen=\"").append(YANDEX_GENDER.getOrDefault(e.gender, e.gender)).append('"');
            if (!e.genitive.isEmpty()) body.append(" fl=\"").append(xml(e.genitive + ";" + e.plural)).append('"');
            body.append("><text>").append(xml(e.word)).append("</text>");
            for (int i = 0; i < e.translations.size(); i++) {
                String[] t = e.translations.get(i);
                body.append("<tr pos=\"").append(YANDEX_POS.getOrDefault(e.pos, e.pos)).append('"');
                if (t[1].equals("pl")) body.append(" num=\"мн\"");
                else if (!t[1].isEmpty()) body.append(" gen=\"").append(YANDEX_GENDER.get(t[1])).append('"');
                body.append("><text>").append(xml(t[0])).append("</text>");
                // the examples go with the first translation
                for (String[] ex : i == 0 ? e.examples : List.<String[]>of()) {
                    body.append("<ex><text>").append(xml(ex[0])).append("</text><tr><text>")
                            .append(xml(ex[1])).append("</text></tr></ex>");
                }
                body.append("</tr>");
            }
            body.append("</def>");
        }
        send(exchange, 200, "text/xml", body.append("</DicResult>").toString());
    }

    private void multitran(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String from = MULTITRAN_LANGUAGES.get(params.getOrDefault("l1", ""));
        String to = MULTITRAN_LANGUAGES.get(params.getOrDefault("l2", ""));
        StringBuilder rows = new StringBuilder();
        if (from != null && to != null) {
            for (Entry e : lookup(from, to, params.getOrDefault("s", "").trim())) {
                // header row: the word, its transcription and "part of speech [gender [plural, genitive]]"
                String grammar = YANDEX_POS.getOrDefault(e.pos, e.pos) + ".";
                if (e.pos.equals("conjunction")) grammar = "союз";
                if (!e.gender.isEmpty()) grammar += " " + e.gender;
                if (!e.gender.isEmpty() && !e.plural.isEmpty()) grammar += " " + e.plural + ", " + e.genitive;
                rows.append("<tr><td class=\"gray\" colspan=\"2\"><a href=\"m.exe?s=").append(xml(e.word)).append("\">")
                        .append(xml(e.word)).append("</a>");
                if (!e.transcription.isEmpty()) rows.append(" <span>[").append(xml(e.transcription)).append("]</span>");
                rows.append(" <em>").append(grammar).append("</em></td></tr>");
                // Every translation sits under the one general-vocabulary subject, while
                // Multitran's own page splits a word's translations into rows by subject area.
                rows.append("<tr><td class=\"subj\"><a title=\"общая лексика\">общ.</a></td><td class=\"trans\">");
                for (int i = 0; i < e.translations.size(); i++) {
                    String[] t = e.translations.get(i);
                    rows.append(i > 0 ? "; " : "").append("<a href=\"m.exe?s=").append(xml(t[0])).append("\">")
                            .append(xml(t[0])).append("</a>");
                    if (!t[1].isEmpty()) rows.append(" <i>").append(t[1]).append("</i>");
                }
                rows.append("</td></tr>");
            }
        }
        send(exchange, 200, "text/html", "<!DOCTYPE html><html><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body>"
                + "<div class=\"left_col_mobile\"><table><tbody>" + rows + "</tbody></table></div></body></html>");
    }
}
