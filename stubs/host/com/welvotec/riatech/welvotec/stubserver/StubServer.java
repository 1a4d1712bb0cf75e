// Stand-in for the app's server (the config address, R.string.new_master_url and the referral key): a small HTTP
// server on 127.0.0.1:8765 that answers a request path with the data file of that path under /server/ on the
// classpath (stubs/data/server/); an unknown path gets 404. start() starts it once per JVM.
package com.welvotec.riatech.welvotec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;

public class StubServer {
    public static final int PORT = 8765;
    private static final String STARTED = "welvotec.stubserver.started";

    /** Robolectric loads this class once per sandbox, so the JVM-wide flag is a system property. */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", StubServer::answer);
            // The dispatcher thread takes the daemon flag of the thread that starts it: it must not keep the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            System.out.println("StubServer: port " + PORT + " already served");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        System.setProperty(STARTED, "true");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try (InputStream in = StubServer.class.getResourceAsStream("/server" + path)) {
            if (in != null) {
                body = in.readAllBytes();
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
