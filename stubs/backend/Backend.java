// Replacement for the app's servers (its backend and its update server cannot be had here): a
// small HTTPS server on 127.0.0.1 that serves the routes the app calls, from backend.json beside
// it. The app's fixed URLs reach it through the JVM's HTTPS proxy setting, pointed at its proxy,
// which ends TLS with the JVM's key store setting: the servers' certificate in backend.p12.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Backend implements HttpHandler {
    private final JsonObject data = JsonParser.parseReader(new InputStreamReader(
            Backend.class.getResourceAsStream("backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /** The last code sent to each phone: its SMS inbox. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the server and its proxy on free ports of 127.0.0.1; returns the proxy's port. */
    public static int start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new Backend());
        server.start();
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, server.getAddress())).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        return proxy.getLocalPort();
    }

    /** Answers the client's CONNECT, ends its TLS and passes what is inside to the server. */
    private static void tunnel(Socket client, InetSocketAddress server) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0, c = 0; last != 0x0d0a0d0a && c >= 0; last = last << 8 | c) {
                c = in.read();
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(server.getAddress(), server.getPort());
            new Thread(() -> pipe(secure, plain)).start();
            pipe(plain, secure);
        } catch (IOException e) {
            System.out.println("proxy: " + e);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            in.transferTo(out);
        } catch (IOException e) {
            // the other side has closed
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String route = exchange.getRequestHeaders().getFirst("Host") + uri.getPath();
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
            answer.addProperty("apk_file_url", "https://api.app-update.example/app.apk");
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
