// Replacement for the app's servers (its backend and its update server cannot be had here): a
// small HTTP server on 127.0.0.1 that serves the routes the app calls, from backend.json beside
// it. The app's fixed URLs reach it through the JVM's HTTP proxy setting, pointed at it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class Backend implements HttpHandler {
    private final JsonObject data = JsonParser.parseReader(new InputStreamReader(
            Backend.class.getResourceAsStream("backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /** The last code sent to each phone: its SMS inbox. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Backend());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String route = (uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host")) + uri.getPath();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JsonObject answer = new JsonObject();
        byte[] bytes = null;
        String sms = "www.backend.example/app/index.php/user/send_login_sms_code/";
        if (route.startsWith(sms)) {
            String phone = route.substring(sms.length());
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            JsonObject codeData = new JsonObject();
            codeData.addProperty("code", code);
            answer.addProperty("result", "success");
            answer.addProperty("msg", "验证码已发送");
            answer.add("data", codeData);
        } else if (route.equals("www.backend.example/app/index.php/user/login")) {
            JsonObject user = user(form.get("phone"));
            boolean ok = user != null && form.get("code") != null && form.get("code").equals(codes.get(form.get("phone")));
            answer.addProperty("result", ok ? "success" : "fail");
            answer.addProperty("msg", ok ? "登录成功" : user == null ? "用户不存在" : "验证码错误");
            if (ok) {
                answer.add("data", user);
            }
        } else if (route.equals("api.backend.example/api/index.php/shop/filter_level")) {
            JsonArray userList = staff(form.get("user_id"));
            for (JsonElement member : userList) {
                JsonArray clerks = staff(member.getAsJsonObject().get("user_id").getAsString());
                if (clerks.size() > 0) {
                    member.getAsJsonObject().add("clerk_list", clerks);
                }
            }
            JsonObject listData = new JsonObject();
            listData.add("user_list", userList);
            answer.addProperty("result", "success");
            answer.add("data", listData);
        } else if (route.equals("api.backend.example/api/workbench/get_users_activty")) {
            List<String> ids = Arrays.asList(form.getOrDefault("user_ids", "").split(",\\s*"));
            JsonArray points = new JsonArray();
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
                long start = day.parse(form.get("start_date")).getTime();
                long end = day.parse(form.get("end_date")).getTime();
                for (JsonElement point : data.getAsJsonArray("track")) {
                    long time = day.parse(point.getAsJsonObject().get("time").getAsString()).getTime();
                    if (ids.contains(point.getAsJsonObject().get("user_id").getAsString()) && time >= start && time <= end) {
                        points.add(point);
                    }
                }
                answer.addProperty("result", "ok");
                answer.add("data", points);
            } catch (ParseException | NullPointerException e) {
                answer.addProperty("result", "fail");
                answer.addProperty("msg", "日期格式错误");
            }
        } else if (route.equals("api.app-update.example/getandroid.json")) {
            answer = data.getAsJsonObject("version").deepCopy();
            answer.addProperty("apk_file_url", "http://api.app-update.example/app.apk");
        } else if (route.equals("api.app-update.example/app.apk")) {
            // No real build of the app can be had here: the apk served is a placeholder file.
            bytes = ("apk " + data.getAsJsonObject("version").get("new_version").getAsString()).getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (bytes == null) {
            bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The last code sent to phone, as its owner reads it. */
    public static String smsTo(String phone) {
        return codes.get(phone);
    }

    private JsonObject user(String phone) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray staff(String leader) {
        JsonArray staff = new JsonArray();
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("leader").getAsString().equals(leader)) {
                staff.add(user.getAsJsonObject().deepCopy());
            }
        }
        return staff;
    }
}
