// Stand-in for the dealer platform's API server (api.dealer-service.example, www.service-host.example),
// which can't be had here. State lives in memory; orders are seeded from stubs/orders.txt.
// Run from the project root: java stubs/server/DealerApiServer.java [port (80)] [app version (2)]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class DealerApiServer {
    static final String CHANNEL = "7000001", ACCESS_KEY = "YOUR_ACCESS_KEY";
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** UserInfo fields a dealer keeps (brhLoginName and brhPassWord apart). */
    static final String[] FIELDS = {"brhAccountName", "brhAddress", "brhCardNo", "brhCertNo", "brhCity", "brhCode",
            "brhContract", "brhMobile", "brhName", "brhType", "settlementBank"};

    static class Fail extends Exception {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class Order {
        String id, item, city, car, time, address, code, desc, grabber, grabAmt, grabTime;
        long price;
        LocalDateTime invalid;
        int status;
        final Set<String> grabbedBy = new HashSet<>();
    }

    static final Map<String, Map<String, Object>> dealers = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final Map<String, List<byte[]>> uploads = new HashMap<>();
    static String appVersion = "2";
    static byte[] defaultPhoto;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        if (args.length > 1) appVersion = args[1];
        LocalDateTime now = LocalDateTime.now();
        for (String line : Files.readAllLines(Path.of("stubs/orders.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            Order o = new Order();
            o.id = f[0]; o.item = f[1]; o.city = f[2]; o.car = f[3]; o.price = Long.parseLong(f[4]);
            o.time = f[5]; o.address = f[6]; o.code = f[7]; o.desc = f[8];
            o.invalid = now.plusHours(Long.parseLong(f[9])).withNano(0);
            orders.add(o);
        }
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(0x3F7FBF));
        g.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        defaultPhoto = png.toByteArray();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DealerApiServer::handle);
        server.start();
        System.out.println("dealer API stand-in on 127.0.0.1:" + port + ", " + orders.size() + " orders, app version " + appVersion);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/app/carseller.apk")) {
                send(ex, "application/vnd.android.package-archive",
                        ("stand-in carseller.apk, version " + appVersion).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/BrhApi/img/")) {
                List<byte[]> photos = uploads.get(URLDecoder.decode(path.substring(12), StandardCharsets.UTF_8) + "/0");
                byte[] b = photos == null ? defaultPhoto : photos.get(photos.size() - 1);
                send(ex, b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
                return;
            }
            List<byte[]> files = new ArrayList<>();
            Map<String, String> p = params(ex, files);
            Object data;
            if (path.endsWith("/getBrhVersion")) {
                data = List.of(map("applicatonName", "carseller", "applicatonVersion", appVersion));
            } else {
                checkSign(ex, p);
                data = call(path.substring(path.lastIndexOf('/') + 1), p, files);
            }
            List<?> list = (List<?>) data;
            reply(ex, map("code", 0, "message", "成功", "dataSize", String.valueOf(list.size()), "data", list));
        } catch (Fail f) {
            reply(ex, map("code", f.code, "message", f.getMessage(), "dataSize", "0", "data", List.of()));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, map("code", 99, "message", "系统异常", "dataSize", "0", "data", List.of()));
        }
    }

    static Object call(String name, Map<String, String> p, List<byte[]> files) throws Fail {
        String login = p.get("brhLoginName");
        Map<String, Object> d = login == null ? null : dealers.get(login);
        switch (name) {
            case "sendMsg": {
                if (p.get("smsMobile") == null) throw new Fail(1, "缺少手机号");
                String code = String.format("%06d", new Random().nextInt(1_000_000));
                System.out.println("sms to " + p.get("smsMobile") + ": " + code);
                return List.of(map("brhSeqNo", p.get("brhSeqNo"), "smsContent", code,
                        "smsCreateTime", LocalDateTime.now().format(TF), "smsId", UUID.randomUUID().toString()));
            }
            case "brhRegister": {
                if (login == null || p.get("brhPassWord") == null) throw new Fail(1, "缺少账号或密码");
                if (d != null) throw new Fail(2, "注册用户名已存在");
                d = new LinkedHashMap<>();
                d.put("brhLoginName", login);
                d.put("brhPassWord", p.get("brhPassWord"));
                d.put("brhSeqNo", p.get("brhSeqNo"));
                d.put("brhStatus", 1);
                for (String f : FIELDS) d.put(f, p.get(f));
                dealers.put(login, d);
                return List.of();
            }
            case "brhEditInfo":
                dealer(d, p.get("brhPassWord"));
                for (String f : FIELDS) if (p.get(f) != null) d.put(f, p.get(f));
                d.put("brhStatus", 1);
                return List.of();
            case "brhLogin": {
                dealer(d, p.get("brhPassWord"));
                Map<String, Object> u = new LinkedHashMap<>(d);
                u.put("imgURL", "http://api.dealer-service.example/BrhApi/img/" + URLEncoder.encode(login, StandardCharsets.UTF_8));
                return List.of(u);
            }
            case "resetPassword":
                dealer(d, null);
                if (p.get("brhNewPassWord") == null) throw new Fail(1, "缺少新密码");
                d.put("brhPassWord", p.get("brhNewPassWord"));
                return List.of();
            case "queryBrhOrder":
                return queryOrders(dealer(d, null), p);
            case "grabOrder": {
                dealer(d, null);
                Order o = order(p);
                if (o.grabbedBy.contains(login)) throw new Fail(17, "您已提交抢单申请");
                if (o.status != 0) throw new Fail(14, "该订单已被成功抢单");
                if (!LocalDateTime.now().isBefore(o.invalid)) throw new Fail(15, "该订单已失效");
                long amount = num(p, "grabOrderAmt", -1);
                if (amount < o.price) throw new Fail(16, "抢单金额不合法");
                o.grabbedBy.add(login);
                o.grabber = login;
                o.grabAmt = String.valueOf(amount);
                o.grabTime = LocalDateTime.now().format(TF);
                o.status = 8; // the platform's review is not rebuilt: approved at once
                return List.of();
            }
            case "finishOrder": {
                dealer(d, null);
                Order o = order(p);
                long finish = num(p, "finish_status", -1);
                if (o.status != 8 || !login.equals(o.grabber) || finish < 0 || finish > 1)
                    throw new Fail(18, "订单完结状态不合法");
                if (finish == 0) {
                    o.status = 9;
                } else {
                    o.status = 0;
                    o.grabber = o.grabAmt = o.grabTime = null;
                }
                return List.of();
            }
            case "uploadBrhImg": {
                dealer(d, null);
                if (files.isEmpty()) throw new Fail(1, "没有图片");
                String key = login + "/" + p.get("imgType") + (p.get("orderId") == null ? "" : "/" + p.get("orderId") + "/" + p.get("itemId"));
                uploads.computeIfAbsent(key, k -> new ArrayList<>()).addAll(files);
                System.out.println("stored " + files.size() + " file(s) under " + key);
                return List.of();
            }
            default:
                throw new Fail(99, "无此接口: " + name);
        }
    }

    /** The dealer, its password checked when one is given; USER_NOT_EXIST / PWD_ERROR. */
    static Map<String, Object> dealer(Map<String, Object> d, String password) throws Fail {
        if (d == null) throw new Fail(9, "该用户不存在");
        if (password != null && !password.equals(d.get("brhPassWord"))) throw new Fail(10, "密码错误");
        return d;
    }

    static Order order(Map<String, String> p) throws Fail {
        for (Order o : orders)
            if (o.id.equals(p.get("orderId")) && o.item.equals(p.get("itemId"))) return o;
        throw new Fail(13, "订单不存在或订单不唯一");
    }

    static List<?> queryOrders(Map<String, Object> d, Map<String, String> p) throws Fail {
        long page = num(p, "pageNumber", 0), size = num(p, "pageSize", 0);
        if (page < 1 || size < 1) throw new Fail(12, "查询分页信息有误");
        String login = (String) d.get("brhLoginName");
        String city = cityOf(p.get("brhCity") != null ? p.get("brhCity") : (String) d.get("brhCity"));
        long status = num(p, "orderStatus", 0);
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Order o : orders) {
            boolean open = status == 0 && o.status == 0 && now.isBefore(o.invalid) && cityOf(o.city).equals(city);
            boolean mine = status == 1 && o.status >= 8 && login.equals(o.grabber);
            if (open || mine) found.add(map("orderId", o.id, "itemId", o.item, "carNumber", o.car,
                    "violationCity", o.city, "violationAddress", o.address, "violationTime", o.time,
                    "violationCode", o.code, "violationDesc", o.desc, "violationPrice", o.price,
                    "invalidTime", o.invalid.format(TF), "orderStatus", String.valueOf(o.status),
                    "grabTimes", o.grabbedBy.contains(login) ? 1 : 0, "grabAmt", o.grabAmt, "grabValidTime", o.grabTime));
        }
        int from = (int) Math.min(found.size(), (page - 1) * size);
        int to = (int) Math.min(found.size(), from + size);
        return List.of(map("listQueryBrhOrder", found.subList(from, to)));
    }

    /** "北京-北京市" and "北京" name the same city. */
    static String cityOf(String s) {
        if (s == null) return "";
        s = s.substring(s.lastIndexOf('-') + 1).trim();
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    static long num(Map<String, String> p, String name, long otherwise) throws Fail {
        try {
            return p.get(name) == null ? otherwise : Long.parseLong(p.get(name));
        } catch (NumberFormatException e) {
            throw new Fail(1, name + " 不是数字");
        }
    }

    /** channel must be ours (3); sign = MD5 hex of accessChannel, brhSeqNo, brhLoginName and the access key (4). */
    static void checkSign(HttpExchange ex, Map<String, String> p) throws Exception {
        if (!CHANNEL.equals(ex.getRequestHeaders().getFirst("channel"))) throw new Fail(3, "渠道号无权限");
        String text = "accessChannel=" + CHANNEL + "&brhSeqNo=" + p.get("brhSeqNo") + "&brhLoginName=" + p.get("brhLoginName") + ACCESS_KEY;
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            sign.append(String.format("%02x", b));
        if (!sign.toString().equalsIgnoreCase(ex.getRequestHeaders().getFirst("sign"))) throw new Fail(4, "签名失败");
    }

    /** Form fields (url-encoded or multipart; empty ones left out); multipart file parts go to files. */
    static Map<String, String> params(HttpExchange ex, List<byte[]> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type.contains("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.add(raw);
                else put(p, head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1"), new String(raw, StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) put(p, URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static void put(Map<String, String> p, String k, String v) {
        if (!v.isEmpty() && !v.equals("null")) p.put(k, v);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void reply(HttpExchange ex, Object body) throws IOException {
        send(ex, "application/json;charset=UTF-8", json(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static String json(Object o) {
        if (o == null || o instanceof Number) return String.valueOf(o);
        StringJoiner j;
        if (o instanceof Map) {
            j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (o instanceof Collection) {
            j = new StringJoiner(",", "[", "]");
            for (Object e : (Collection<?>) o) j.add(json(e));
            return j.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return s.append('"').toString();
    }
}
