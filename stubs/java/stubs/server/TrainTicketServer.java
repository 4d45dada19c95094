package stubs.server;

import static stubs.server.StubServers.isMobile;
import static stubs.server.StubServers.q;

import com.renverix.clients.mobilecarticket.util.PhoneCodec;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the train-ticket service (JSON posts to :8888/ticketfn/GetData.do): "schedulelist"
 * (trains between two stations on a date with seat types, prices and seats left), "book" (checks
 * the order, takes the seats and keeps it) and "orderno" (the kept order's state). Answers come
 * from the request, the small timetable below and the orders kept in memory.
 */
final class TrainTicketServer {
	/** Train number, type, then its stops as station,departure time,km from the first stop. */
	static final String[] LINES = { "D6201 动车 福州,07:30,0 莆田,08:25,105 泉州,08:55,160 厦门,09:40,276",
			"K8711 快速 南平,06:10,0 福州,09:00,202 莆田,10:40,307 泉州,11:35,362 厦门,13:00,478",
			"D6203 动车 福州,13:10,0 泉州,14:30,160 厦门,15:15,276", "D3111 动车 上海,07:00,0 宁德,11:30,720 福州,12:20,808",
			"D6202 动车 厦门,16:00,0 泉州,16:45,116 莆田,17:15,171 福州,18:10,276",
			"K1573 快速 龙岩,08:00,0 漳州,10:10,150 厦门,11:00,200" };
	/** Seat types of D and K trains: name, fen per km, seats per train and day. */
	static final String[] D_SEATS = { "一等座 45 8", "二等座 28 60", "无座 28 0" };
	static final String[] K_SEATS = { "硬座 12 80", "硬卧上 22 10", "硬卧中 23 0", "硬卧下 24 5", "软卧上 35 2", "软卧下 37 0",
			"无座 12 20" };
	static final int SALE_DAYS = 19;

	private final Map<String, Integer> seatsLeft = new HashMap<>(); // date|train|seat -> seats
	private final Map<String, String> orderStates = new HashMap<>();
	private int seq;

	String answer(String body) {
		Map<String, Object> req;
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> parsed = (Map<String, Object>) StubServers.json(body);
			req = parsed;
		} catch (RuntimeException e) {
			return fail("请求格式不正确", true);
		}
		String action = String.valueOf(req.get("action"));
		if (action.equals("schedulelist")) {
			return schedule(str(req, "startTime"), str(req, "startStation"), str(req, "arriveStation"));
		} else if (action.equals("book")) {
			return book(req);
		} else if (action.equals("orderno")) {
			String state = orderStates.get(str(req, "orderno"));
			return state == null ? fail("无此订单", false)
					: "{\"code\":" + q(state) + ",\"message\":" + q("success".equals(state) ? "出票成功" : "出票失败") + "}";
		}
		return fail("未知请求 " + action, false);
	}

	private static String str(Map<String, Object> req, String key) {
		Object v = req.get(key);
		return v == null ? "" : v instanceof Double ? String.valueOf(((Double) v).intValue()) : v.toString();
	}

	private static String fail(String message, boolean items) {
		return "{\"code\":\"fail\",\"message\":" + q(message) + (items ? ",\"item\":[]" : "") + "}";
	}

	private static boolean onSale(String date) {
		String today = LocalDate.now().toString();
		return date.matches("\\d{4}-\\d\\d-\\d\\d") && date.compareTo(today) >= 0
				&& date.compareTo(LocalDate.now().plusDays(SALE_DAYS).toString()) <= 0;
	}

	/** Stops {station, time, km} of a line from one station to a later one, or null. */
	private static String[][] leg(String line, String from, String to) {
		String[] parts = line.split(" ");
		String[] a = null, b = null;
		for (int i = 2; i < parts.length; i++) {
			String[] stop = parts[i].split(",");
			if (stop[0].equals(from)) {
				a = stop;
			} else if (stop[0].equals(to) && a != null) {
				b = stop;
			}
		}
		return b == null ? null : new String[][] { a, b };
	}

	private int seats(String date, String train, String[] seat) {
		return seatsLeft.computeIfAbsent(date + "|" + train + "|" + seat[0], k -> Integer.valueOf(seat[2]));
	}

	private String schedule(String date, String from, String to) {
		if (!onSale(date)) {
			return fail("该日期不在预售期内", true);
		}
		StringBuilder b = new StringBuilder("{\"code\":\"success\",\"message\":\"\",\"item\":[");
		String sep = "";
		for (String line : LINES) {
			String[][] leg = leg(line, from, to);
			if (leg == null) {
				continue;
			}
			String train = line.split(" ")[0];
			int km = Integer.parseInt(leg[1][2]) - Integer.parseInt(leg[0][2]);
			long minutes = java.time.Duration.between(LocalTime.parse(leg[0][1]), LocalTime.parse(leg[1][1])).toMinutes();
			b.append(sep).append("{\"trainNum\":").append(q(train)).append(",\"trainType\":").append(q(line.split(" ")[1]))
					.append(",\"ridesite\":").append(q(from)).append(",\"reachsite\":").append(q(to))
					.append(",\"runsTime\":").append(q(leg[0][1])).append(",\"arrivalTime\":").append(q(leg[1][1]))
					.append(",\"mileage\":").append(q(km)).append(",\"timeConsuming\":")
					.append(q(minutes / 60 + "小时" + minutes % 60 + "分")).append(",\"seatType\":[");
			String seatSep = "";
			for (String s : train.startsWith("D") ? D_SEATS : K_SEATS) {
				String[] seat = s.split(" ");
				b.append(seatSep).append("{\"name\":").append(q(seat[0])).append(",\"value\":")
						.append(q(Math.max(1, Math.round(km * Integer.parseInt(seat[1]) / 100.0))))
						.append(",\"leftSeat\":").append(q(seats(date, train, seat))).append("}");
				seatSep = ",";
			}
			b.append("]}");
			sep = ",";
		}
		return b.append("]}").toString();
	}

	/** Checks the order, takes its seats and keeps it; answers its number and time. */
	private String book(Map<String, Object> req) {
		String mobile = PhoneCodec.decode(str(req, "mobile")), train = str(req, "trainNum"), seatName = str(req, "seatType");
		String[] runsTime = str(req, "runsTime").split(" ");
		Object users = req.get("user");
		int total;
		try {
			total = Integer.parseInt(str(req, "total"));
		} catch (NumberFormatException e) {
			total = -1;
		}
		String[][] leg = null;
		String[] seat = null;
		for (String line : LINES) {
			if (line.startsWith(train + " ")) {
				leg = leg(line, str(req, "start"), str(req, "end"));
				for (String s : train.startsWith("D") ? D_SEATS : K_SEATS) {
					seat = s.startsWith(seatName + " ") ? s.split(" ") : seat;
				}
			}
		}
		if (!isMobile(mobile)) {
			return fail("手机号码不正确", false);
		} else if (leg == null || runsTime.length != 2 || !onSale(runsTime[0]) || !runsTime[1].equals(leg[0][1])) {
			return fail("车次不存在或不在预售期内", false);
		} else if (seat == null) {
			return fail("该车次没有" + seatName, false);
		} else if (!(users instanceof List) || ((List<?>) users).size() != total || total < 1 || total > 2) {
			return fail("乘客人数不正确", false);
		}
		for (Object u : (List<?>) users) {
			Map<?, ?> user = u instanceof Map ? (Map<?, ?>) u : new HashMap<>();
			if (user.get("userName") == null || user.get("userName").toString().trim().isEmpty()
					|| !String.valueOf(user.get("identityCard")).matches("\\d{17}[\\dXx]|\\d{15}")) {
				return fail("乘客姓名或身份证号不正确", false);
			}
		}
		int left = seats(runsTime[0], train, seat);
		if (left < total) {
			return fail(seatName + "余票不足", false);
		}
		seatsLeft.put(runsTime[0] + "|" + train + "|" + seat[0], left - total);
		LocalDateTime now = LocalDateTime.now();
		String orderno = "T" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", ++seq);
		orderStates.put(orderno, "success");
		return "{\"code\":\"success\",\"message\":\"下单成功\",\"order\":{\"orderno\":" + q(orderno) + ",\"order_time\":"
				+ q(now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))) + "}}";
	}
}
