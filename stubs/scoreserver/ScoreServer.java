/*
 * Stand-in for the game's online score server, which is not part of this repository. It keeps the
 * submitted scores in memory and answers the app's requests from them, one line each, fields
 * joined by ".b.". It answers by path whatever host the request names, so the app reaches it
 * through the JVM's http.proxyHost/http.proxyPort settings. Start: java stubs/scoreserver/ScoreServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    /** How many entries the rank lists hold; a score must beat the last of a full list. */
    static final int TOP_SIZE = 10;
    static final long WEEK_MILLIS = 7L * 24 * 3600 * 1000;

    record Entry(String name, int score, long time) {}

    static final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("score server on port " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String answer;
        synchronized (entries) {
            answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        }
        byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String path, Map<String, String> query) {
        switch (path) {
            case "/sendBasisScore.php":
                return send(query.get("name"), query.get("score"));
            case "/getBests.php": {
                List<Entry> all = top(false), week = top(true);
                String line = "srBests";
                if (!all.isEmpty())
                    line += pairs(all.subList(0, 1));
                if (!week.isEmpty())
                    line += pairs(week.subList(0, 1));
                return line;
            }
            case "/getBasisTopAll.php":
                return "srBasisTopAll" + pairs(top(false));
            case "/getBasisTopWeek.php":
                return "srBasisTopWeek" + pairs(top(true));
            case "/getBasisMinRankedScore.php": {
                List<Entry> all = top(false);
                return "srBasisMinRankedScore"
                        + (all.size() < TOP_SIZE ? "" : ".b." + all.get(all.size() - 1).score());
            }
            default:
                return "";
        }
    }

    /** The score may come with decimals; its whole part is kept. */
    static String send(String name, String score) {
        if (name == null || name.isEmpty() || score == null)
            return "error";
        double value;
        try {
            value = Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return "error";
        }
        if (Double.isNaN(value) || Double.isInfinite(value))
            return "error";
        entries.add(new Entry(name, (int) value, System.currentTimeMillis()));
        return "succes";
    }

    /** Highest first, the earlier of equal scores first, at most TOP_SIZE. */
    static List<Entry> top(boolean week) {
        long since = System.currentTimeMillis() - WEEK_MILLIS;
        return entries.stream()
                .filter(e -> !week || e.time() >= since)
                .sorted(Comparator.comparingInt(Entry::score).reversed().thenComparingLong(Entry::time))
                .limit(TOP_SIZE)
                .toList();
    }

    static String pairs(List<Entry> list) {
        StringBuilder line = new StringBuilder();
        for (Entry e : list)
            line.append(".b.").append(e.name()).append(".b.").append(e.score());
        return line.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null)
            return map;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
