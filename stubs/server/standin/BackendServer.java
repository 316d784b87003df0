// Stand-in for the app's backend, which is not in this repo: a small working replacement on the
// JDK's HTTP server. It keeps users, tokens and reports in memory, reads its catalog (outfits,
// banners) from catalog.json beside it, and serves its web pages and placeholder media by URL.
// Every reply is {"code": .., "msg": .., "data": ..}; a request without a known token gets 401.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class BackendServer {
    /** One user of the app: a guest until it logs in. */
    public static class User {
        public final int id;
        public final String oaid;
        public String phone = "";
        public boolean vip;
        public String vipExpiration = "";
        public final Map<Integer, Integer> usesLeft = new ConcurrentHashMap<>();
        /** The templates this user uploaded, newest last. */
        public final List<Upload> uploads = new ArrayList<>();

        User(int id, String oaid) {
            this.id = id;
            this.oaid = oaid;
        }
    }

    /** An uploaded template: type 1 video, 2 picture; status 1 in review, 2 approved, 0 rejected. */
    public static class Upload {
        public final int id;
        public final int type;
        public final String url;
        public final String name;
        public int status = 1;
        public int video_id;

        public Upload(int id, int type, String url, String name) {
            this.id = id;
            this.type = type;
            this.url = url;
            this.name = name;
        }
    }

    private static final Gson GSON = new Gson();
    private final File home;
    private final JsonObject catalog;
    private final HttpServer server;
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** The SMS code last "sent" to each phone: logged, not sent. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final java.util.Random random = new java.util.Random();
    private int orders;
    private int templates;
    /** For tests: a PUT of an upload fails. */
    public volatile boolean uploadsFail;
    /** Files the app sent (fused photos), served back under uploads/. */
    private final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();
    /** Face-fusion video jobs: job id -> the outfit's video and the checks so far. */
    private final Map<String, int[]> jobs = new ConcurrentHashMap<>();
    /** For tests: the face-fusion service finds no face in any photo. */
    public volatile boolean fusionFails;
    private final Map<String, BiFunction<User, JsonObject, Object>> api = new LinkedHashMap<>();
    /** Every report the app sent, in order: "path {data}". */
    public final List<String> reports = new ArrayList<>();

    public BackendServer(File home, int port) throws IOException {
        this.home = home;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The catalog names its media by path: "{base}" becomes this server's address.
        String text = new String(Files.readAllBytes(new File(home, "catalog.json").toPath()), StandardCharsets.UTF_8);
        catalog = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        api.put("video/device/report", (user, data) -> report("video/device/report", data));
        api.put("common/user/token", (user, data) -> Map.of("token", tokenOf(user)));
        api.put("common/user/vip_info", (user, data) -> Map.of("is_vip", user.vip ? 1 : 0, "vip_expiration_time", user.vipExpiration));
        api.put("video/camera/video_list", (user, data) -> Map.of("level1", catalog.get("level1")));
        api.put("video/camera/banner", (user, data) -> catalog.get("banners"));
        api.put("common/order/vip_packages", (user, data) -> Map.of("combos", catalog.get("vip_packages")));
        api.put("common/order/pay", (user, data) -> order(user, data.get("goods_id").getAsInt()));
        api.put("common/order/submit", (user, data) -> order(user, data.get("order_type_id").getAsInt()));
        api.put("common/order/pay_log", (user, data) -> report("common/order/pay_log", data));
        api.put("common/user/send_code", (user, data) -> {
            String phone = data.get("phone").getAsString();
            String code = String.valueOf(1000 + random.nextInt(9000));
            smsCodes.put(phone, code);
            System.out.println("stand-in SMS to " + phone + ": " + code);
            return Map.of();
        });
        api.put("common/user/phone_login", (user, data) -> {
            String phone = data.get("phone").getAsString();
            if (!data.get("code").getAsString().equals(smsCodes.get(phone))) throw new IllegalArgumentException("验证码错误");
            smsCodes.remove(phone);
            User owner = tokens.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(user);
            owner.phone = phone;
            String token = UUID.randomUUID().toString();
            tokens.put(token, owner);
            Map<String, Object> info = info(owner);
            info.put("token", token);
            return info;
        });
        api.put("common/user/info", (user, data) -> info(user));
        api.put("common/user/contact", (user, data) -> Map.of("qq", catalog.get("contact_qq").getAsString()));
        api.put("common/user/delete", (user, data) -> {
            tokens.values().removeIf(u -> u == user);
            return Map.of();
        });
        // Face fusion (stand-in for the AI service): a picture outfit comes back as the user's own
        // photo; a video outfit as the outfit's own video, once its job has been asked after.
        api.put("video/fusion/picture", (user, data) -> {
            String name = store(data);
            return Map.of("Response", Map.of("FusedImage", baseUrl() + "uploads/" + name, "RequestId", name));
        });
        api.put("video/fusion/video", (user, data) -> {
            store(data);
            String job = UUID.randomUUID().toString();
            jobs.put(job, new int[]{data.get("video_id").getAsInt(), 0});
            return Map.of("Response", Map.of("JobId", job));
        });
        api.put("video/fusion/video_job", (user, data) -> {
            int[] job = jobs.get(data.get("job_id").getAsString());
            if (job == null) throw new IllegalArgumentException("no such job");
            if (job[1]++ == 0) return Map.of("Response", Map.of("JobStatusCode", 2));
            return Map.of("Response", Map.of("JobStatusCode", 5, "VideoFaceFusionOutput",
                    Map.of("VideoUrl", outfit(job[0]).get("video_url").getAsString(), "Width", 180, "Height", 320)));
        });
        api.put("video/userTemplate/getPresignedURL", (user, data) -> {
            String name = "template-" + UUID.randomUUID() + "." + data.get("file_ext").getAsString();
            return Map.of("presigned_url", baseUrl() + "upload/" + name, "relative_url", "uploads/" + name);
        });
        api.put("video/userTemplate/upload", (user, data) -> {
            String url = data.get("url").getAsString();
            if (!uploaded.containsKey(url.substring(url.lastIndexOf('/') + 1))) throw new IllegalArgumentException("文件未上传");
            synchronized (user.uploads) {
                user.uploads.add(new Upload(++templates, data.get("type").getAsInt(), baseUrl() + url, data.get("name").getAsString()));
            }
            return Map.of();
        });
        api.put("video/camera/getVideoInfo", (user, data) -> {
            int id = data.get("video_id").getAsInt();
            synchronized (user.uploads) {
                for (Upload u : user.uploads) {
                    if (u.status == 2 && u.video_id == id) {
                        return Map.of("id", id, "name", u.name, "type", u.type, "image_url", u.url, "cover_image_url", u.url,
                                "video_url", u.url, "user_name", "用户" + user.id, "user_avatar", "");
                    }
                }
            }
            return outfit(id);
        });
        api.put("video/userTemplate/list", (user, data) -> {
            int type = data.get("type").getAsInt();
            synchronized (user.uploads) {
                return user.uploads.stream().filter(u -> type == 0 || u.type == type).collect(Collectors.toList());
            }
        });
        api.put("video/camera/accessInterfaceInfo", (user, data) -> {
            int feature = data.get("interface").getAsInt();
            int left = user.usesLeft.computeIfAbsent(feature, f -> catalog.getAsJsonObject("free_uses").get(String.valueOf(f)).getAsInt());
            return Map.of("is_vip", user.vip ? 1 : 0, "remaining_times", left);
        });
    }

    /** Starts on the given port (0: a free one); the app's base URL is then {@link #baseUrl()}. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(new File("stubs/server"), port);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The user that holds this token, or null. */
    public User user(String token) {
        return tokens.get(token);
    }

    private Object report(String path, JsonObject data) {
        synchronized (reports) {
            reports.add(path + " " + data);
        }
        return Map.of();
    }

    /** A reviewer's verdict on an upload: approved ones become outfits the user can make with. */
    public void review(User user, int uploadId, boolean approved) {
        synchronized (user.uploads) {
            for (Upload u : user.uploads) {
                if (u.id == uploadId) {
                    u.status = approved ? 2 : 0;
                    u.video_id = approved ? 1000 + u.id : 0;
                }
            }
        }
    }

    /** Keeps a photo the app sent (Base64 JPEG) and names it; a photo with no face is refused. */
    private String store(JsonObject data) {
        if (fusionFails) throw new IllegalArgumentException("未检测到人脸");
        byte[] photo = java.util.Base64.getDecoder().decode(data.get("image").getAsString());
        String name = "fused-" + (uploaded.size() + 1) + ".jpg";
        uploaded.put(name, photo);
        return name;
    }

    /** The outfit of the catalog with this id. */
    private JsonObject outfit(int id) {
        for (var category : catalog.getAsJsonArray("level1")) {
            for (var video : category.getAsJsonObject().getAsJsonArray("videos")) {
                if (video.getAsJsonObject().get("id").getAsInt() == id) return video.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no such outfit: " + id);
    }

    /** The SMS code the stand-in would have sent to this phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private Map<String, Object> info(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", user.id);
        info.put("user_name", user.phone.isEmpty() ? "游客" + user.id : "用户" + user.phone.substring(user.phone.length() - 4));
        info.put("phone", user.phone);
        return info;
    }

    /** An order for a VIP package: to be paid through the payment service, which reports back to it. */
    private Object order(User user, int goodsId) {
        for (var combo : catalog.getAsJsonArray("vip_packages")) {
            JsonObject c = combo.getAsJsonObject();
            if (c.get("id").getAsInt() == goodsId) {
                String end = java.time.LocalDate.now().plusMonths(c.get("duration").getAsInt()).toString();
                return Map.of("status", 0, "sign", "order-" + (++orders) + "-user-" + user.id, "msg", "",
                        "real_price", c.get("real_price").getAsString(), "vip_expiration_time", end);
            }
        }
        return Map.of("status", 1, "msg", "套餐不存在");
    }

    private String tokenOf(User user) {
        return tokens.entrySet().stream().filter(e -> e.getValue() == user).findFirst().get().getKey();
    }

    private Object signUp(JsonObject data) {
        User user = new User(tokens.size() + 1, data.has("oaid") ? data.get("oaid").getAsString() : "");
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return Map.of("token", token, "user_id", user.id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (exchange.getRequestMethod().equals("GET")) {
                File file = new File(home, path);
                byte[] upload = path.startsWith("uploads/") ? uploaded.get(path.substring(8)) : null;
                if (upload != null) {
                    send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", upload);
                } else if (!path.contains("..") && file.isFile()) {
                    String type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                    send(exchange, 200, type, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (exchange.getRequestMethod().equals("PUT") && path.startsWith("upload/") && !uploadsFail) {
                uploaded.put(path.substring(7), exchange.getRequestBody().readAllBytes());
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            } else if (exchange.getRequestMethod().equals("PUT")) {
                send(exchange, 500, "text/plain", "upload refused".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject data = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            if (path.equals("common/user/init_temp")) {
                reply(exchange, 200, 0, "ok", signUp(data));
                return;
            }
            BiFunction<User, JsonObject, Object> endpoint = api.get(path);
            User user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            if (endpoint == null) {
                reply(exchange, 404, 404, "no such endpoint: " + path, null);
            } else if (user == null) {
                reply(exchange, 401, 401, "please sign in", null);
            } else {
                reply(exchange, 200, 0, "ok", endpoint.apply(user, data));
            }
        } catch (RuntimeException e) {
            reply(exchange, 200, 400, String.valueOf(e.getMessage()), null);
        }
    }

    private static void reply(HttpExchange exchange, int status, int code, String msg, Object data) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in until the process ends: java ... standin.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("stand-in backend at " + backend.baseUrl());
    }
}
