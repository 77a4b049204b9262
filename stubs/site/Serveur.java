package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remplaçant du serveur du site (le vrai n'est pas joignable ici), sur 127.0.0.1.
 * /MC/verifconnect.php répond "erreur/pseudo/status/tocken/idmc" avec les comptes de comptes.txt ;
 * le reste est servi depuis le dossier : la liste des mods et leurs fichiers (MC/mods/), la page /compte/.
 * Lancement : java -cp target/launcher-jar-with-dependencies.jar site.Serveur [port] [dossier]
 */
public class Serveur
{
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, Path.of(args.length > 1 ? args[1] : "stubs/site"));
        System.out.println("Site sur http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path dir) throws IOException
    {
        Serveur site = new Serveur();
        // une ligne par compte : nom mot_de_passe uuid
        for (String line : Files.readAllLines(dir.resolve("comptes.txt")))
            if (!line.isBlank() && !line.startsWith("#"))
            {
                String[] account = line.trim().split("\\s+");
                site.accounts.put(account[0], account);
            }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MC/verifconnect.php", exchange ->
                send(exchange, 200, site.answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/", exchange ->
        {
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isDirectory(file))
                file = file.resolve(Files.exists(file.resolve("index.html")) ? "index.html" : "index.txt");
            if (!Files.isRegularFile(file))
            {
                send(exchange, 404, "Introuvable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.toString());
            if (type != null)
                exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            send(exchange, 200, Files.readAllBytes(file));
        });
        server.start();
        return server;
    }

    private String answer(String query)
    {
        Map<String, String> params = new HashMap<>();
        if (query != null)
            for (String param : query.split("&"))
            {
                String[] pair = param.split("=", 2);
                params.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
            }

        if (params.containsKey("disconnect"))
        {
            this.tokens.remove(params.get("disconnect"));
            return "////";
        }
        if (params.containsKey("tocken"))
        {
            String name = this.tokens.get(params.get("tocken"));
            if (name == null)
                return "Session inconnue, reconnectez-vous////";
            return "/" + name + "/1/" + params.get("tocken") + "/" + this.accounts.get(name)[2];
        }
        String user = params.getOrDefault("user", "");
        String pass = params.getOrDefault("pass", "");
        String[] account = this.accounts.get(user);
        if (user.isEmpty() || pass.isEmpty())
            return "Veuillez remplir tous les champs////";
        if (account == null || !account[1].equals(pass))
            return "Identifiant ou mot de passe incorrect////";
        String token = UUID.randomUUID().toString().replace("-", "");
        this.tokens.put(token, user);
        return "/" + user + "/1/" + token + "/" + account[2];
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
