/*
 * Stand-in for the game's auth server, which is not part of this SDK: answers POST /auth/submit
 * on this machine so that the certification request can run. It computes its answer from the
 * form's realName and idCard. Start it with
 *   java stubs/com/wh/authsdk/stubs/AuthServer.java 8080
 * or from a test with AuthServer.start(0), which takes a free port.
 */
package com.wh.authsdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

public class AuthServer {

    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Auth server stand-in on http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/auth/submit", AuthServer::submit);
        server.start();
        return server;
    }

    private static void submit(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = form.getOrDefault("realName", "").trim();
        LocalDate birth = birthDate(form.getOrDefault("idCard", ""));
        boolean success = !name.isEmpty() && birth != null;
        boolean adult = success && !birth.plusYears(18).isAfter(LocalDate.now());
        String msg;
        if (name.isEmpty()) {
            msg = "实名认证失败，姓名不能为空";
        } else if (birth == null) {
            msg = "实名认证失败，身份证号无效";
        } else if (adult) {
            msg = "实名认证成功";
        } else {
            msg = "实名认证成功，您未满18周岁，将受防沉迷限制";
        }
        byte[] body = ("{\"authSuccess\":" + success + ",\"adult\":" + adult + ",\"authMsg\":\"" + msg + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The birth date in digits 7 to 14 of a well-formed ID number (17 digits and a final digit
     * or X), or null when the number is malformed or the date is not real or lies in the future.
     */
    private static LocalDate birthDate(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), BIRTH_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
