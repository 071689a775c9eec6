// Stand-in for the app's server (Api/*.aspx): an HTTP server on 127.0.0.1 answering from the in-memory State.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public final State state;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path uploadDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    /** an answer with a non-200 code; message is what the app toasts */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** a 200 answer with its own message */
    static class Msg {
        final String text;
        final Object data;
        Msg(String text, Object data) { this.text = text; this.data = data; }
    }

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/seed.json"), UTF_8)) {
            state = gson.fromJson(r, State.class);
        }
        uploadDir = Files.createTempDirectory("backend-upload");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendServer start() throws IOException { return start(0); }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** the last code sent to this phone */
    public String smsCode(String phone) {
        synchronized (state) { return state.codes.get(phone); }
    }

    /** the pay gateway's notification for an order (oid) or recharge (rechargeOrderId) */
    public boolean notifyPaid(String id) {
        synchronized (state) { return state.notifyPaid(id); }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    // ---------- http ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the raw target: "//Api/…" must not be read as an authority
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> names = new HashMap<>();
            form(target.length > 1 ? target[1] : null, p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type, p, files, names);
            else form(new String(body, UTF_8), p);
            String key = path.toLowerCase(Locale.ROOT);
            if (key.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (key.startsWith("upload/")) {
                Path f = uploadDir.resolve(path.substring(7).replace("/", ""));
                if (Files.exists(f)) send(ex, 200, Files.probeContentType(f) == null ? "image/jpeg" : Files.probeContentType(f), Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else if (key.startsWith("api/mobile/")) {
                String html;
                synchronized (state) { html = mobilePage(key.substring(11), p); }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? html("页面不存在", "") : html).getBytes(UTF_8));
            } else {
                Map<String, Object> out = new LinkedHashMap<>();
                try {
                    Object data;
                    synchronized (state) { data = api(key, p, files, names); }
                    out.put("code", 200);
                    out.put("message", data instanceof Msg ? ((Msg) data).text : "成功");
                    out.put("data", data instanceof Msg ? ((Msg) data).data : data);
                } catch (Fail f) {
                    out.put("code", f.code);
                    out.put("message", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files, Map<String, String> names) {
        String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = new String(part.substring(0, i).getBytes(ISO_8859_1), UTF_8);
            String val = part.substring(i + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                files.put(n.group(1), val.getBytes(ISO_8859_1));
                names.put(n.group(1), f.group(1));
            } else {
                p.put(n.group(1), new String(val.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    // ---------- api ----------

    private Object api(String path, Map<String, String> p, Map<String, byte[]> files, Map<String, String> names) throws IOException {
        State s = state;
        switch (path) {
            case "api/verifycode.aspx": {
                String phone = arg(p, "phone");
                if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
                String code = String.valueOf(1000 + random.nextInt(9000));
                s.codes.put(phone, code);
                System.out.println("[SMS] " + phone + ": 【我是车商】您的验证码是" + code + "，5分钟内有效。");
                return new Msg("验证码已发送", "");
            }
            case "api/login.aspx": {
                String phone = arg(p, "phone");
                if (phone.isEmpty()) throw new Fail(400, "请输入手机号");
                if (!arg(p, "code").equals(s.codes.get(phone))) throw new Fail(400, "验证码错误");
                State.User u = null;
                for (State.User x : s.users) if (x.mobile.equals(phone)) u = x;
                if (u == null) {
                    u = new State.User();
                    u.uid = String.valueOf(s.users.size() + 1);
                    u.mobile = phone;
                    u.nickname = "车商" + phone.substring(phone.length() - 4);
                    s.users.add(u);
                }
                return new Msg("登录成功", userMap(u));
            }
            case "api/homeforapp.aspx": {
                List<Object> banners = new ArrayList<>();
                for (State.Banner b : s.banners)
                    banners.add(m("type", b.type, "imgUrl", abs(b.imgUrl), "linkUrl", abs(b.linkUrl), "isShare", b.isShare, "shareTitle", b.shareTitle, "shareDescr", b.shareDescr));
                List<Object> hot = new ArrayList<>(), low = new ArrayList<>(), low1 = new ArrayList<>();
                for (State.Car c : picks(s.hot))
                    hot.add(m("id", c.id, "title", c.title, "subtitle", "认购价" + fmt(State.price(c)) + "元/股", "imgUrl", abs(c.imgs.get(0))));
                for (State.Car c : picks(s.low))
                    (low.size() < 3 ? low : low1).add(m("id", c.id, "title", c.title, "subtitle", fmt(c.total) + "万元", "imgUrl", abs(c.imgs.get(0))));
                return m("banners", banners, "lastNews", newsList().subList(0, Math.min(3, s.news.size())), "hot", hot,
                        "lowTitle", s.lowTitle, "lowList", low, "lowList1", low1.subList(0, Math.min(3, low1.size())));
            }
            case "api/brandlist.aspx": {
                Map<String, List<Object>> groups = new TreeMap<>();
                for (State.Brand b : s.brands) {
                    if (!groups.containsKey(b.firstletter)) groups.put(b.firstletter, new ArrayList<>());
                    groups.get(b.firstletter).add(m("id", b.id, "imgUrl", abs(b.imgUrl), "name", b.name));
                }
                List<Object> out = new ArrayList<>();
                for (Map.Entry<String, List<Object>> e : groups.entrySet()) out.add(m("firstletter", e.getKey(), "content", e.getValue()));
                return out;
            }
            case "api/uploadimg.aspx": {
                byte[] img = files.get("img");
                if (img == null || img.length == 0) throw new Fail(400, "请选择图片");
                String name = names.get("img"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "") : ".jpg";
                String file = UUID.randomUUID().toString().substring(0, 8) + ext;
                Files.write(uploadDir.resolve(file), img);
                return new Msg("上传成功", "upload/" + file);
            }
            case "api/sellcar.aspx": {
                me(p);
                if (brand(arg(p, "bid")) == null) throw new Fail(400, "请选择品牌");
                for (String k : new String[]{"year", "price", "description", "img", "contact", "phone"})
                    if (arg(p, k).isEmpty()) throw new Fail(400, "请填写完整的车辆信息");
                Map<String, String> sale = new LinkedHashMap<>(p);
                sale.put("date", State.now());
                s.sales.add(sale);
                return new Msg("发布成功，工作人员将尽快与您联系", null);
            }
            case "api/carlist.aspx": {
                List<State.Car> list = new ArrayList<>();
                double[] range = range(arg(p, "priceRange"));
                for (State.Car c : s.cars) {
                    if ("5".equals(c.state) || !arg(p, "bid").isEmpty() && !arg(p, "bid").equals(c.bid)) continue;
                    if (range[0] > 0 && c.total < range[0] || range[1] > 0 && c.total >= range[1]) continue;
                    list.add(c);
                }
                Comparator<State.Car> order;
                switch (arg(p, "sequence")) {
                    case "1": order = Comparator.comparing((State.Car c) -> c.addTime).reversed(); break;
                    case "2": order = Comparator.comparingDouble(c -> c.total); break;
                    case "3": order = Comparator.comparingDouble((State.Car c) -> c.total).reversed(); break;
                    case "4": order = Comparator.comparingDouble(BackendServer::progress); break;
                    case "5": order = Comparator.comparingDouble(BackendServer::progress).reversed(); break;
                    default: order = Comparator.comparing((State.Car c) -> !"1".equals(c.state));
                }
                list.sort(order);
                return cars(page(list, p), opt(p));
            }
            case "api/cardetail.aspx":
                return carMap(car(arg(p, "id")), opt(p));
            case "api/carattentionaction.aspx": {
                State.User u = me(p);
                State.Car c = car(arg(p, "id"));
                u.attention.remove(c.id);
                if ("1".equals(arg(p, "type"))) u.attention.add(0, c.id);
                return new Msg("1".equals(arg(p, "type")) ? "关注成功" : "已取消关注", null);
            }
            case "api/specialcarlist.aspx": {
                List<State.Car> list = picks("2".equals(arg(p, "id")) ? s.low : s.hot);
                return cars(page(list, p), opt(p));
            }
            case "api/newslist.aspx":
                return page(newsList(), p);
            case "api/makeappointment.aspx": {
                if (s.car(arg(p, "CarId")) == null) throw new Fail(400, "车辆不存在");
                if (!arg(p, "Mobile").matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
                if (arg(p, "UserName").isEmpty()) throw new Fail(400, "请输入姓名");
                Map<String, String> a = new LinkedHashMap<>(p);
                a.put("date", State.now());
                s.appointments.add(a);
                return new Msg("预约成功，客服将尽快与您联系", null);
            }
            case "api/buyinfo.aspx": {
                State.User u = me(p);
                State.Car c = car(arg(p, "id"));
                int count = num(arg(p, "count"), 1);
                return m("carInfo", carMap(c, u), "buyInfo", m("max", String.valueOf(s.max(u, c)), "payMoney", fmt(State.price(c) * count), "balance", fmt(u.balance)));
            }
            case "api/canusedcoupon.aspx": {
                State.User u = me(p);
                double pay = State.price(car(arg(p, "carid"))) * num(arg(p, "count"), 1);
                List<Object> out = new ArrayList<>();
                for (State.Coupon k : u.coupons)
                    if ("0".equals(State.couponType(k)) && Double.parseDouble(k.limit) <= pay)
                        out.add(m("money", k.money, "limit", k.limit, "id", k.id, "validityPeriod", k.validityPeriod));
                return out;
            }
            case "api/orderbalancepay.aspx": {
                State.User u = me(p);
                State.Order o = newOrder(u, p, "余额支付");
                if (u.balance < o.payMoney) throw new Fail(400, "余额不足");
                s.orders.add(o);
                s.settle(o);
                return new Msg("支付成功", checkPay(o));
            }
            case "api/orderalipay/signature.aspx": {
                State.Order o = newOrder(me(p), p, "支付宝");
                s.orders.add(o);
                return m("payStr", aliPayStr(o.num, o.payMoney, s.car(o.carId).title), "rechargeOrderId", "", "oid", o.id);
            }
            case "api/orderwechatpay/signature.aspx": {
                State.Order o = newOrder(me(p), p, "微信支付");
                s.orders.add(o);
                return wx(o.id, "", o.num);
            }
            case "api/orderpaycheck.aspx": {
                State.User u = me(p);
                State.Order o = s.order(arg(p, "oid"));
                if (o == null || !o.uid.equals(u.uid)) throw new Fail(400, "订单不存在");
                return checkPay(o);
            }
            case "api/sharingresults.aspx": {
                me(p);
                Map<String, String> r = new LinkedHashMap<>(p);
                r.put("date", State.now());
                s.shareResults.add(r);
                return null;
            }
            case "api/account/main.aspx": {
                State.User u = me(p);
                State.Grade g = s.grades.get(0), next = null;
                for (State.Grade x : s.grades) {
                    if (x.start <= u.grow) g = x;
                    else if (next == null) next = x;
                }
                if (next == null) next = g;
                return m("header", abs(u.headerUrl), "phone", u.mobile, "grade", g.name, "growValue", String.valueOf(u.grow), "startGrowValue", String.valueOf(g.start),
                        "nextGrade", next.name, "nextStartGrowValue", String.valueOf(Math.max(next.start, u.grow)), "servicePhone", s.servicePhone);
            }
            case "api/updateuserimg.aspx": {
                State.User u = me(p);
                if (arg(p, "Img").isEmpty()) throw new Fail(400, "请上传头像");
                u.headerUrl = arg(p, "Img");
                return abs(u.headerUrl);
            }
            case "api/account/mybalance.aspx":
                return fmt(me(p).balance);
            case "api/account/leastwithdraw.aspx":
                me(p);
                return fmt(s.leastWithdraw);
            case "api/account/leastrecharge.aspx":
                me(p);
                return fmt(s.leastRecharge);
            case "api/account/applywithdraw.aspx": {
                State.User u = me(p);
                double money = amount(arg(p, "withdraw"), "请输入提现金额");
                if (money < s.leastWithdraw) throw new Fail(400, "提现金额不能低于" + fmt(s.leastWithdraw) + "元");
                if (money > u.balance) throw new Fail(400, "余额不足");
                for (String k : new String[]{"cardNum", "cardBank", "cardPerson", "cardPhone"})
                    if (arg(p, k).isEmpty()) throw new Fail(400, "请填写完整的银行卡信息");
                u.balance -= money;
                s.record(u, "提现", money, "0");
                Map<String, String> w = new LinkedHashMap<>(p);
                w.put("date", State.now());
                s.withdrawals.add(w);
                return new Msg("提现申请已提交", "");
            }
            case "api/rechargealipay/signature.aspx":
            case "api/rechargewechatpay/signature.aspx": {
                State.User u = me(p);
                double money = amount(arg(p, "rechargeMoney"), "请输入充值金额");
                if (money < s.leastRecharge) throw new Fail(400, "最低充值额度" + fmt(s.leastRecharge) + "元");
                State.Recharge r = new State.Recharge();
                r.id = "R" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (s.recharges.size() + 1);
                r.uid = u.uid;
                r.money = money;
                r.payType = path.contains("alipay") ? "支付宝" : "微信支付";
                s.recharges.add(r);
                return path.contains("alipay") ? m("payStr", aliPayStr(r.id, money, "余额充值"), "rechargeOrderId", r.id, "oid", "") : wx("", r.id, r.id);
            }
            case "api/account/rechargepaycheck.aspx": {
                State.User u = me(p);
                for (State.Recharge r : s.recharges)
                    if (r.id.equals(arg(p, "rechargeOrderId")) && r.uid.equals(u.uid))
                        return m("oid", r.id, "payState", r.paid ? "1" : "0", "payMoney", fmt(r.money), "paySuccessDate", r.date, "growValue", "0",
                                "orderNum", r.id, "price", fmt(r.money), "count", "1", "payType", r.payType, "couponMoney", "0");
                throw new Fail(400, "充值订单不存在");
            }
            case "api/underline.aspx": {
                State.User u = me(p);
                double money = amount(arg(p, "money"), "请输入充值金额");
                if (money < s.leastRecharge) throw new Fail(400, "最低充值额度" + fmt(s.leastRecharge) + "元");
                if (arg(p, "imgpath").isEmpty()) throw new Fail(400, "请上传凭证");
                Map<String, String> r = new LinkedHashMap<>(p);
                r.put("date", State.now());
                r.put("state", "待审核");
                s.underLines.add(r);
                return new Msg("提交成功，请等待平台审核", null);
            }
            case "api/account/balancerecord.aspx": {
                List<Object> out = new ArrayList<>();
                for (State.Record r : page(me(p).records, p))
                    out.add(m("title", r.title, "date", r.date, "money", r.money, "isIncrease", r.isIncrease));
                return out;
            }
            case "api/account/orderlist.aspx": {
                State.User u = me(p);
                List<State.Order> list = new ArrayList<>();
                for (State.Order o : s.orders)
                    if (o.paid && o.uid.equals(u.uid) && (arg(p, "state").isEmpty() || "0".equals(arg(p, "state")) || s.orderState(o).equals(arg(p, "state"))))
                        list.add(o);
                list.sort(Comparator.comparing((State.Order o) -> o.date).reversed());
                List<Object> out = new ArrayList<>();
                for (State.Order o : page(list, p)) out.add(orderMap(o, u));
                return out;
            }
            case "api/account/orderdetail.aspx": {
                State.User u = me(p);
                State.Order o = s.order(arg(p, "id"));
                if (o == null || !o.paid || !o.uid.equals(u.uid)) throw new Fail(400, "订单不存在");
                return orderMap(o, u);
            }
            case "api/account/myattentionlist.aspx": {
                State.User u = me(p);
                return cars(page(picks(u.attention), p), u);
            }
            case "api/account/myattentioncancel.aspx": {
                State.User u = me(p);
                if (arg(p, "carIds").isEmpty()) throw new Fail(400, "请选择车辆");
                u.attention.removeAll(Arrays.asList(arg(p, "carIds").split(",")));
                return new Msg("已取消关注", null);
            }
            case "api/account/myattentionclearlose.aspx": {
                State.User u = me(p);
                int before = u.attention.size();
                u.attention.removeIf(id -> s.car(id) == null || "5".equals(s.car(id).state));
                return new Msg("已清理" + (before - u.attention.size()) + "辆失效车源", null);
            }
            case "api/account/feedback.aspx": {
                me(p);
                if (arg(p, "title").isEmpty() || arg(p, "content").isEmpty()) throw new Fail(400, "请填写反馈标题和内容");
                Map<String, String> f = new LinkedHashMap<>(p);
                f.put("date", State.now());
                s.feedbacks.add(f);
                return new Msg("提交成功，感谢您的反馈", null);
            }
            case "api/account/couponlist.aspx": {
                List<State.Coupon> list = new ArrayList<>();
                for (State.Coupon k : me(p).coupons) if (State.couponType(k).equals(arg(p, "type"))) list.add(k);
                List<Object> out = new ArrayList<>();
                for (State.Coupon k : page(list, p))
                    out.add(m("money", k.money, "limit", k.limit, "validityPeriod", k.validityPeriod, "type", State.couponType(k), "describe", "满" + k.limit + "元可用"));
                return out;
            }
            case "api/account/couponcount.aspx": {
                int[] n = new int[3];
                for (State.Coupon k : me(p).coupons) n[Integer.parseInt(State.couponType(k))]++;
                return m("unusedCount", String.valueOf(n[0]), "usedCount", String.valueOf(n[1]), "expiredCount", String.valueOf(n[2]));
            }
            case "api/bindingwechat.aspx": {
                State.User u = me(p);
                if (arg(p, "opid").isEmpty()) throw new Fail(400, "微信授权失败");
                u.opid = arg(p, "opid");
                u.isBindPhone = "1";
                if (u.headerUrl.isEmpty()) u.headerUrl = arg(p, "headerUrl");
                return new Msg("绑定成功", null);
            }
            case "api/upgrade.aspx": {
                State.Upgrade g = s.upgrade;
                boolean up = compare(arg(p, "version"), g.version) < 0;
                return m("isUpgrade", up ? "1" : "0", "isMust", up && compare(arg(p, "version"), g.minVersion) < 0 ? "1" : "0",
                        "loadUrl", up ? abs(g.loadUrl) : "", "tip", up ? g.tip : "已是最新版本");
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private State.User me(Map<String, String> p) {
        if (arg(p, "uid").isEmpty()) throw new Fail(401, "请先登录");
        State.User u = state.user(arg(p, "uid"));
        if (u == null) throw new Fail(401, "用户不存在，请重新登录");
        return u;
    }

    private State.User opt(Map<String, String> p) { return state.user(arg(p, "uid")); }

    private State.Car car(String id) {
        State.Car c = state.car(id);
        if (c == null) throw new Fail(400, "车辆不存在");
        return c;
    }

    private State.Brand brand(String id) {
        for (State.Brand b : state.brands) if (b.id.equals(id)) return b;
        return null;
    }

    private List<State.Car> picks(List<String> ids) {
        List<State.Car> out = new ArrayList<>();
        for (String id : ids) if (state.car(id) != null) out.add(state.car(id));
        return out;
    }

    /** 新订单(未支付): 校验车辆、数量与优惠券并算出应付金额 */
    private State.Order newOrder(State.User u, Map<String, String> p, String payType) {
        State.Car c = car(arg(p, "id"));
        if (!"1".equals(c.state)) throw new Fail(400, "该车辆已停止认购");
        int count = num(arg(p, "count"), 0);
        if (count < 1) throw new Fail(400, "请选择认购数量");
        if (count > state.max(u, c)) throw new Fail(400, "认购数量超出上限，最多可认购" + state.max(u, c) + "股");
        State.Order o = new State.Order();
        o.payMoney = State.price(c) * count;
        if (!arg(p, "couponId").isEmpty()) {
            State.Coupon k = null;
            for (State.Coupon x : u.coupons) if (x.id.equals(arg(p, "couponId"))) k = x;
            if (k == null || !"0".equals(State.couponType(k)) || Double.parseDouble(k.limit) > o.payMoney) throw new Fail(400, "优惠券不可用");
            o.couponId = k.id;
            o.couponMoney = k.money;
            o.payMoney = Math.max(0, o.payMoney - Double.parseDouble(k.money));
        }
        o.id = String.valueOf(state.orders.size() + 1);
        o.num = "WS" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", state.orders.size() + 1);
        o.uid = u.uid;
        o.carId = c.id;
        o.count = count;
        o.payType = payType;
        o.date = State.now();
        return o;
    }

    private Object checkPay(State.Order o) {
        return m("oid", o.id, "payState", o.paid ? "1" : "0", "payMoney", fmt(o.payMoney), "paySuccessDate", o.paySuccessDate,
                "growValue", String.valueOf(state.growOf(o.payMoney)), "orderNum", o.num, "price", fmt(State.price(state.car(o.carId))),
                "count", String.valueOf(o.count), "payType", o.payType, "couponMoney", o.couponMoney);
    }

    private Object orderMap(State.Order o, State.User u) {
        State.Car c = state.car(o.carId);
        String st = state.orderState(o), dividend = fmt(State.abonus(c) * o.count), sell = "3".equals(c.state) ? fmt(c.sellprice) : "";
        Map<String, Object> carInfo = carMap(c, u);
        carInfo.put("state", st);
        return m("carInfo", carInfo, "orderInfo", m("id", o.id, "num", o.num, "date", o.date, "count", String.valueOf(o.count), "payType", o.payType,
                "payMoney", fmt(o.payMoney), "dividend", dividend, "couponMoney", o.couponMoney),
                "id", o.id, "imgUrl", abs(c.imgs.get(0)), "title", c.title, "total", fmt(c.total), "sell", sell, "num", o.num, "date", o.date,
                "count", String.valueOf(o.count), "dividend", dividend, "state", st);
    }

    private List<Object> cars(List<State.Car> list, State.User u) {
        List<Object> out = new ArrayList<>();
        for (State.Car c : list) out.add(carMap(c, u));
        return out;
    }

    private Map<String, Object> carMap(State.Car c, State.User u) {
        List<String> imgs = new ArrayList<>();
        for (String i : c.imgs) imgs.add(abs(i));
        List<Object> info = new ArrayList<>();
        for (int i = 0; i < c.info.size() && i < state.infoKeys.size(); i++) info.add(m("key", state.infoKeys.get(i), "value", c.info.get(i)));
        String sold = "3".equals(c.state) ? fmt(c.sellprice) : "";
        return m("id", c.id, "imgUrl", imgs.get(0), "title", c.title, "price", fmt(State.price(c)), "total", fmt(c.total),
                "progress", String.format(Locale.ROOT, "%.4f", progress(c)), "sell", sold, "sellDate", c.sellDate, "state", c.state, "isCheck", false,
                "addTime", c.addTime, "cardNum", c.cardNum, "imgUrls", imgs, "sellprice", sold, "abonusPrice", fmt(State.abonus(c)),
                "presaleprice", fmt(c.presaleprice), "baseInfo", info, "servicePhone", state.servicePhone, "residue", String.valueOf(c.residue),
                "expiredDate", c.expiredDate, "isAttention", u != null && u.attention.contains(c.id) ? "1" : "0");
    }

    private Object userMap(State.User u) {
        return m("uid", u.uid, "userId", u.uid, "isBindPhone", u.isBindPhone, "professionaltitle", "", "department", "", "companyAddress", "",
                "company", "", "headerUrl", abs(u.headerUrl), "mobile", u.mobile, "name", u.name, "nickname", u.nickname, "sex", u.sex,
                "verifyState", u.verifyState, "servicePhone", state.servicePhone);
    }

    private List<Object> newsList() {
        List<State.News> list = new ArrayList<>(state.news);
        list.sort(Comparator.comparing((State.News n) -> n.date).reversed());
        List<Object> out = new ArrayList<>();
        for (State.News n : list) out.add(m("id", n.id, "title", n.title, "date", n.date, "imgUrl", abs(n.imgUrl)));
        return out;
    }

    private Object wx(String oid, String rechargeOrderId, String num) {
        String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + num;
        // WeChat Pay builds its app-payment sign from all the request fields (appid, partnerid,
        // prepayid, package, noncestr, timestamp), sorted, with the merchant's API key appended,
        // and the prepay id comes from WeChat's unified-order call. Here the prepay id is made
        // locally as "wx" plus the order number, appId and partnerId are fixed values, and sign is
        // an upper-case MD5 of only prepay, nonce and time with no key, so the WeChat SDK would
        // reject it.
        return m("appId", "wx5a1b2c3d4e5f6789", "partnerId", "1900000109", "oid", oid, "rechargeOrderId", rechargeOrderId, "prepayId", prepay,
                "nonceStr", nonce, "timeStamp", time, "packageValue", "Sign=WXPay", "sign", md5(prepay + nonce + time).toUpperCase(Locale.ROOT));
    }

    private static String aliPayStr(String tradeNo, double money, String subject) {
        // Alipay's app-pay order string puts out_trade_no, total_amount and subject inside a
        // biz_content JSON, carries charset, timestamp, version and sign_type, and is signed with
        // the merchant's RSA private key. This string has the fields at top level, a fixed app_id,
        // no sign_type, and a sign that is just the MD5 of the unsigned text, so the Alipay SDK
        // would not accept it.
        String s = "app_id=2021000000000001&method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount=" + fmt(money) + "&subject=" + subject;
        return s + "&sign=" + md5(s);
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------- helpers ----------

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static String arg(Map<String, String> p, String k) { return p.get(k) == null ? "" : p.get(k).trim(); }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }

    private static double amount(String s, String message) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new Fail(400, message); }
    }

    static String fmt(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static double progress(State.Car c) { return (c.shares - c.residue) / (double) c.shares; }

    /** "low,high" in 万, 0 = open end */
    private static double[] range(String s) {
        String[] a = s.split(",");
        try { return a.length == 2 ? new double[]{Double.parseDouble(a[0]), Double.parseDouble(a[1])} : new double[2]; }
        catch (NumberFormatException e) { return new double[2]; }
    }

    /** page numbering starts at 1, 10 a page */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = (Math.max(1, num(arg(p, "page"), 1)) - 1) * 10;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + 10));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** server-relative paths (img/…, upload/…) become addresses on this server */
    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    // ---------- pages ----------

    private String mobilePage(String name, Map<String, String> p) {
        State s = state;
        State.Car c = s.car(arg(p, "id"));
        switch (name) {
            case "pageinfo.aspx":
            case "sharepage.aspx": {
                State.Page pg = s.pages.get(name.startsWith("share") ? "share" : arg(p, "type"));
                return pg == null ? null : html(pg.title, "<p>" + esc(pg.text) + "</p>");
            }
            case "helplist.aspx": {
                StringBuilder b = new StringBuilder();
                for (State.Page h : s.help) b.append("<h3>").append(esc(h.title)).append("</h3><p>").append(esc(h.text)).append("</p>");
                return html("使用帮助", b.toString());
            }
            case "newsinfo.aspx":
                for (State.News n : s.news)
                    if (n.id.equals(arg(p, "id")))
                        return html(n.title, "<p>" + esc(n.date) + "</p><img src=\"" + abs(n.imgUrl) + "\"/><p>" + esc(n.content) + "</p>");
                return null;
            case "cardetail.aspx":
                return c == null ? null : html(c.title, "<img src=\"" + abs(c.imgs.get(0)) + "\"/><p>总价" + fmt(c.total) + "万元，认购价" + fmt(State.price(c))
                        + "元/股，已完成" + (int) (progress(c) * 100) + "%，剩余" + c.residue + "股</p>");
            case "carinfo.aspx": {
                if (c == null) return null;
                StringBuilder b = new StringBuilder("<p>" + esc(String.join(" · ", c.tags)) + "</p><table>");
                for (int i = 0; i < c.info.size() && i < s.infoKeys.size(); i++)
                    b.append("<tr><td>").append(esc(s.infoKeys.get(i))).append("</td><td>").append(esc(c.info.get(i))).append("</td></tr>");
                b.append("</table>");
                if (!"2".equals(arg(p, "type"))) for (String i : c.imgs) b.append("<img src=\"").append(abs(i)).append("\"/>");
                return html(c.title, b.toString());
            }
            case "share.aspx": {
                State.User u = s.user(arg(p, "id"));
                State.Page pg = s.pages.get("share");
                String who = u == null ? "您的好友" : "您的好友" + u.mobile.replaceFirst("(\\d{3})\\d{4}(\\d+)", "$1****$2");
                return html(pg.title, "<p>" + esc(who + "邀请您加入" + pg.title + "。" + pg.text) + "</p>");
            }
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** a small plain PNG whose colour follows the name, e.g. img/car1.png */
    static byte[] png(String name) throws IOException {
        int[] palette = {0x5b8def, 0xf39c6b, 0x6bcb77, 0xe76f8a, 0x9b7bea, 0x4db6ac, 0xf2c14e, 0x7f8c9a};
        int w = 160, h = 100, rgb = palette[(name.hashCode() & 0x7fffffff) % palette.length];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int shade = y * 40 / h;
                raw.write((rgb >> 16 & 0xff) - shade);
                raw.write((rgb >> 8 & 0xff) - shade);
                raw.write((rgb & 0xff) - shade);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
