// Stand-in for the PBN sign-in service: a small HTTP server on 127.0.0.1 that answers
// POST /authapi/authenticate (form fields login, password, lang) with the <authResponse> XML that
// PbnAuthInterfaceImpl reads, checking the login against a users file (stubs/pbn-users.txt).
// Started by start.sh: java standin.PbnAuthStandIn [port] [users file].
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PbnAuthStandIn implements HttpHandler {

    private final File usersFile;

    public PbnAuthStandIn(File usersFile) {
        this.usersFile = usersFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File users = new File(args.length > 1 ? args[1] : "stubs/pbn-users.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/authapi/authenticate", new PbnAuthStandIn(users));
        server.start();
        System.out.println("PBN sign-in stand-in on 127.0.0.1:" + port + ", users from " + users.getAbsolutePath());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body = readAll(exchange);
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            byte[] answer = answer(form.get("login"), form.get("password")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /**
     * Users file: one user a line, "login;password;first name;last name;roles", roles separated by
     * commas, each a role name or "role name@PBN id of the journal" the role is bound to. The file is
     * read on every request, so edits apply at once.
     */
    private String answer(String login, String password) throws IOException {
        String safeLogin = login == null ? "" : login;
        List<String> lines = Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] f = line.split(";", -1);
            if (line.startsWith("#") || f.length < 5 || !f[0].equals(safeLogin)) {
                continue;
            }
            if (!f[1].equals(password)) {
                break;
            }
            StringBuilder xml = new StringBuilder("<authResponse><login>").append(xml(f[0]))
                    .append("</login><authenticated>true</authenticated><firstName>").append(xml(f[2]))
                    .append("</firstName><lastName>").append(xml(f[3])).append("</lastName>");
            for (String role : f[4].split(",")) {
                if (role.trim().isEmpty()) {
                    continue;
                }
                String[] r = role.trim().split("@", 2);
                xml.append("<role><roleName>").append(xml(r[0])).append("</roleName>");
                if (r.length > 1) {
                    xml.append("<journalContext>").append(xml(r[1])).append("</journalContext>");
                }
                xml.append("</role>");
            }
            return xml.append("</authResponse>").toString();
        }
        return "<authResponse><login>" + xml(safeLogin) + "</login><authenticated>false</authenticated>"
                + "<authExceptionMessage>Wrong PBN login or password</authExceptionMessage></authResponse>";
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = exchange.getRequestBody().read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
