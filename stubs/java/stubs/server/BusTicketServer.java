package stubs.server;

import static stubs.server.StubServers.isMobile;
import static stubs.server.StubServers.tag;
import static stubs.server.StubServers.x;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the bus-ticket service (XML posts to :8888/destweb): departure stations of an area,
 * destinations and their stations, runs between two stations on a date, booking (through a queue
 * for area 0592), fast-pay auth codes, payment (billing: unpaid unless
 * {@link StubServers#setPaymentAccepted}) and order query. Answers come from the request, the small
 * data set below and the orders kept in memory.
 */
final class BusTicketServer {
	/** Area 059N is CITIES[N-1]; its stations are coded 059N01, 059N02, ... */
	static final String[] CITIES = { "福州", "厦门", "宁德", "莆田", "泉州", "漳州", "龙岩", "三明", "南平" };
	static final String[][] STATIONS = { { "福州汽车北站", "福州汽车南站" }, { "厦门湖滨长途汽车站", "厦门枋湖客运中心" },
			{ "宁德汽车站" }, { "莆田汽车站", "莆田汽车北站" }, { "泉州汽车站", "泉州客运中心站" }, { "漳州汽车站" },
			{ "龙岩汽车站" }, { "三明汽车站" }, { "南平汽车站" } };
	/** Ticket types: id, name; the half ticket costs half. */
	static final String[][] TYPES = { { "1", "全票" }, { "2", "半票" } };
	static final int LIMIT = 5;

	static final class Run {
		String id, no, time, terminus;
		int price, seats, freeKids;
	}

	static final class Order {
		String no, mobile, payType, area, date, from, to, runsNo, type, status = "fail", barcode = "";
		int number, free, money;
	}

	private final Map<String, int[]> sold = new HashMap<>(); // date|runId -> {seats, free-child seats} left
	final Map<String, Order> orders = new HashMap<>();
	private final Map<String, Object[]> queue = new HashMap<>(); // bookid -> {request, time, answer}
	final Map<String, String> authCodes = new HashMap<>();
	long queueDelay = 1000;
	private int seq;
	private final Random random = new Random();

	String answer(String req) {
		String action = tag(req, "action") + "/" + tag(req, "subAction");
		switch (action) {
		case "ridesite/list":
			return ridesites(tag(req, "area"));
		case "province/list":
			return provinces(tag(req, "ridesite_code"));
		case "reachsite/list":
			return reachsites(tag(req, "ridesite_code"), tag(req, "province"));
		case "schedule/list":
			return schedule(tag(req, "ridesite_code"), tag(req, "reachsite_code"), tag(req, "ridedate"));
		case "book/apply_push":
			if ("0592".equals(tag(req, "area"))) {
				String bookid = "Q" + (queue.size() + 1);
				queue.put(bookid, new Object[] { req, System.currentTimeMillis(), null });
				return response("queue", "已进入排队") + x("area", "0592") + x("bookid", bookid) + "</response>";
			}
			return book(req, "success");
		case "queue/query_push":
			return queued(tag(req, "orderno"));
		case "auth/get":
			return authCode(tag(req, "mobile"));
		case "pay/apply":
			return pay(orders.get(tag(req, "orderno")), tag(req, "money"), tag(req, "code"));
		case "order/query":
			Order o = orders.get(tag(req, "orderno"));
			if (o == null) {
				return response("unknown", "无此订单") + "</response>";
			}
			return response(o.status, "success".equals(o.status) ? "已支付" : "尚未支付")
					+ x("barcode_flag", o.barcode.isEmpty() ? "0" : "1") + x("barcode", o.barcode) + "</response>";
		default:
			return fail("未知请求 " + action);
		}
	}

	private static String response(String code, String msg) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + x("code", code) + x("msg", msg);
	}

	private static String fail(String msg) {
		return response("fail", msg) + "</response>";
	}

	/** Area index 1..9 of a station code 059NKK, or 0. */
	private static int area(String code) {
		return code != null && code.matches("059[1-9]\\d\\d") ? code.charAt(3) - '0' : 0;
	}

	private static String station(String code) {
		int a = area(code), k = a == 0 ? -1 : Integer.parseInt(code.substring(4)) - 1;
		return k >= 0 && k < STATIONS[a - 1].length ? STATIONS[a - 1][k] : null;
	}

	/** Last sale date of a station: sales open from today for 2..6 more days. */
	static String lastSaleDate(String code) {
		return LocalDate.now().plusDays(2 + (area(code) + code.charAt(5)) % 5).toString();
	}

	private String ridesites(String area) {
		int a = area == null || !area.matches("059[1-9]") ? 0 : area.charAt(3) - '0';
		if (a == 0) {
			return fail("无此地区");
		}
		StringBuilder b = new StringBuilder(response("success", CITIES[a - 1]));
		for (int k = 0; k < STATIONS[a - 1].length; k++) {
			String code = String.format("059%d%02d", a, k + 1);
			b.append("<item>").append(x("ridesite", STATIONS[a - 1][k])).append(x("ridesite_code", code))
					.append(x("area", area)).append(x("selldate_begin", LocalDate.now()))
					.append(x("selldate_end", lastSaleDate(code))).append("</item>");
		}
		return b.append("</response>").toString();
	}

	/** Destinations from a station: every other city of the data set. */
	private String provinces(String ridesite) {
		if (station(ridesite) == null) {
			return fail("无此车站");
		}
		StringBuilder b = new StringBuilder(response("success", station(ridesite)));
		for (int a = 1; a <= CITIES.length; a++) {
			if (a != area(ridesite)) {
				b.append("<item>").append(x("province", CITIES[a - 1])).append("</item>");
			}
		}
		return b.append("</response>").toString();
	}

	private String reachsites(String ridesite, String city) {
		int a = java.util.Arrays.asList(CITIES).indexOf(city) + 1;
		if (station(ridesite) == null || a == 0 || a == area(ridesite)) {
			return fail("无此目的地");
		}
		StringBuilder b = new StringBuilder(response("success", city));
		for (int k = 0; k < STATIONS[a - 1].length; k++) {
			b.append("<item>").append(x("site", STATIONS[a - 1][k])).append(x("site_code", String.format("059%d%02d", a, k + 1)))
					.append("</item>");
		}
		return b.append("</response>").toString();
	}

	/** Three runs a day between stations of different cities; the evening run starts sold out. */
	List<Run> runs(String from, String to, String date) {
		List<Run> runs = new ArrayList<>();
		int a = area(from), b = area(to);
		if (station(from) == null || station(to) == null || a == b || date == null
				|| date.compareTo(LocalDate.now().toString()) < 0 || date.compareTo(lastSaleDate(from)) > 0) {
			return runs;
		}
		for (int k = 0; k < 3; k++) {
			Run r = new Run();
			r.id = from + to.substring(3) + k;
			r.no = String.format("FJ%d%d%02d", a, b, k + 1);
			r.time = String.format("%02d:%02d", 7 + 5 * k, (a * 7 + b * 3 + k) % 6 * 10);
			r.terminus = station(to);
			r.price = 30 + 16 * (Math.abs(a - b) + 1);
			int seats = new int[] { 30 + (a + b) % 10, 8, 0 }[k], kids = 2 - k;
			int[] left = sold.computeIfAbsent(date + "|" + r.id, d -> new int[] { seats, kids });
			r.seats = left[0];
			r.freeKids = left[1];
			runs.add(r);
		}
		return runs;
	}

	private String schedule(String from, String to, String date) {
		if (station(from) == null || station(to) == null) {
			return fail("无此车站");
		}
		List<Run> runs = runs(from, to, date);
		StringBuilder b = new StringBuilder(response("success", "共" + runs.size() + "个班次"));
		for (Run r : runs) {
			b.append("<item>").append(x("ridesite", station(from))).append(x("runsNo", r.no)).append(x("runsId", r.id))
					.append(x("runsTime", r.time)).append(x("leftSeat", r.seats)).append(x("limit", LIMIT))
					.append(x("freeKidNum", r.freeKids)).append(x("endstation", r.terminus)).append("<price>");
			for (String[] t : TYPES) {
				b.append("<item>").append(x("name", t[1])).append(x("id", t[0]))
						.append(x("value", t[0].equals("1") ? r.price : r.price / 2)).append("</item>");
			}
			b.append("</price></item>");
		}
		return b.append("</response>").toString();
	}

	/** Checks and books a run: takes the seats, keeps the order and answers its fields. */
	private String book(String req, String code) {
		String from = tag(req, "ridesite_code"), to = tag(req, "reachsite_code"), date = tag(req, "ridedate");
		if (!isMobile(tag(req, "mobile"))) {
			return fail("手机号码不正确");
		}
		Run run = null;
		for (Run r : runs(from, to, date)) {
			if (r.id.equals(tag(req, "runsId"))) {
				run = r;
			}
		}
		String[] type = null;
		for (String[] t : TYPES) {
			if (t[0].equals(tag(req, "type"))) {
				type = t;
			}
		}
		int number, free;
		try {
			number = Integer.parseInt(tag(req, "number"));
			String freeNum = tag(req, "freeNum"); // left empty when the run has no child tickets
			free = freeNum.isEmpty() ? 0 : Integer.parseInt(freeNum);
		} catch (RuntimeException e) {
			return fail("票数不正确");
		}
		if (run == null || !("059" + area(from)).equals(tag(req, "area"))) {
			return fail("班次不存在");
		} else if (type == null) {
			return fail("票种不存在");
		} else if (number < 1 || number > LIMIT || free < 0 || free > number) {
			return fail("每单限购" + LIMIT + "张，免票儿童不超过成人票数");
		} else if (number > run.seats || free > run.freeKids) {
			return fail("余票不足");
		}
		int[] left = sold.get(date + "|" + run.id);
		left[0] -= number;
		left[1] -= free;
		Order o = new Order();
		o.no = "B" + date.replace("-", "") + String.format("%04d", ++seq);
		o.mobile = tag(req, "mobile");
		o.payType = tag(req, "pay_type");
		o.area = tag(req, "area");
		o.date = date;
		o.from = station(from);
		o.to = station(to);
		o.runsNo = run.no;
		o.type = type[1];
		o.number = number;
		o.free = free;
		o.money = number * (type[0].equals("1") ? run.price : run.price / 2);
		orders.put(o.no, o);
		return response(code == null ? o.no : code, "订票成功，请支付") + x("mobile", o.mobile) + x("orderno", o.no)
				+ x("runsNo", o.runsNo) + x("area", o.area) + x("ridedate", o.date) + x("ridesite", o.from)
				+ x("reachsite", o.to) + x("type", o.type) + x("number", o.number) + x("freeNum", o.free)
				+ x("money", o.money) + x("actualprice", o.money)
				+ x("description", free == 0 ? "无免票儿童" : "携带免票儿童" + free + "名") + "</response>";
	}

	/** A queued booking answers "queue" until queueDelay has passed, then the booking's answer. */
	private String queued(String bookid) {
		Object[] entry = queue.get(bookid);
		if (entry == null) {
			return fail("无此排队号");
		} else if (entry[2] == null && System.currentTimeMillis() - (Long) entry[1] < queueDelay) {
			return response("queue", "排队中") + "</response>";
		} else if (entry[2] == null) {
			entry[2] = book((String) entry[0], null);
		}
		return (String) entry[2];
	}

	private String authCode(String mobile) {
		if (!isMobile(mobile)) {
			return fail("手机号码不正确");
		}
		authCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return response("success", "验证码已通过短信发送") + "</response>";
	}

	private String pay(Order o, String money, String code) {
		if (o == null) {
			return fail("无此订单");
		} else if ("success".equals(o.status)) {
			return fail("订单已支付");
		} else if (code == null || !code.equals(authCodes.get(o.mobile))) {
			return fail("验证码不正确");
		} else if (!isAmount(money, o.money)) {
			return fail("支付金额与订单不符");
		} else if (!StubServers.paymentAccepted) {
			return fail("支付未完成，订单尚未支付");
		} else if ("02".equals(o.payType) && StubServers.balance(o.mobile) < o.money * 100) {
			return fail("话费余额不足");
		}
		if ("02".equals(o.payType)) {
			StubServers.balances.put(o.mobile, StubServers.balance(o.mobile) - o.money * 100);
		}
		o.status = "success";
		o.barcode = o.no.substring(1) + String.format("%04d", random.nextInt(10000));
		return response("success", "支付成功") + x("orderno", o.no) + x("barcode", o.barcode) + "</response>";
	}

	private static boolean isAmount(String money, int yuan) {
		try {
			return money != null && Math.abs(Double.parseDouble(money) - yuan) < 0.005;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
