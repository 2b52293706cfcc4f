// Stand-in for the queue server behind webhook2.php, which can't be had here.
// Run: java stubs/QueueServer.java PORT [id:password ...]   (accounts: demo:demo when none are given)
// A POST to a path ending in webhook2.php with the kiosk's JSON body gets, as plain text, the next
// number for that system and letter q, counting from 1; an unknown system or wrong password gets 403.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueueServer {
    public static void main(String[] args) throws Exception {
        Map<String, String> accounts = new HashMap<>();
        Map<String, Integer> counters = new HashMap<>();
        for (int i = 1; i < args.length; i++)
            accounts.put(args[i].split(":", 2)[0], args[i].split(":", 2)[1]);
        if (args.length == 1)
            accounts.put("demo", "demo");
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), reply = "";
            String system = field(body, "systemid"), password = accounts.get(system);
            int status = 404;
            if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().endsWith("webhook2.php")) {
                status = password != null && password.equals(field(body, "password")) ? 200 : 403;
                if (status == 200)
                    synchronized (counters) {
                        reply = "" + counters.merge(system + "\n" + field(body, "q"), 1, Integer::sum);
                    }
            }
            exchange.sendResponseHeaders(status, reply.isEmpty() ? -1 : reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        server.start();
    }

    /** A string field of the flat JSON object that the kiosk sends, its escapes undone. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? Pattern.compile("\\\\(?:u(\\p{XDigit}{4})|(.))").matcher(m.group(1)).replaceAll(e ->
                Matcher.quoteReplacement(e.group(1) == null ? e.group(2) : "" + (char) Integer.parseInt(e.group(1), 16))) : null;
    }
}
