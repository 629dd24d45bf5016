/*
 * Answers /draws with the given draws whose drawID exceeds the number after "after=", and records
 * each /register body in tokens.
 */
package com.jallevo.lotto6aus49;

import com.jallevo.educatednumbers.CommonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

/** Stand-in for the draws server on 127.0.0.1: GET /draws?after=N, POST /register. */
public class DrawServer {
    public List<String> tokens = new Vector<String>();
    private HttpServer server;

    public DrawServer(String drawsJson) throws Exception {
        final JSONArray draws = new JSONArray(drawsJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/draws", exchange -> {
            JSONArray newer = new JSONArray();
            for (int i = 0; i < draws.length(); i++) {
                if (draws.optJSONObject(i).optInt("drawID") > Integer.parseInt(exchange.getRequestURI().getQuery().substring(6))) {
                    newer.put(draws.opt(i));
                }
            }
            answer(exchange, newer.toString());
        });
        server.createContext("/register", exchange -> {
            tokens.add(CommonUtils.read(exchange.getRequestBody()));
            answer(exchange, "");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        exchange.sendResponseHeaders(200, body.length());
        exchange.getResponseBody().write(body.getBytes());
        exchange.close();
    }
}
