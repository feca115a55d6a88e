/*
 * Stand-in for the team-list web site that ShowCardActivity.getWebsite() loads on a first start,
 * which these machines cannot reach. It serves, on 127.0.0.1, the league pages (/de/teams/,
 * /de/teams/N/), the national pages (/teams/N/?type=1, with or without a de, es, fr, it or nl
 * prefix) and the crests (/crest/50/..., /crest/256/...), rendered from teams.csv beside it.
 */
package teamsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TeamSite {

    private static final Pattern PAGE = Pattern.compile("/(?:(de|es|fr|it|nl)/)?teams/(?:(\\d+)/)?");
    private static final Pattern CREST = Pattern.compile("/crest/(50|256)/(\\d+)\\.png");

    private static String address;
    private static final List<String[]> teams = new ArrayList<>();

    /** Starts the site once and gives its address, such as "http://127.0.0.1:43117". */
    public static synchronized String start() throws IOException {
        if (address == null) {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    TeamSite.class.getResourceAsStream("teams.csv"), StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.startsWith("#")) {
                    teams.add(line.split(";"));
                }
            }
            HttpServer server = bind();
            server.createContext("/", TeamSite::handle);
            server.start();
            address = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return address;
    }

    /** The loader turns every "50" of a crest address into "256" and back, so the port holds neither. */
    private static HttpServer bind() throws IOException {
        while (true) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String port = Integer.toString(server.getAddress().getPort());
            if (!port.contains("50") && !port.contains("256")) {
                return server;
            }
            server.stop(0);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher page = PAGE.matcher(path);
        Matcher crest = CREST.matcher(path);
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (page.matches()) {
            boolean national = "type=1".equals(query);
            int number = page.group(2) == null ? 1 : Integer.parseInt(page.group(2));
            if (national ? page.group(2) != null : "de".equals(page.group(1)) && query == null) {
                body = page(national ? "national" : "league", number);
            }
        } else if (crest.matches()) {
            int index = Integer.parseInt(crest.group(2));
            if (index < teams.size() && (crest.group(1).equals("50") || teams.get(index)[5].equals("both"))) {
                body = crest(index, Integer.parseInt(crest.group(1)));
                type = "image/png";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A table of the pool's teams on that page, or null when the page holds none. */
    private static byte[] page(String pool, int number) {
        StringBuilder html = new StringBuilder("<html><body><table>\n<tr><th></th><th>Name</th><th>League</th><th>Rating</th></tr>\n");
        boolean any = false;
        for (int i = 0; i < teams.size(); i++) {
            String[] team = teams.get(i);
            if (!team[0].equals(pool) || Integer.parseInt(team[1]) != number) {
                continue;
            }
            any = true;
            html.append("<tr><td><img src=\"/crest/50/").append(i).append(".png\"></td>")
                    .append("<td><a href=\"/team/").append(i).append("/\" title=\"").append(team[2]).append("\">")
                    .append(team[2]).append("</a></td>")
                    .append("<td><a href=\"/league/\" title=\"").append(team[3]).append("\">").append(team[3]).append("</a></td><td>");
            double stars = Double.parseDouble(team[4]);
            for (int s = 1; s <= stars; s++) {
                html.append("<i class=\"fa fa-star fa-lg\"></i>");
            }
            if (stars % 1 != 0) {
                html.append("<i class=\"fa fa-star-half-o fa-lg\"></i>");
            }
            html.append("</td></tr>\n");
        }
        return any ? html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8) : null;
    }

    /** A plain square of the team's own colour, size pixels wide. */
    private static byte[] crest(int index, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(index / (float) teams.size(), 0.7f, 0.8f);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
