// Stand-in for the quiz server (it can't be had here): a small HTTP server that answers the app's
// two requests from plain data files, one per language (<language>.txt, a riddle a line as
// "answer;image file", the Id being the line's number), with the images in images/.
//   .../Get_Nbr_Levels_Fruits_<lang>.php        {"success":1,"nbrRows":N}
//   .../Get_Question_Fruits_<lang>.php?Id=K     {"success":1,"Riddle":[{"Id","Reponse","Url_Image","count"}]}
//   /images/<file>                              the image's bytes
// A language without data, or a riddle that isn't there, answers {"success":0}.
// Run by itself: java stubs/quizserver/QuizServer.java <port> <data folder>
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizServer {

    private static final Pattern LEVELS = Pattern.compile("Get_Nbr_Levels_Fruits_(\\w+)\\.php$");
    private static final Pattern QUESTION = Pattern.compile("Get_Question_Fruits_(\\w+)\\.php$");

    private final Map<String, List<String[]>> riddles = new HashMap<>();
    private final File images;
    private final HttpServer server;

    public QuizServer(int port, File dataFolder) throws IOException {
        for (File file : dataFolder.listFiles((folder, name) -> name.endsWith(".txt"))) {
            List<String[]> lines = new ArrayList<>();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    lines.add(line.split(";", 2));
                }
            }
            riddles.put(file.getName().replace(".txt", ""), lines);
        }
        images = new File(dataFolder, "images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher levels = LEVELS.matcher(path);
        Matcher question = QUESTION.matcher(path);
        if (path.startsWith("/images/")) {
            File image = new File(images, path.substring("/images/".length()));
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
        } else if (levels.find() && riddles.containsKey(levels.group(1))) {
            sendJson(exchange, "{\"success\":1,\"nbrRows\":" + riddles.get(levels.group(1)).size() + "}");
        } else if (question.find() && riddles.containsKey(question.group(1))) {
            List<String[]> lines = riddles.get(question.group(1));
            int id = parseId(exchange.getRequestURI().getRawQuery());
            if (id < 1 || id > lines.size()) {
                sendJson(exchange, "{\"success\":0}");
                return;
            }
            String[] riddle = lines.get(id - 1);
            String imageUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + riddle[1];
            sendJson(exchange, "{\"success\":1,\"Riddle\":[{\"Id\":" + quote(String.valueOf(id))
                    + ",\"Reponse\":" + quote(riddle[0]) + ",\"Url_Image\":" + quote(imageUrl)
                    + ",\"count\":" + quote(String.valueOf(lines.size())) + "}]}");
        } else {
            sendJson(exchange, "{\"success\":0}");
        }
    }

    private static int parseId(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("Id")) {
                    try {
                        return Integer.parseInt(URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        QuizServer server = new QuizServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Quiz server stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
