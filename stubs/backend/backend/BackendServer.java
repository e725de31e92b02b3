/*
 * Stand-in for the app's backend server (stubs/, see README): the real one can't be had. A small HTTP server on
 * loopback answering every URL the app calls (paths as in src/main/res/values/strings.xml), keeping its state in
 * memory: registered UUIDs, open and closed work sessions with their positions. Models, config, wards and tasks
 * come from stubs/backend/data.txt.
 * Run: java stubs/backend/backend/BackendServer.java [port] [data file]   (port 8765, as url_global says)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BackendServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static HttpServer running;

    private final Properties data = new Properties();
    private final Set<String> registered = new HashSet<>();
    private final Map<String, Session> open = new HashMap<>();
    private final List<Session> closed = new ArrayList<>();

    static class Session {
        String uuid, ward;
        LocalDateTime start, stop;
        List<double[]> positions = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.txt");
        start(port, file);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (Ctrl+C stops it)");
    }

    /** Starts the server once for this JVM; a port already taken is taken to be this server. */
    public static synchronized void start(int port, Path file) throws IOException {
        if (running != null) return;
        BackendServer backend = new BackendServer();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            backend.data.load(reader);
        }
        try {
            running = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            System.out.println("Port " + port + " is taken: using the server already there");
            return;
        }
        running.createContext("/", backend::handle);
        running.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + (raw == null ? "" : "?" + raw));
        String body;
        synchronized (this) {
            body = answer(path, query);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        boolean page = body.startsWith("<!DOCTYPE html>");
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(body.equals("404") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> q) {
        String uuid = q.getOrDefault("imsi", "");
        String model = "." + q.getOrDefault("model", "");
        Session session = open.get(uuid);
        switch (path) {
            case "lista_modeli":
                return data.getProperty("models", "");
            case "put_uuid":
                registered.add(uuid);
                return uuid;
            case "konfiguracja":
                return data.getProperty("config" + model, data.getProperty("config", ""));
            case "podopieczni":
                return registered.contains(uuid) ? data.getProperty("wards" + model, data.getProperty("wards", "")) : "UIDU";
            case "start":
                if (!registered.contains(uuid)) return "UIDU";
                if (session != null) close(session);
                session = new Session();
                session.uuid = uuid;
                session.ward = decode(q.get("poo"));
                session.start = LocalDateTime.now();
                addPosition(session, q);
                open.put(uuid, session);
                return uuid;
            case "stop":
                if (session == null) return "0:Brak rozpoczętej pracy";
                addPosition(session, q);
                close(session);
                long minutes = Duration.between(session.start, session.stop).toMinutes();
                return "1:Zakończono pracę u " + session.ward + ", czas " + minutes + " min";
            case "ostatni":
                return session == null ? "INACTIVE" : "ACTIVE:" + session.ward;
            case "lokalizacja":
                if (session == null) return "0";
                addPosition(session, q);
                return "1";
            case "statystyki":
                return page("Statystyki pracy", sessions(uuid, null, null));
            case "raport":
                String ward = decode(q.get("po"));
                if ("zadania".equals(q.get("rodzaj"))) {
                    StringBuilder list = new StringBuilder("<h2>" + escape(ward) + "</h2><ul>");
                    for (String task : data.getProperty("tasks", "").split("\\|")) {
                        list.append("<li>").append(escape(task)).append("</li>");
                    }
                    return page("Lista zadań", list.append("</ul>").toString());
                }
                return page("Raport dobowy", "<h2>" + escape(ward) + "</h2>" + sessions(null, ward, LocalDate.now()));
            default:
                return "404";
        }
    }

    private void close(Session session) {
        session.stop = LocalDateTime.now();
        open.remove(session.uuid);
        closed.add(session);
    }

    private static void addPosition(Session session, Map<String, String> q) {
        try {
            double lat = Double.parseDouble(decode(q.get("l"))) - 44.44;
            double lng = Double.parseDouble(decode(q.get("g"))) - 44.44;
            session.positions.add(new double[]{lat, lng});
        } catch (RuntimeException e) {
            System.out.println("no position: " + e);
        }
    }

    /** Sessions of one UUID, or of one ward on one day, open ones too, as a table. */
    private String sessions(String uuid, String ward, LocalDate day) {
        List<Session> all = new ArrayList<>(closed);
        all.addAll(open.values());
        StringBuilder html = new StringBuilder("<table border=\"1\"><tr><th>Podopieczny</th><th>Początek</th>"
                + "<th>Koniec</th><th>Pozycje</th><th>Ostatnia pozycja</th></tr>");
        for (Session s : all) {
            if (uuid != null && !s.uuid.equals(uuid)) continue;
            if (ward != null && !(s.ward.equals(ward) && s.start.toLocalDate().equals(day))) continue;
            double[] last = s.positions.isEmpty() ? null : s.positions.get(s.positions.size() - 1);
            html.append("<tr><td>").append(escape(s.ward)).append("</td><td>").append(s.start.format(TIME))
                    .append("</td><td>").append(s.stop == null ? "trwa" : s.stop.format(TIME))
                    .append("</td><td>").append(s.positions.size())
                    .append("</td><td>").append(last == null ? "-" : String.format(Locale.ROOT, "%.6f x %.6f", last[0], last[1])).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1>" + content
                + "<p><button onclick=\"Android.AndroidClose()\">Zamknij</button></p></body></html>";
    }

    private static String decode(String base64) {
        return base64 == null ? "" : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
