// Stand-in for the forex rate server, which cannot be had: a plain JDK program (not app code) that
// serves the "CODE,rate" lines of the data file it is given at http://127.0.0.1:<port>/rates, for
// ForexRates (R.string.forex_rates_url). Lines starting with '#' are left out. The file is read on
// every request, so edits show at the next download.
// Start: java stubs/rateserver/RateServer.java stubs/rateserver/rates.txt 8089
package rateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RateServer {
    /** The running server, for a test that stops it. */
    public static HttpServer server;

    public static void main(String[] args) throws Exception {
        final Path data = Paths.get(args[0]);
        int port = Integer.parseInt(args[1]);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rates", exchange -> {
            StringBuilder body = new StringBuilder();
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                if (!line.startsWith("#")) body.append(line).append('\n');
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Serving " + data + " at http://127.0.0.1:" + port + "/rates");
    }
}
