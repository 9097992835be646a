// A small working replacement for the CareDrive app's backend, which can't be had: an HTTP server on 127.0.0.1
// (JDK com.sun.net.httpserver) with in-memory state seeded from seed.json; every endpoint of the app's contract is
// computed from its input and that state. Admin calls (Java and /admin/...) do the back-office steps the app never does.
package com.syvadex.caredrive.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class CareDriveServer {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), BASIC = DateTimeFormatter.BASIC_ISO_DATE;
	static final String[] PAY_NAMES = {"", "余额支付", "现金支付", "微信支付", "支付宝支付"};
	static final String[] ORDER_KINDS = {"洗车", "保养", "救援", "代驾"};

	public static class Servicer {
		public String ID, XingMing, Tel, KeFuTel, Photo;
		public Integer Sex, DriverFenShu, DriverJiaLiang;
		public Double Lat, Lng, DriverMoney = 0.0;
		public int DriverDengJi;
		public long DriverCiShu;
		public String DriverStatus = "空闲";
		transient List<String> kinds;
		transient int baseGrade;
		transient String busyWith = "";
	}

	public static class Customer {
		public String ID, UserName, Tel, XingMing, AppPass = "", Photo, RegTime;
		public double YuEr, YuEr_ZengSong;
		public String DriverDengJi = "", ServiceTimes = "";
		public Integer Sex = 0;
		public double Yesterday_GetMoney, Month_GetMoney;
		public List<Voucher> DaiJinJuan = new ArrayList<>();
		public String NianShenDate, BaoXianCom, BaoXianDate, BaoXianType, ChePai, KeFuTel;
		transient String password, imei = "", sheng = "", shi = "";
		transient double lat, lng;
	}

	public static class Voucher {
		public String UseState, DJJ_Number, GuoQiDate, Money, DJJ_Type;
		transient String owner, orderCode = "";
		transient Set<String> orderTypes = new HashSet<>();
		transient boolean used;
	}

	public static class Item {
		public String ProductName, DanJia;
	}

	public static class Order {
		public String OrderCode = "", CreateTime = "", Money = "0", CustomName = "", CustomTel = "", CustomAddr = "",
				CustomId = "", Status = "", OrderType = "", ServiceName = "", PayType = "", LeaveMoney = "0",
				PayMoney = "0", PayTypeName = "", CarNo = "", CarType = "", Memo = "", UserId = "", SiJiRenShu = "1",
				Lat = "", Lng = "", DaiJiaoTel = "", PayAccount = "", DaiJinJuan = "";
		public double YouHuiQuanMoney;
		public String YouHuiQuanNum = "", ServiceUserName = "", ServiceUser_Photo = "", ServiceTimes = "",
				ServiceUser_Lat = "", ServiceUser_Lng = "", ServiceUser_Tel = "", ServiceUser_Name = "",
				ServiceUser_DriverDengJi = "", DiZhi = "";
		public List<Item> BaoYangList = new ArrayList<>();
		public String IsPay = "0", DaiJiaoAddress = "", DaiJiaoLat = "", DaiJiaoLng = "";
		public transient String reason = "";
	}

	public static class Comment {
		public Integer ID, Marking;
		public String MarkingInfo, UpdateTime;
		transient String servicerId, orderCode;
	}

	/** What tests see of a customer: balance, orders (newest first), vouchers and top-up orders. */
	public static class CustomerView {
		public String id, tel, xingMing, appPass, photo;
		public double balance;
		public List<Order> orders;
		public List<Voucher> vouchers;
		/** Top-up orders: code -> amount, paid or not. */
		public Map<String, Double> topUps = new LinkedHashMap<>();
	}

	static class TopUp {
		String code, customerId, payType;
		double amount;
		boolean paid;
	}

	record Upload(String name, String type, byte[] data) {}

	static class Fail extends IllegalStateException {
		final int code;

		Fail(String msg) { this(1, msg); }

		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	class Req {
		final Map<String, String> p;
		final Map<String, Upload> files;
		Customer who;
		String msg = "操作成功";

		Req(Map<String, String> p, Map<String, Upload> files) { this.p = p; this.files = files; }

		String s(String k) { String v = p.get(k.toLowerCase(Locale.ROOT)); return v == null ? "" : v.trim(); }

		double d(String k) { return num(s(k)); }
	}

	interface Api { Object call(Req q); }

	record Route(boolean auth, Api fn) {}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Route> routes = new HashMap<>(), admin = new HashMap<>();
	private final Map<String, Servicer> servicers = new LinkedHashMap<>();
	private final Map<String, Customer> customers = new LinkedHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Voucher> vouchers = new LinkedHashMap<>();
	private final Map<String, TopUp> topUps = new LinkedHashMap<>();
	private final Map<String, Map<String, Integer>> relations = new HashMap<>(); // customer -> servicer -> 0 fav / 1 black
	private final Map<String, String> relationTimes = new HashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Upload> uploads = new HashMap<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private final JsonObject seed;
	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private int seq;
	private boolean holdDownloads;

	private CareDriveServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		try (InputStreamReader r = new InputStreamReader(
				CareDriveServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			seed = gson.fromJson(r, JsonObject.class);
		}
		for (JsonElement e : seed.getAsJsonArray("Servicers")) {
			Servicer s = gson.fromJson(e, Servicer.class);
			s.kinds = gson.fromJson(e.getAsJsonObject().get("Kinds"), new TypeToken<List<String>>() {}.getType());
			s.KeFuTel = seed.get("KeFuTel").getAsString();
			s.Photo = base + "/img/servicer-" + s.ID + ".png";
			s.baseGrade = s.DriverDengJi;
			servicers.put(s.ID, s);
		}
		routes();
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "caredrive-server"); t.setDaemon(true); return t; });
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static CareDriveServer start(int port) {
		try {
			CareDriveServer s = new CareDriveServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	public static void main(String[] args) {
		CareDriveServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("CareDrive server on " + s.base);
	}

	// ---------------------------------------------------------------- the app's endpoints

	private void on(String path, boolean auth, Api fn) { routes.put(path.toLowerCase(Locale.ROOT), new Route(auth, fn)); }

	private void routes() {
		on("/app/Public/getMobileCode", false, q -> {
			String tel = q.s("Tel"), type = q.s("Type");
			checkTel(tel);
			if (byTel(tel) != null && !type.equals("找回密码")) throw new Fail("该手机号已注册");
			if (byTel(tel) == null && type.equals("找回密码")) throw new Fail("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(tel, code);
			System.err.println("[CareDriveServer] 短信验证码(" + type + ") " + tel + ": " + code);
			q.msg = "验证码已发送";
			return null;
		});
		on("/app/User/Reg", false, q -> {
			checkSms(q.s("Tel"), q.s("Code"));
			if (q.s("Up").length() < 6) throw new Fail("密码不能少于6位");
			Customer c = register(q.s("Tel"), q.s("Up"), q.s("XingMing"));
			c.imei = q.s("IMEI");
			if (!q.s("Lat").isEmpty()) { c.lat = q.d("Lat"); c.lng = q.d("Lng"); }
			c.sheng = q.s("Sheng");
			c.shi = q.s("Shi");
			smsCodes.remove(c.Tel);
			q.msg = "注册成功";
			return null;
		});
		on("/App/User/ReturnPass", false, q -> {
			Customer c = byTel(q.s("Phone"));
			if (c == null) throw new Fail("该手机号未注册");
			checkSms(c.Tel, q.s("Code"));
			if (q.s("Pass").length() < 6) throw new Fail("密码不能少于6位");
			c.password = q.s("Pass");
			smsCodes.remove(c.Tel);
			q.msg = "密码已重置";
			return null;
		});
		on("/App/User/SavePass", true, q -> {
			if (!q.who.password.equals(q.s("OldPass"))) throw new Fail("原密码错误");
			if (q.s("Pass").length() < 6) throw new Fail("密码不能少于6位");
			q.who.password = q.s("Pass");
			q.msg = "密码修改成功，请重新登录";
			return null;
		});
		on("/app/User/Login", false, q -> {
			Customer c = byTel(q.s("Un"));
			if (c == null || !c.password.equals(q.s("Up"))) throw new Fail("手机号或密码错误");
			c.AppPass = hex(16);
			q.msg = "登录成功";
			return user(c);
		});
		on("/App/User/GetPriceList", true, q -> rows("XiChePrices").stream()
				.filter(r -> q.s("Type").isEmpty() || q.s("Type").equals(r.get("XmType"))).collect(Collectors.toList()));
		on("/App/User/GetServiceList", true, q -> servicers.values().stream()
				.filter(s -> s.kinds.contains("洗车") && !blacklisted(q.who, s))
				.map(s -> map("ID", s.ID, "XingMing", s.XingMing, "DriverDengJi", s.DriverDengJi, "DriverCiShu", s.DriverCiShu))
				.collect(Collectors.toList()));
		on("/app/User/XiaDan", true, this::xiaDan);
		on("/App/User/XiaDanForOther", true, q -> {
			Order o = newOrder(q, "1");
			o.Status = "等待确认保养清单";
			orders.put(o.OrderCode, o);
			q.msg = "下单成功，请等待后台服务人员与你联系";
			return map("OrderCode", o.OrderCode);
		});
		on("/App/User/ToPayOrder", true, this::toPay);
		on("/App/User/AutoSetServicer", true, q -> {
			Order o = own(q);
			if (o.UserId.isEmpty()) {
				if (!o.Status.equals("等待接单")) throw new Fail("订单" + o.Status + "，不能分配服务人员");
				Servicer s = pick(o);
				if (s != null) take(o, s);
			}
			return taker(o);
		});
		on("/App/User/GetCancelOrderReson", true, q -> strings("CancelReasons").stream()
				.map(r -> map("QX_Reson", r)).collect(Collectors.toList()));
		on("/App/User/CancelOrder", true, q -> {
			Order o = own(q);
			if (Set.of("已取消", "已完成", "已评价").contains(o.Status)) throw new Fail("订单" + o.Status + "，不能取消");
			if (o.IsPay.equals("1") && o.PayType.equals("1")) {
				q.who.YuEr = round(q.who.YuEr + num(o.PayMoney));
				q.msg = "取消成功，" + o.PayMoney + "元已退回余额";
			} else q.msg = "取消成功";
			release(o);
			free(o);
			o.Status = "已取消";
			o.reason = q.s("Reason");
			return null;
		});
		on("/App/User/GetOrderList", true, q -> ordersOf(q.who));
		on("/App/User/SetOrderStatus", true, q -> {
			Order o = own(q);
			if (!q.s("Status").equals("已完成") || !o.Status.equals("正在服务"))
				throw new Fail("订单" + o.Status + "，不能设为" + q.s("Status"));
			Servicer s = servicers.get(o.UserId);
			if (s != null) s.DriverCiShu++;
			free(o);
			o.Status = "已完成";
			q.msg = "订单已完成";
			return taker(o);
		});
		on("/app/User/SaveOrderMarking", true, q -> {
			Order o = own(q, q.s("OrderId"));
			if (!o.Status.equals("已完成")) throw new Fail("订单" + o.Status + "，不能评价");
			Comment c = new Comment();
			c.ID = comments.size() + 1;
			c.Marking = Math.max(1, Math.min(5, (int) Math.round(q.d("Marking"))));
			c.MarkingInfo = q.s("MarkingInfo");
			c.UpdateTime = now();
			c.servicerId = o.UserId;
			c.orderCode = o.OrderCode;
			comments.add(c);
			Servicer s = servicers.get(o.UserId);
			if (s != null) {
				List<Comment> mine = comments.stream().filter(x -> x.servicerId.equals(s.ID)).collect(Collectors.toList());
				s.DriverDengJi = (int) Math.round((s.baseGrade + mine.stream().mapToInt(x -> 2 * x.Marking).sum()) / (1.0 + mine.size()));
			}
			o.Status = "已评价";
			q.msg = "评价成功";
			return null;
		});
		on("/App/User/GetOrderInfoByCode", true, q -> view(own(q)));
		on("/App/User/GetDaiJinJuanForUser", true, q -> vouchersOf(q.who, q.s("Status"), q.s("OrderType"), null));
		on("/App/User/GetCustomerDaiJinJuanForUnPayOrder", true,
				q -> vouchersOf(q.who, q.s("Status"), q.s("OrderType"), own(q).OrderCode));
		on("/App/User/GetYuGuPriceByJuLi", true, q -> {
			if (q.s("JuLi").isEmpty() || q.d("JuLi") < 0) throw new Fail("距离不正确");
			JsonObject r = seed.getAsJsonObject("PriceRule");
			double over = Math.ceil(Math.max(0, q.d("JuLi") - r.get("BaseKm").getAsDouble()));
			return map("YuGuPrice", money(r.get("BaseFare").getAsDouble() + over * r.get("PerKm").getAsDouble()));
		});
		on("/App/User/GetJiuYuanKeMuList", true, q -> rows("JiuYuanItems"));
		on("/App/User/AddCustomerPayOrder", true, q -> {
			String type = q.s("payType");
			if (!type.equals("3") && !type.equals("4")) throw new Fail("请选择微信或支付宝充值");
			if (!(q.d("totalPrice") > 0)) throw new Fail("请输入正确的充值金额");
			TopUp t = new TopUp();
			t.code = code("CZ");
			t.customerId = q.who.ID;
			t.payType = type;
			t.amount = round(q.d("totalPrice"));
			topUps.put(t.code, t);
			q.msg = "充值订单已创建";
			return type.equals("3") ? weChat(t.code, t.amount) : map("OrderCode", t.code);
		});
		on("/app/User/SaveSex_XingMing", true, q -> {
			if (q.s("Sex").equals("0") || q.s("Sex").equals("1")) q.who.Sex = Integer.valueOf(q.s("Sex"));
			if (!q.s("XingMing").isEmpty()) q.who.XingMing = q.s("XingMing");
			if (q.files.containsKey("file")) photo(q.who, q.files.get("file"));
			q.msg = "保存成功";
			return map("Photo", q.who.Photo);
		});
		on("/App/Member/SavePhoto", true, q -> {
			if (q.files.isEmpty()) throw new Fail("请选择头像");
			photo(q.who, q.files.values().iterator().next());
			return map("Photo", q.who.Photo);
		});
		on("/app/User/SaveTel", true, q -> {
			checkSms(q.s("Tel"), q.s("Code"));
			if (!q.who.password.equals(q.s("Pass"))) throw new Fail("密码错误");
			checkTel(q.s("Tel"));
			if (byTel(q.s("Tel")) != null) throw new Fail("该手机号已被使用");
			q.who.Tel = q.who.UserName = q.s("Tel");
			smsCodes.remove(q.who.Tel);
			q.msg = "手机号修改成功";
			return null;
		});
		on("/app/User/SaveLatLng", true, q -> {
			q.who.lat = q.d("Lat");
			q.who.lng = q.d("Lng");
			return null;
		});
		on("/app/User/SaveBackMsg", true, q -> {
			feedback.add(new LinkedHashMap<>(q.p));
			q.msg = "感谢您的反馈";
			return null;
		});
		on("/App/User/GetCollection_BlackList", true, q -> {
			Integer flag = q.s("Flag").equals("1") ? 1 : 0;
			List<Object> list = new ArrayList<>();
			relationsOf(q.who).forEach((sid, kind) -> {
				Servicer s = servicers.get(sid);
				if (kind.equals(flag)) list.add(map("UserID", s.ID, "DriverDengJi", s.DriverDengJi, "Photo", s.Photo,
						"ServiceTimes", String.valueOf(s.DriverCiShu), "XingMing", s.XingMing,
						"CreateTime", relationTimes.get(q.who.ID + "/" + sid)));
			});
			return list;
		});
		on("/App/User/ManageCustomerCollection", true, q -> {
			Servicer s = servicers.get(q.s("UserID"));
			if (s == null) throw new Fail("服务人员不存在");
			Map<String, Integer> rel = relationsOf(q.who);
			Integer now = rel.get(s.ID);
			int flag = (int) q.d("Flag");
			String[] names = {"收藏", "黑名单"};
			switch (q.s("operFlag")) {
				case "0":
					return map("IsCollected", Objects.equals(now, 0) ? 1 : 0, "IsBlack", Objects.equals(now, 1) ? 1 : 0);
				case "1":
					if (flag != 0 && flag != 1) throw new Fail("参数错误");
					rel.remove(s.ID);
					rel.put(s.ID, flag);
					relationTimes.put(q.who.ID + "/" + s.ID, now());
					q.msg = flag == 0 ? "收藏成功" : "已加入黑名单";
					return null;
				case "2":
					if (flag != 0 && flag != 1 || !Objects.equals(now, flag)) throw new Fail("该服务人员不在" + names[flag == 1 ? 1 : 0] + "中");
					rel.remove(s.ID);
					q.msg = flag == 0 ? "已取消收藏" : "已移出黑名单";
					return null;
				default:
					throw new Fail("参数错误");
			}
		});
		on("/App/User/GetAllActivity", true, q -> rows("Activities"));
		on("/app/User/getJSON_SiJi", true, q -> {
			double lat = q.s("Lat").isEmpty() ? q.who.lat : q.d("Lat"), lng = q.s("Lng").isEmpty() ? q.who.lng : q.d("Lng");
			List<Servicer> near = servicers.values().stream()
					.filter(s -> s.kinds.contains(q.s("Service_Xm")) && !blacklisted(q.who, s))
					.sorted(Comparator.comparingDouble(s -> km(lat, lng, s.Lat, s.Lng))).collect(Collectors.toList());
			int size = q.d("pageSize") > 0 ? (int) q.d("pageSize") : 10, from = (Math.max(1, (int) q.d("pageIndex")) - 1) * size;
			List<JsonObject> page = new ArrayList<>();
			for (Servicer s : near.subList(Math.min(from, near.size()), Math.min(from + size, near.size()))) {
				JsonObject d = gson.toJsonTree(s).getAsJsonObject();
				double km = km(lat, lng, s.Lat, s.Lng);
				d.addProperty("JuLi", String.format(Locale.ROOT, "%.1f", km));
				d.addProperty("DriverJuLi", Math.round(km * 10) / 10.0);
				page.add(d);
			}
			return page;
		});
		on("/app/User/GetOrderMarkingList", true, q -> {
			List<Comment> list = comments.stream().filter(c -> c.servicerId.equals(q.s("UserId"))).collect(Collectors.toList());
			Collections.reverse(list);
			return list;
		});
		on("/App/User/getCustomerAlertInfo", true, q -> {
			Customer c = q.who;
			LocalDate today = LocalDate.now(), limit = today.plusDays(seed.getAsJsonObject("Customer").get("AlertDays").getAsInt());
			List<String> parts = new ArrayList<>();
			String[][] dates = {{c.NianShenDate, "年审"}, {c.BaoXianDate, "保险"}};
			for (String[] d : dates) {
				LocalDate day = LocalDate.parse(d[0], DAY);
				if (!day.isAfter(limit))
					parts.add("您的车辆" + c.ChePai + d[1] + (day.isBefore(today) ? "已于" : "将于") + d[0] + "到期");
			}
			return map("Result", String.join("；", parts));
		});
		on("/App/User/GetBiaoQianForPJ", true, q -> map("BiaoQianStr", seed.get("RatingTags").getAsString()));
		on("/App/User/GetPicturesForIndex", true, q -> rows("Banners"));

		// back office, for tests and manual runs (GET or POST, parameters as in the Java methods)
		admin.put("/admin/assign", new Route(false, q -> taker(orders.get(assign(q.s("OrderCode"), q.s("UserId"))))));
		admin.put("/admin/startservice", new Route(false, q -> { startService(q.s("OrderCode")); return order(q.s("OrderCode")); }));
		admin.put("/admin/pricemaintenance", new Route(false, q -> { priceMaintenance(q.s("OrderCode"), q.s("Items")); return order(q.s("OrderCode")); }));
		admin.put("/admin/givevoucher", new Route(false, q -> map("DJJ_Number",
				giveVoucher(q.s("Tel"), q.s("DJJ_Type"), q.d("Money"), (int) q.d("Days"), q.s("OrderTypes")))));
		admin.put("/admin/topup", new Route(false, q -> map("OrderCode", topUp(q.s("Tel"), q.d("Money")))));
		admin.put("/admin/customer", new Route(false, q -> Optional.ofNullable(customerByTel(q.s("Tel")))
				.orElseThrow(() -> new Fail("客户不存在"))));
		admin.put("/admin/order", new Route(false, q -> Optional.ofNullable(order(q.s("OrderCode")))
				.orElseThrow(() -> new Fail("订单不存在"))));
		admin.put("/admin/sms", new Route(false, q -> map("Code", smsCode(q.s("Tel")))));
	}

	private Object xiaDan(Req q) {
		String type = q.s("OrderType"), payType = q.s("PayType").isEmpty() ? "2" : q.s("PayType");
		if (!type.matches("[0-4]")) throw new Fail("订单类型不正确");
		if (!payType.matches("[1-4]")) throw new Fail("支付方式不正确");
		Servicer s = null;
		if (!q.s("UserId").isEmpty() && (s = servicers.get(q.s("UserId"))) == null) throw new Fail("服务人员不存在");
		Order o = newOrder(q, type);
		o.Money = money(q.d("Money"));
		double due = pay(q, o, payType);
		orders.put(o.OrderCode, o);
		if (s != null) take(o, s);
		else o.Status = "等待接单";
		q.msg = "下单成功";
		return payType.equals("3") ? weChat(o.OrderCode, due) : map("OrderCode", o.OrderCode);
	}

	private Object toPay(Req q) {
		Order o = own(q);
		String payType = q.s("PayType");
		if (!payType.matches("[1-4]")) throw new Fail("支付方式不正确");
		if (!o.IsPay.equals("0")) throw new Fail("订单已支付");
		if (Set.of("已取消", "已完成", "已评价", "等待确认保养清单").contains(o.Status)) throw new Fail("订单" + o.Status + "，不能付款");
		double due = pay(q, o, payType);
		if (payType.equals("1") || payType.equals("2")) {
			proceed(o);
			Servicer s = o.Status.equals("等待接单") ? pick(o) : null;
			if (s != null) take(o, s);
		}
		q.msg = "支付成功";
		return payType.equals("3") ? weChat(o.OrderCode, due) : payType.equals("4") ? map("OrderCode", o.OrderCode) : taker(o);
	}

	/** Vouchers and money of a payment: the listed vouchers replace the order's; balance pays at once, others stay unpaid. */
	private double pay(Req q, Order o, String payType) {
		Customer c = q.who;
		List<Voucher> vs = new ArrayList<>();
		for (String n : q.s("YouHuiQuanNum").split(",")) {
			if (n.trim().isEmpty()) continue;
			Voucher v = vouchers.get(n.trim());
			if (v == null || !v.owner.equals(c.ID) || !v.orderCode.equals(o.OrderCode) && !state(v).equals("未使用")
					|| !v.orderTypes.isEmpty() && !v.orderTypes.contains(o.OrderType))
				throw new Fail("代金券" + n.trim() + "不可用");
			vs.add(v);
		}
		double off = round(vs.stream().mapToDouble(v -> num(v.Money)).sum()), due = Math.max(0, round(num(o.Money) - off));
		if (payType.equals("1") && c.YuEr < due) throw new Fail("余额不足，请选择其它的支付方式");
		release(o);
		for (Voucher v : vs) { v.used = true; v.orderCode = o.OrderCode; }
		o.YouHuiQuanMoney = off;
		o.YouHuiQuanNum = o.DaiJinJuan = vs.stream().map(v -> v.DJJ_Number).collect(Collectors.joining(", "));
		o.PayType = payType;
		o.PayTypeName = PAY_NAMES[Integer.parseInt(payType)];
		o.PayAccount = payType.equals("1") ? c.Tel : "";
		if (payType.equals("1")) {
			c.YuEr = round(c.YuEr - due);
			o.IsPay = "1";
			o.PayMoney = money(due);
			o.LeaveMoney = "0";
		} else {
			o.IsPay = "0";
			o.PayMoney = "0";
			o.LeaveMoney = money(due);
		}
		return due;
	}

	private Order newOrder(Req q, String type) {
		Order o = new Order();
		o.OrderCode = code("CD");
		o.OrderType = type;
		o.ServiceName = q.s("ServiceName");
		o.CustomId = q.who.ID;
		o.CustomName = q.s("XingMing").isEmpty() ? q.who.XingMing : q.s("XingMing");
		o.CustomTel = q.s("Tel").isEmpty() ? q.who.Tel : q.s("Tel");
		o.CustomAddr = o.DiZhi = q.s("DiZhi");
		o.Lat = q.s("Lat");
		o.Lng = q.s("Lng");
		o.CreateTime = q.s("YuYueShiJian").isEmpty() ? now() : q.s("YuYueShiJian");
		o.Memo = q.s("memo");
		o.CarNo = q.who.ChePai;
		if (!q.s("SiJiShu").isEmpty()) o.SiJiRenShu = q.s("SiJiShu");
		o.DaiJiaoTel = q.s("DaiJiaoTel");
		o.DaiJiaoAddress = q.s("DaiJiaoAddress");
		o.DaiJiaoLat = q.s("DaiJiaoLat");
		o.DaiJiaoLng = q.s("DaiJiaoLng");
		return o;
	}

	// ---------------------------------------------------------------- back office (Java; also under /admin/)

	/** A servicer takes the order (servicerId empty/null = the nearest free one of its kind); returns the order code. */
	public synchronized String assign(String orderCode, String servicerId) {
		Order o = mustOrder(orderCode);
		if (Set.of("已取消", "已完成", "已评价").contains(o.Status)) throw new Fail("订单" + o.Status);
		Servicer s = servicerId == null || servicerId.isEmpty() ? pick(o) : servicers.get(servicerId);
		if (s == null) throw new Fail("没有可分配的服务人员");
		take(o, s);
		return o.OrderCode;
	}

	/** The assigned servicer starts work: 接单成功 → 正在服务. */
	public synchronized void startService(String orderCode) {
		Order o = mustOrder(orderCode);
		Servicer s = servicers.get(o.UserId);
		if (s == null || !o.Status.equals("接单成功")) throw new Fail("订单" + o.Status + "，不能开始服务");
		s.DriverStatus = "服务中";
		s.busyWith = o.OrderCode;
		o.Status = "正在服务";
	}

	/** Prices a maintenance order: items "机油:260,工时费:80" (empty = the seed list for its ServiceName); → 等待付款. */
	public synchronized void priceMaintenance(String orderCode, String items) {
		Order o = mustOrder(orderCode);
		if (!o.Status.equals("等待确认保养清单") && !o.Status.equals("等待付款")) throw new Fail("订单" + o.Status + "，不能定价");
		List<Item> list = new ArrayList<>();
		if (items == null || items.isEmpty()) {
			JsonArray a = seed.getAsJsonObject("BaoYangItems").getAsJsonArray(o.ServiceName);
			if (a != null) a.forEach(e -> list.add(gson.fromJson(e, Item.class)));
		} else for (String kv : items.split(",")) {
			Item i = new Item();
			i.ProductName = kv.substring(0, kv.lastIndexOf(':')).trim();
			i.DanJia = money(num(kv.substring(kv.lastIndexOf(':') + 1)));
			list.add(i);
		}
		if (list.isEmpty()) throw new Fail("保养清单为空");
		o.BaoYangList = list;
		o.Money = o.LeaveMoney = money(list.stream().mapToDouble(i -> num(i.DanJia)).sum());
		o.Status = "等待付款";
	}

	/** Gives a voucher valid for validDays; orderTypes "" = every order type, else e.g. "0,1". Returns its DJJ_Number. */
	public synchronized String giveVoucher(String tel, String type, double money, int validDays, String orderTypes) {
		Customer c = mustCustomer(tel);
		Voucher v = new Voucher();
		v.DJJ_Number = String.format("DJJ%05d", ++seq);
		v.DJJ_Type = type == null || type.isEmpty() ? "代金券" : type;
		v.Money = money(money);
		v.GuoQiDate = LocalDate.now().plusDays(validDays > 0 ? validDays : 30).format(DAY);
		v.owner = c.ID;
		if (orderTypes != null)
			for (String t : orderTypes.split(",")) if (!t.trim().isEmpty()) v.orderTypes.add(t.trim());
		vouchers.put(v.DJJ_Number, v);
		return v.DJJ_Number;
	}

	/** In-process only (a paid top-up, tests): a top-up is credited, an order becomes paid. */
	public synchronized String paid(String orderCode) {
		TopUp t = topUps.get(orderCode);
		if (t != null) {
			if (!t.paid) {
				t.paid = true;
				Customer c = customers.get(t.customerId);
				c.YuEr = round(c.YuEr + t.amount);
			}
			return "充值成功";
		}
		Order o = mustOrder(orderCode);
		if (o.IsPay.equals("0")) {
			o.IsPay = "1";
			o.PayMoney = money(num(o.PayMoney) + num(o.LeaveMoney));
			o.LeaveMoney = "0";
			proceed(o);
		}
		return "支付成功";
	}

	/** A paid top-up of the customer's balance; returns the top-up order code. */
	public synchronized String topUp(String tel, double amount) {
		TopUp t = new TopUp();
		t.code = code("CZ");
		t.customerId = mustCustomer(tel).ID;
		t.payType = "4";
		t.amount = round(amount);
		topUps.put(t.code, t);
		paid(t.code);
		return t.code;
	}

	public synchronized CustomerView customerByTel(String tel) {
		Customer c = byTel(tel);
		if (c == null) return null;
		CustomerView v = new CustomerView();
		v.id = c.ID;
		v.tel = c.Tel;
		v.xingMing = c.XingMing;
		v.appPass = c.AppPass;
		v.photo = c.Photo;
		v.balance = c.YuEr;
		v.orders = copy(ordersOf(c), new TypeToken<List<Order>>() {}.getType());
		v.vouchers = copy(vouchersOf(c, "", "", null), new TypeToken<List<Voucher>>() {}.getType());
		topUps.values().stream().filter(t -> t.customerId.equals(c.ID)).forEach(t -> v.topUps.put(t.code, t.amount));
		return v;
	}

	/** A copy of the order as GetOrderInfoByCode shows it, or null. */
	public synchronized Order order(String orderCode) {
		Order o = orders.get(orderCode);
		return o == null ? null : copy(view(o), Order.class);
	}

	/** While set, a download stops after its first 16 KiB until it is cleared (a slow link, for tests). */
	public synchronized void holdDownloads(boolean hold) {
		holdDownloads = hold;
		notifyAll();
	}

	/** The last SMS code sent to the phone, or null. */
	public synchronized String smsCode(String tel) { return smsCodes.get(tel); }

	/** Calls an app endpoint in-process, as the app would over HTTP: call("/app/User/Login", "Un", tel, "Up", pass). */
	public String call(String path, String... nameValues) {
		Map<String, String> p = new LinkedHashMap<>();
		for (int i = 0; i + 1 < nameValues.length; i += 2) p.putIfAbsent(nameValues[i].toLowerCase(Locale.ROOT), nameValues[i + 1]);
		return answer(routes.get(path.toLowerCase(Locale.ROOT)), new Req(p, Map.of()));
	}

	// ---------------------------------------------------------------- state helpers

	private Customer register(String tel, String pass, String name) {
		checkTel(tel);
		if (byTel(tel) != null) throw new Fail("该手机号已注册");
		JsonObject d = seed.getAsJsonObject("Customer");
		Customer c = new Customer();
		c.ID = String.valueOf(1000 + customers.size() + 1);
		c.Tel = c.UserName = tel;
		c.password = pass;
		c.XingMing = name == null || name.isEmpty() ? tel : name;
		c.Photo = base + "/img/avatar-" + c.ID + ".png";
		c.RegTime = now();
		c.KeFuTel = seed.get("KeFuTel").getAsString();
		c.ChePai = d.get("ChePaiPrefix").getAsString() + String.format("%05d", Integer.parseInt(c.ID));
		c.NianShenDate = LocalDate.now().plusDays(d.get("NianShenDays").getAsInt()).format(DAY);
		c.BaoXianDate = LocalDate.now().plusDays(d.get("BaoXianDays").getAsInt()).format(DAY);
		c.BaoXianCom = d.get("BaoXianCom").getAsString();
		c.BaoXianType = d.get("BaoXianType").getAsString();
		double[] center = gson.fromJson(seed.get("Center"), double[].class);
		c.lat = center[0];
		c.lng = center[1];
		customers.put(c.ID, c);
		return c;
	}

	private Customer user(Customer c) {
		c.DaiJinJuan = vouchersOf(c, "未使用", "", null);
		return c;
	}

	/** The code sent by SMS to this phone, checked here and never handed to the app. */
	private void checkSms(String tel, String code) { if (code.isEmpty() || !code.equals(smsCodes.get(tel))) throw new Fail("验证码错误！"); }

	private void checkTel(String tel) { if (!tel.matches("1\\d{10}")) throw new Fail("请输入正确的手机号"); }

	private Customer byTel(String tel) {
		return customers.values().stream().filter(c -> c.Tel.equals(tel)).findFirst().orElse(null);
	}

	private Customer mustCustomer(String tel) {
		Customer c = byTel(tel);
		if (c == null) throw new Fail("客户不存在: " + tel);
		return c;
	}

	private Order mustOrder(String code) {
		Order o = orders.get(code);
		if (o == null) throw new Fail("订单不存在: " + code);
		return o;
	}

	private Order own(Req q) { return own(q, q.s("OrderCode")); }

	private Order own(Req q, String code) {
		Order o = orders.get(code);
		if (o == null || !o.CustomId.equals(q.who.ID)) throw new Fail("订单不存在");
		return o;
	}

	private List<Order> ordersOf(Customer c) {
		List<Order> list = orders.values().stream().filter(o -> o.CustomId.equals(c.ID)).map(this::view).collect(Collectors.toList());
		Collections.reverse(list);
		return list;
	}

	/** Fills the servicer's fields of the order. */
	private Order view(Order o) {
		Servicer s = servicers.get(o.UserId);
		o.ServiceUserName = o.ServiceUser_Name = s == null ? "" : s.XingMing;
		o.ServiceUser_Photo = s == null ? "" : s.Photo;
		o.ServiceUser_Tel = s == null ? "" : s.Tel;
		o.ServiceUser_Lat = s == null ? "" : String.valueOf(s.Lat);
		o.ServiceUser_Lng = s == null ? "" : String.valueOf(s.Lng);
		o.ServiceUser_DriverDengJi = s == null ? "" : String.valueOf(s.DriverDengJi);
		o.ServiceTimes = s == null ? "" : String.valueOf(s.DriverCiShu);
		return o;
	}

	private Map<String, Object> taker(Order o) {
		Servicer s = servicers.get(o.UserId);
		return map("ServiceUserName", s == null ? "" : s.XingMing, "ServiceUserPhoto", s == null ? "" : s.Photo);
	}

	private String kind(Order o) { return o.OrderType.equals("4") ? o.ServiceName : ORDER_KINDS[Integer.parseInt(o.OrderType)]; }

	/** The nearest servicer of the order's kind who is not in service and not on the customer's blacklist. */
	private Servicer pick(Order o) {
		Customer c = customers.get(o.CustomId);
		double lat = o.Lat.isEmpty() ? c.lat : num(o.Lat), lng = o.Lng.isEmpty() ? c.lng : num(o.Lng);
		return servicers.values().stream()
				.filter(s -> s.kinds.contains(kind(o)) && !s.DriverStatus.equals("服务中") && !blacklisted(c, s))
				.min(Comparator.comparingDouble(s -> km(lat, lng, s.Lat, s.Lng))).orElse(null);
	}

	private void take(Order o, Servicer s) {
		o.UserId = s.ID;
		if (o.Status.isEmpty() || o.Status.equals("等待接单")) o.Status = "接单成功";
	}

	/** A priced maintenance order that is paid (or to be paid in cash) goes on to its servicer. */
	private void proceed(Order o) {
		if (o.Status.equals("等待付款")) o.Status = "等待接单";
		if (o.Status.equals("等待接单") && !o.UserId.isEmpty()) o.Status = "接单成功";
	}

	private void free(Order o) {
		Servicer s = servicers.get(o.UserId);
		if (s != null && s.busyWith.equals(o.OrderCode)) {
			s.DriverStatus = "空闲";
			s.busyWith = "";
		}
	}

	private void release(Order o) {
		for (Voucher v : vouchers.values())
			if (v.orderCode.equals(o.OrderCode)) { v.used = false; v.orderCode = ""; }
	}

	private String state(Voucher v) {
		return v.used ? "已使用" : LocalDate.parse(v.GuoQiDate, DAY).isBefore(LocalDate.now()) ? "已过期" : "未使用";
	}

	/** The customer's vouchers by state and order type, plus those already on the given order. */
	private List<Voucher> vouchersOf(Customer c, String state, String orderType, String orderCode) {
		List<Voucher> list = new ArrayList<>();
		for (Voucher v : vouchers.values()) {
			v.UseState = state(v);
			boolean fits = (state.isEmpty() || state.equals(v.UseState))
					&& (orderType.isEmpty() || v.orderTypes.isEmpty() || v.orderTypes.contains(orderType));
			if (v.owner.equals(c.ID) && (fits || orderCode != null && v.orderCode.equals(orderCode))) list.add(v);
		}
		return list;
	}

	private Map<String, Integer> relationsOf(Customer c) { return relations.computeIfAbsent(c.ID, k -> new LinkedHashMap<>()); }

	private boolean blacklisted(Customer c, Servicer s) { return Objects.equals(relationsOf(c).get(s.ID), 1); }

	private void photo(Customer c, Upload u) {
		String ext = u.name().matches(".*\\.[A-Za-z]{3,4}") ? u.name().substring(u.name().lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
		String name = "avatar-" + c.ID + "-" + (++seq) + ext;
		uploads.put(name, new Upload(name, ext.equals(".png") ? "image/png" : "image/jpeg", u.data()));
		c.Photo = base + "/upload/" + name;
	}

	/** WeChat prepay data for an order code (tradeno), signed as a payment request would be; the WeChat stand-in answers unpaid. */
	private Map<String, Object> weChat(String orderCode, double amount) {
		JsonObject w = seed.getAsJsonObject("WeChat");
		Map<String, Object> m = new TreeMap<>();
		m.put("appid", w.get("appid").getAsString());
		m.put("partnerid", w.get("partnerid").getAsString());
		// The prepay id is made up here from the clock and random hex, while in WeChat Pay it
		// comes from the unified-order API, so WeChat itself would not accept it.
		m.put("prepayid", "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + hex(8));
		m.put("package", "Sign=WXPay");
		m.put("noncestr", hex(16));
		m.put("timestamp", String.valueOf(Instant.now().getEpochSecond()));
		String text = m.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "&key=" + w.get("key").getAsString()).getBytes(StandardCharsets.UTF_8));
			m.put("sign", HexFormat.of().withUpperCase().formatHex(md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		m.put("total_fee", Math.round(amount * 100));
		m.put("tradeno", orderCode);
		m.put("Tradeno", orderCode);
		return m;
	}

	private List<Map<String, String>> rows(String key) {
		List<Map<String, String>> list = gson.fromJson(seed.get(key), new TypeToken<List<Map<String, String>>>() {}.getType());
		for (Map<String, String> r : list) r.replaceAll((k, v) -> v.startsWith("/") ? base + v : v);
		return list;
	}

	private List<String> strings(String key) { return gson.fromJson(seed.get(key), new TypeToken<List<String>>() {}.getType()); }

	private <T> T copy(Object o, java.lang.reflect.Type t) { return gson.fromJson(gson.toJson(o), t); }

	private String code(String prefix) { return prefix + LocalDate.now().format(BASIC) + String.format("%05d", ++seq); }

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	static String now() { return LocalDateTime.now().format(MINUTE); }

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double round(double v) { return Math.round(v * 100) / 100.0; }

	static String money(double v) { return java.math.BigDecimal.valueOf(round(v)).stripTrailingZeros().toPlainString(); }

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---------------------------------------------------------------- HTTP

	/** The envelope every JSON answer has; a known MemberId/MemberID is required where the route needs a customer. */
	private synchronized String answer(Route r, Req q) {
		JsonObject out = new JsonObject();
		try {
			if (r == null) throw new Fail("接口不存在");
			if (q.p.containsKey("memberid") || r.auth()) {
				q.who = customers.get(q.s("MemberId"));
				if (q.who == null) throw new Fail(-2, "登录已过期，请重新登录");
			}
			Object data = r.fn().call(q);
			out.addProperty("success", true);
			out.addProperty("msg", q.msg);
			out.addProperty("code", 0);
			if (data != null) out.add("jsondata", gson.toJsonTree(data));
		} catch (RuntimeException e) {
			if (!(e instanceof Fail)) e.printStackTrace();
			out.addProperty("success", false);
			out.addProperty("msg", e instanceof Fail ? e.getMessage() : "服务器内部错误: " + e);
			out.addProperty("code", e instanceof Fail ? ((Fail) e).code : 1);
		}
		return gson.toJson(out);
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT).replaceAll("/+$", "");
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, Upload> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
			if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, type, p, files);
			else form(new String(body, StandardCharsets.UTF_8), p);
			Req q = new Req(p, files);
			if (path.startsWith("/img/")) send(ex, 200, "image/png", png(path.hashCode()));
			else if (path.startsWith("/upload/")) {
				Upload u;
				synchronized (this) { u = uploads.get(path.substring(8)); }
				if (u == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, u.type().isEmpty() ? "image/jpeg" : u.type(), u.data());
			} else if (path.startsWith("/download/")) download(ex, path.substring(10));
			else if (path.startsWith("/app/help/") || path.startsWith("/act/")) page(ex, path, q);
			else {
				String json = path.startsWith("/admin/") ? answer(admin.get(path), q) : answer(routes.get(path), q);
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** A file to download (an app update): 64 KiB made from its name; "Range: bytes=N-" resumes it from N (206). */
	private void download(HttpExchange ex, String name) throws IOException {
		byte[] b = new byte[65536];
		new Random(name.hashCode()).nextBytes(b);
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(Objects.toString(ex.getRequestHeaders().getFirst("Range"), ""));
		int from = m.find() ? (int) Math.min(Long.parseLong(m.group(1)), b.length) : 0, first = Math.min(16384, b.length - from);
		if (from == b.length) { send(ex, 416, "text/plain", new byte[0]); return; }
		if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from);
		ex.getResponseBody().write(b, from, first);
		ex.getResponseBody().flush();
		synchronized (this) {
			while (holdDownloads) try { wait(); } catch (InterruptedException e) { return; }
		}
		ex.getResponseBody().write(b, from + first, b.length - from - first);
	}

	/** The help pages (the feedback page takes its form's POST) and the promotions' pages the banners link to. */
	private void page(HttpExchange ex, String path, Req q) throws IOException {
		String title, body;
		synchronized (this) {
			JsonObject pages = seed.getAsJsonObject("Pages");
			String key = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/act/")) {
				List<Map<String, String>> acts = rows("Activities");
				int i = key.matches("\\d+") ? Integer.parseInt(key) : 0;
				if (i < 1 || i > acts.size()) { send(ex, 404, "text/plain", new byte[0]); return; }
				title = acts.get(i - 1).get("Title");
				body = acts.get(i - 1).get("ContentCss");
			} else if (pages.has(key)) {
				title = "CareDrive";
				body = pages.get(key).getAsString();
				if (key.equals("fankui") && !q.s("Content").isEmpty()) {
					feedback.add(new LinkedHashMap<>(q.p));
					body = "<h3>提交成功</h3><p>感谢您的反馈，我们会尽快与您联系。</p>";
				}
			} else { send(ex, 404, "text/plain", new byte[0]); return; }
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body>" + body + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			p.putIfAbsent(k.toLowerCase(Locale.ROOT), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, Upload> files) {
		String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0 && at + delim.length + 2 <= body.length && body[at + delim.length] != '-') {
			int head = at + delim.length + 2, data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int next = data < 0 ? -1 : indexOf(body, delim, data + 4);
			if (next < 0) break;
			String headers = new String(body, head, data - head, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(body, data + 4, Math.max(data + 4, next - 2));
			Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
			if (n.find()) {
				String name = n.group(1).toLowerCase(Locale.ROOT);
				if (f.find()) {
					Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
					files.put(name, new Upload(f.group(1), t.find() ? t.group(1) : "", value));
				} else p.putIfAbsent(name, new String(value, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** A 48×48 one-colour PNG, the colour taken from the name. */
	static byte[] png(int hash) {
		int w = 48, rgb = 0x808080 | hash & 0x7f7f7f;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < w; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
