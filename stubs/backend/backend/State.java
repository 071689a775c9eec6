// Stand-in backend: the in-memory data of the app's server, seeded from seed.json; tests read it here.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class State {
    public static class Brand { public String id, name, firstletter, imgUrl = ""; }
    /** state: 1 认购中, 2 已完成(份额认满), 3 已售出, 4 交易中, 5 已失效; total/sellprice/presaleprice in 万, limit = max shares per user */
    public static class Car {
        public String id, bid, title, cardNum, addTime, expiredDate, sellDate = "", state;
        public double total, sellprice, presaleprice;
        public int shares, residue, limit;
        public List<String> imgs = new ArrayList<>(), info = new ArrayList<>(), tags = new ArrayList<>();
    }
    public static class News { public String id, title, date, imgUrl, content; }
    public static class Banner { public String type = "0", imgUrl, linkUrl = "", isShare = "0", shareTitle = "", shareDescr = ""; }
    public static class Page { public String title, text; }
    public static class Grade { public String name; public int start; }
    public static class Upgrade { public String version, minVersion, loadUrl, tip; }
    /** type shown to the app: used -> 1, validityPeriod before today -> 2 (expired), else 0 (unused) */
    public static class Coupon { public String id, money, limit, validityPeriod; public boolean used; }
    /** isIncrease "1" income, "0" spending */
    public static class Record { public String title, date, money, isIncrease; }
    public static class User {
        public String uid, mobile, name = "", nickname = "", sex = "", headerUrl = "", isBindPhone = "0", verifyState = "0", opid = "";
        public double balance;
        public int grow;
        public List<String> attention = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
    }
    /** payType: 余额支付 / 支付宝 / 微信支付; an order counts once paid */
    public static class Order {
        public String id, num, uid, carId, payType, couponId = "", couponMoney = "0", date, paySuccessDate = "";
        public int count;
        public double payMoney;
        public boolean paid;
    }
    public static class Recharge { public String id, uid, payType, date = ""; public double money; public boolean paid; }

    public String servicePhone, lowTitle;
    public double leastWithdraw, leastRecharge;
    public int yuanPerGrow = 100;
    public List<String> infoKeys = new ArrayList<>(), hot = new ArrayList<>(), low = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public Map<String, Page> pages = new HashMap<>();
    public List<Page> help = new ArrayList<>();
    public List<Grade> grades = new ArrayList<>();
    public Upgrade upgrade;
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Recharge> recharges = new ArrayList<>();
    /** phone -> last SMS code */
    public Map<String, String> codes = new HashMap<>();
    public List<Map<String, String>> sales = new ArrayList<>(), feedbacks = new ArrayList<>(), appointments = new ArrayList<>(),
            shareResults = new ArrayList<>(), withdrawals = new ArrayList<>(), underLines = new ArrayList<>();

    public User user(String uid) {
        for (User u : users) if (u.uid.equals(uid)) return u;
        return null;
    }

    public Car car(String id) {
        for (Car c : cars) if (c.id.equals(id)) return c;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** 每股认购价(元) */
    public static double price(Car c) { return c.total * 10000 / c.shares; }

    /** 每股分红(元): 售出价与总价之差按股平分 */
    public static double abonus(Car c) { return "3".equals(c.state) ? (c.sellprice - c.total) * 10000 / c.shares : 0; }

    /** order state: 1 未售出, 2 已售出, 3 已过期, 4 交易中 — follows the car */
    public String orderState(Order o) {
        switch (car(o.carId).state) {
            case "3": return "2";
            case "5": return "3";
            case "4": return "4";
            default: return "1";
        }
    }

    public static String couponType(Coupon c) {
        if (c.used) return "1";
        return c.validityPeriod.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) < 0 ? "2" : "0";
    }

    /** shares this user may still take of the car */
    public int max(User u, Car c) {
        if (!"1".equals(c.state)) return 0;
        int taken = 0;
        for (Order o : orders) if (o.paid && o.uid.equals(u.uid) && o.carId.equals(c.id)) taken += o.count;
        return Math.max(0, Math.min(c.residue, c.limit - taken));
    }

    public int growOf(double money) { return (int) (money / yuanPerGrow); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()); }

    public void record(User u, String title, double money, String isIncrease) {
        Record r = new Record();
        r.title = title;
        r.date = now();
        r.money = BackendServer.fmt(money);
        r.isIncrease = isIncrease;
        u.records.add(0, r);
    }

    /** 支付完成: 扣余额(余额支付)、用券、减少剩余份额、加成长值 */
    public void settle(Order o) {
        User u = user(o.uid);
        Car c = car(o.carId);
        if ("余额支付".equals(o.payType)) {
            u.balance -= o.payMoney;
            record(u, "认购-" + c.title, o.payMoney, "0");
        }
        for (Coupon k : u.coupons) if (k.id.equals(o.couponId)) k.used = true;
        c.residue = Math.max(0, c.residue - o.count);
        if (c.residue == 0 && "1".equals(c.state)) c.state = "2";
        u.grow += growOf(o.payMoney);
        o.paid = true;
        o.paySuccessDate = now();
    }

    /** what the pay gateway's notification does: an unpaid order or recharge with this id becomes paid */
    public boolean notifyPaid(String id) {
        Order o = order(id);
        if (o != null && !o.paid) {
            settle(o);
            return true;
        }
        for (Recharge r : recharges) {
            if (r.id.equals(id) && !r.paid) {
                User u = user(r.uid);
                u.balance += r.money;
                record(u, "充值-" + r.payType, r.money, "1");
                r.paid = true;
                r.date = now();
                return true;
            }
        }
        return false;
    }
}
