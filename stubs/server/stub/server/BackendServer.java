// Stands in for the company's backend (not rebuilt): answers the app's HTTP calls from one in-memory store.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Routes on the request path alone ("//" folded to "/"); the host names of the app's URLs all map
 * to 127.0.0.1 through stubs/hosts. Every reply is one line of UTF-8 JSON.
 */
public class BackendServer {
	public static final int PORT = 8080;
	private static final String ARRIVED = "已到件", NOT_ARRIVED = "未到件";
	/** An empty zip archive, served for the APK address of the version answer. */
	private static final byte[] APK = {0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private static BackendServer running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject ref;
	private final List<JsonObject> users = new ArrayList<JsonObject>(), addrs = new ArrayList<JsonObject>(),
			bags = new ArrayList<JsonObject>(), orders = new ArrayList<JsonObject>(), coupons = new ArrayList<JsonObject>(),
			events = new ArrayList<JsonObject>(), feebacks = new ArrayList<JsonObject>(), scans = new ArrayList<JsonObject>(),
			pays = new ArrayList<JsonObject>();
	private final Set<String> reads = new HashSet<String>();
	private final Set<String> refused = new HashSet<String>();
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private int seq = 1000;

	private BackendServer(JsonObject ref) {
		this.ref = ref;
		JsonObject a = ref.getAsJsonObject("account");
		JsonObject u = newUser(g(a, "uname"), g(a, "upwd"));
		for (String k : new String[] {"linkman", "phone", "email", "city", "address", "post_code", "uscore"})
			u.addProperty(k, g(a, k));
		for (JsonElement e : a.getAsJsonArray("addrs")) {
			JsonObject x = e.getAsJsonObject().deepCopy();
			x.addProperty("id", id());
			x.addProperty("b_def", addrs.isEmpty() ? "1" : "0");
			x.addProperty("_uid", g(u, "uid"));
			addrs.add(x);
		}
		for (JsonElement e : a.getAsJsonArray("bags")) {
			JsonObject x = e.getAsJsonObject();
			JsonObject b = newBag(u, g(x, "cc"));
			for (String k : new String[] {"goods_type", "weight", "cc_status"})
				b.addProperty(k, g(x, k));
			setCourier(b, g(x, "traffic_co_name"));
			if (ARRIVED.equals(g(x, "cc_status")))
				b.addProperty("comes_at", now());
		}
	}

	/** Starts the stand-in once per JVM and returns the running instance. */
	public static synchronized BackendServer start() {
		if (running != null)
			return running;
		try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
			BackendServer s = new BackendServer(JsonParser.parseReader(r).getAsJsonObject());
			s.listen(PORT);
			try {
				s.listen(80);
			} catch (IOException e) {
				System.err.println("backend stand-in: port 80 (crashlog.example) not bound: " + e);
			}
			running = s;
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in listening on 127.0.0.1:" + PORT + " (and :80)");
		Thread.currentThread().join();
	}

	/** Test only: the billing service's confirmation that an order is paid. */
	public synchronized void markPaid(String orderId) {
		JsonObject o = find(orders, "id", orderId);
		if (o == null)
			throw new IllegalArgumentException("no order " + orderId);
		JsonObject u = find(users, "uid", g(o, "_uid"));
		if ("1".equals(g(o, "_b_score")) && u != null) {
			double used = d(g(payInfo(o, u), "d_feescore")) * ref.get("score_rate").getAsInt();
			u.addProperty("uscore", "" + Math.max(0, (int) d(g(u, "uscore")) - Math.round(used)));
		}
		for (JsonObject c : coupons)
			if (orderId.equals(g(c, "_order")))
				c.addProperty("_used", "1");
		o.addProperty("b_pay", "1");
		track(o, now(), "订单已付款");
	}

	/** Test only: the publisher's release of the given version, which the version check then offers. */
	public synchronized void release(String ver) {
		ref.getAsJsonObject("version").addProperty("ver", ver);
	}

	/** Test only: the next call of this action fails as a server error does, the way a backend that is down answers. */
	public synchronized void refuseNext(String action) {
		refused.add(action);
	}

	/** Test only: the push token the app last sent for this account (at login, then by phoneGCommitToken). */
	public synchronized String pushToken(String uname) {
		return g(find(users, "uname", uname), "_token");
	}

	/**
	 * A plain HTTP/1.1 loop, one request per connection: the JDK's com.sun.net.httpserver answers
	 * 400 "Bad request URI" to the request targets starting with "//" that the app sends
	 * ("http://localhost:8080//phone/…", "…8080//phoneGTrackInfo.action").
	 */
	private void listen(int port) throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 50);
		daemon(() -> {
			while (true) {
				try {
					final Socket c = ss.accept();
					daemon(() -> serve(c));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend-stand-in");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream os = s.getOutputStream();
			String[] rl = line(in).split(" ");
			if (rl.length < 2)
				return;
			Map<String, String> h = new HashMap<String, String>();
			for (String l = line(in); !l.isEmpty(); l = line(in))
				if (l.indexOf(':') > 0)
					h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			if ("100-continue".equalsIgnoreCase(h.get("expect")))
				os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			byte[] body = new byte[h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0];
			for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0;)
				n += r;
			int qi = rl[1].indexOf('?');
			String path = (qi < 0 ? rl[1] : rl[1].substring(0, qi)).replaceAll("/+", "/");
			String action = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
			Map<String, String> q = form(qi < 0 ? null : rl[1].substring(qi + 1));
			String type = "application/json;charset=UTF-8";
			int code = 200;
			byte[] out;
			if (path.endsWith(".apk")) {
				out = APK;
				type = "application/vnd.android.package-archive";
			} else if ("uploadPDALog".equals(action)) {
				out = upload(h.get("content-type"), body, q);
				type = "text/plain;charset=UTF-8";
			} else if ("phoneTrackDtlWeb".equals(action)) {
				out = trackPage(q.get("oid")).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else {
				q.putAll(form(new String(body, StandardCharsets.UTF_8)));
				JsonObject r = dispatch(path, action, q);
				if (r == null) {
					code = 404;
					r = fail("404", "no such action: " + path);
				}
				out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
			}
			os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			os.write(out);
			os.flush();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** One header line without its CR LF ("" at the end of the head or of the stream). */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read())
			if (ch != '\r')
				b.write(ch);
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private synchronized JsonObject dispatch(String path, String action, Map<String, String> q) {
		try {
			if (refused.remove(action))
				return fail("500", "服务器系统异常");
			if (path.startsWith("/phone/"))
				return q.containsKey("data") ? legacy(action, q.get("data")) : null;
			if (q.containsKey("udata"))
				return invoke(action, new JSONObject(q.get("udata")));
			if ("phoneGTrackInfo".equals(action) && q.containsKey("data"))
				return findTrack(q.get("data"));
			return null;
		} catch (JSONException e) {
			return fail("400", "请求参数格式错误");
		} catch (RuntimeException e) {
			e.printStackTrace();
			return fail("500", "服务器系统异常");
		}
	}

	// ---- main protocol: form field udata, reply status/message/data ----

	private JsonObject invoke(String action, JSONObject q) throws JSONException {
		String uid = s(q, "uid");
		JsonObject u = find(users, "uid", uid), r = ok(), o, b;
		JsonArray a = new JsonArray();
		switch (action) {
		case "phoneGLogon":
			return logon(q);
		case "phoneGReg":
			if (s(q, "uname").isEmpty() || s(q, "upwd").isEmpty())
				return fail("1101", "账号格式错误");
			if (find(users, "uname", s(q, "uname")) != null)
				return fail("1105", "账号已被注册");
			u = newUser(s(q, "uname"), s(q, "upwd"));
			u.addProperty("email", s(q, "email"));
			u.addProperty("link_wx", s(q, "link_wx"));
			r.add("data", pick(u, "uid", "uname_id", "uname", "employee_id", "employee_name", "site_id", "site_name", "b_guoji"));
			return r;
		case "phoneUMgrUInfo":
			if (u == null)
				return fail("1102", "账号不存在");
			for (String k : new String[] {"phone", "linkman", "address", "nation", "city", "post_code", "email", "b_email", "link_wx"})
				if (q.has(k))
					u.addProperty(k, s(q, k));
			return r;
		case "phoneGMgrUInfo":
			if (u != null)
				a.add(with(pick(u, "phone", "linkman", "address", "nation", "city", "post_code", "email", "b_email"), "k_no", kno()));
			return with(r, "data", a);
		case "phoneUMgrUPwd":
			if (u == null)
				return fail("1102", "账号不存在");
			if (!g(u, "_upwd").equals(s(q, "pwd_old")))
				return fail("1103", "原密码错误");
			u.addProperty("_upwd", s(q, "pwd_new"));
			return r;
		case "phoneGCommitPwdEmail":
			return find(users, "uname", s(q, "uname")) == null ? fail("1102", "账号不存在")
					: obj("status", "200", "message", "稍后将密码以邮件方式发送致您的邮箱");
		case "phoneGMyInfo":
			if (u != null) {
				int cnt = 0;
				double money = 0;
				for (JsonObject c : coupons)
					if (uid.equals(g(c, "_uid")) && "0".equals(g(c, "_used"))) {
						cnt++;
						money += d(g(c, "money"));
					}
				o = pick(u, "uname", "ucode", "uscore");
				o.addProperty("id", uid);
				o.addProperty("k_no", kno());
				o.addProperty("uc_cnt", "" + cnt);
				o.addProperty("uc_money", money(money));
				o.addProperty("unew_money", "0");
				a.add(o);
			}
			return with(r, "data", a);
		case "phoneGMyShareLink":
			r.addProperty("uchannel", s(q, "uchannel"));
			a.add(obj("k", "share_link", "v", g(ref, "share_link") + "?u=" + g(u, "uname_id")));
			return with(r, "data", a);
		case "phoneGCommitToken":
			if (u != null)
				u.addProperty("_token", s(q, "token_new"));
			return r;
		case "phoneGWebkvs":
			for (JsonElement e : ref.getAsJsonArray("agents"))
				a.add(pick(e.getAsJsonObject(), "id", "code", "name"));
			r.add("data", ref.get("webkvs"));
			return with(r, "data_areacode", a);
		case "phoneUServiceNo":
			o = find(list("agents"), "id", s(q, "sid"));
			if (o == null)
				return fail("300", "没有记录");
			r.addProperty("link_man", g(o, "name"));
			r.addProperty("link_phone", g(o, "phone"));
			if (u != null) {
				u.addProperty("link_man", g(o, "name"));
				u.addProperty("link_phone", g(o, "phone"));
			}
			return r;
		case "phoneGTrackSiteAddr":
			for (JsonObject x : list("depots")) {
				o = pick(x, "id", "name", "phone", "linkman", "addr", "pc", "ww");
				o.addProperty("linkman", g(x, "linkman") + (u == null ? "" : "(" + g(u, "uname_id") + ")"));
				a.add(o);
			}
			return with(r, "data", a);
		case "phoneGTrackDoaccs":
			for (JsonObject x : mine(addrs, uid))
				if ("1".equals(g(x, "b_def")))
					a.add(pub(x));
			// With an empty address book the default is the profile's own address (ListAddrActivity shows it).
			if (a.size() == 0 && u != null)
				a.add(with(with(pick(u, "phone", "linkman", "address", "post_code", "nation", "city"), "id", ""), "b_def", "1"));
			r.add("data_def", a);
			r.add("data_addr", arr(mine(addrs, uid)));
			r.add("data_kjlx", kjlx());
			return with(r, "data_kvs", kvs());
		case "phoneGTrackDoinfos":
			r.add("data_kjlx", kjlx());
			r.addProperty("data_info", "");
			return r;
		case "phoneGCustAddr":
			o = find(addrs, "id", s(q, "addr_id"));
			if (o != null)
				a.add(pub(o));
			return with(r, "data", a);
		case "phoneGCommitCustAddr":
			o = new JsonObject();
			o.addProperty("id", id());
			o.addProperty("b_def", mine(addrs, uid).isEmpty() ? "1" : "0");
			o.addProperty("_uid", uid);
			addrs.add(setAddr(o, q));
			return r;
		case "phoneUCustAddr":
			o = find(addrs, "id", s(q, "addr_id"));
			if (o == null)
				return fail("300", "没有记录");
			setAddr(o, q);
			if ("1".equals(s(q, "b_def")))
				for (JsonObject x : mine(addrs, g(o, "_uid")))
					x.addProperty("b_def", x == o ? "1" : "0");
			return r;
		case "phoneGDeleteCustAddr":
			o = find(addrs, "id", s(q, "addr_id"));
			if (o == null)
				return fail("300", "没有记录");
			addrs.remove(o);
			List<JsonObject> rest = mine(addrs, g(o, "_uid"));
			if ("1".equals(g(o, "b_def")) && !rest.isEmpty())
				rest.get(0).addProperty("b_def", "1");
			return r;
		case "phoneGTrackBags":
			boolean orderable = "1".equals(s(q, "uq_type"));
			for (JsonObject x : mine(bags, uid))
				if (g(x, "_order").isEmpty() && (!orderable || ARRIVED.equals(g(x, "cc_status"))))
					a.add(pub(x));
			r.add("data", a);
			r.add("data_kvs", kvs());
			JsonArray unread = new JsonArray();
			for (JsonObject n : list("news"))
				if (!reads.contains(uid + "/" + g(n, "id")))
					unread.add(pick(n, "id", "title", "at"));
			return with(r, "data_readnews", unread);
		case "phoneGCommitBag":
			if (s(q, "cc").isEmpty())
				return fail("400", "请输入运单号");
			b = bag(uid, s(q, "cc"));
			if (b != null && !g(b, "_order").isEmpty())
				return fail("409", "包裹已打包，不能修改");
			if (b == null)
				b = newBag(u == null ? obj("uid", uid) : u, s(q, "cc"));
			b.addProperty("goods_type", s(q, "goods_type"));
			setCourier(b, s(q, "co_name"));
			return r;
		case "phoneGCommitBagCB":
			b = find(bags, "id", s(q, "id"));
			if (b != null) {
				b.addProperty("b_cb", "1".equals(s(q, "b_cb")) ? "1" : "0");
				a.add(pick(b, "id", "cc", "b_cb"));
			}
			return with(r, "data", a);
		case "phoneGDeleteBag":
			b = bag(uid, s(q, "cc"));
			if (b == null)
				return fail("300", "没有记录");
			if (!g(b, "_order").isEmpty())
				return fail("409", "包裹已打包，不能删除");
			bags.remove(b);
			return r;
		case "phoneGTrackPreSite":
			for (JsonObject x : list("couriers"))
				a.add(with(pick(x, "id", "code", "name", "py"), "k_no", "" + kno()));
			return with(r, "data", a);
		case "phoneGTrackBills":
		case "phoneGTrackBillsOpt":
			for (int i = orders.size() - 1; i >= 0; i--)
				if (uid.equals(g(orders.get(i), "_uid")))
					a.add(pub(orders.get(i)));
			return with(with(r, "data", a), "data_kvs", kvs());
		case "phoneGTrackBillsDtl":
			o = find(orders, "id", s(q, "order_id"));
			if (o != null)
				a.add(pub(o));
			r.add("data_main", a);
			r.add("data", arr(o == null ? new ArrayList<JsonObject>() : filter(bags, "_order", g(o, "id"))));
			return with(r, "data_kvs", kvs());
		case "phoneGCommitOrder":
			return commitOrder(q, uid);
		case "phoneGTrackDoWeb":
			o = find(orders, "id", s(q, "order_id"));
			return o == null ? fail("300", "没有记录") : payInfo(o, find(users, "uid", g(o, "_uid")));
		case "phoneGCommitPay":
			return commitPay(q);
		case "phoneGInitPay":
		case "phoneGCommitWebPay":
			o = obj("pay_id", "P" + id(), "_order", s(q, "orderid"), "_money", s(q, "money"), "_channel", s(q, "channel"), "_out_id", "");
			pays.add(o);
			r.addProperty("pay_id", g(o, "pay_id"));
			return r;
		case "phoneGPayed":
			o = find(pays, "pay_id", s(q, "pay_id"));
			if (o != null)
				o.addProperty("_out_id", s(q, "out_id"));
			return r;
		case "phoneGTrackDtl":
			o = find(orders, "id", s(q, "order_id"));
			if (o != null)
				a.add(pub(o));
			r.add("data_main", a);
			a = new JsonArray();
			for (JsonObject e : events(o == null ? null : g(o, "cc")))
				a.add(pick(e, "time", "context"));
			return with(r, "data", a);
		case "phoneGTrackInfo":
			for (JsonObject e : events(s(q, "bill_no")))
				a.add(obj("opt_at", g(e, "time"), "opt_content", g(e, "context")));
			return with(r, "data", a);
		case "phoneGScans":
			JSONArray sa = q.optJSONArray("data");
			for (int i = 0; sa != null && i < sa.length(); i++)
				scan(sa.getJSONObject(i));
			return r;
		case "phoneGSites":
			for (JsonObject x : list("depots"))
				a.add(with(pick(x, "id", "code", "name", "pro"), "type", "1"));
			return with(r, "data", a);
		case "phoneGDest":
			JsonObject d0 = list("depots").get(0);
			for (JsonObject x : list("dests")) {
				o = pick(x, "id", "code", "name", "pro");
				o.addProperty("site_id", g(d0, "id"));
				o.addProperty("site_name", g(d0, "name"));
				o.addProperty("disp_site_id", g(d0, "id"));
				o.addProperty("disp_site_name", g(d0, "name"));
				a.add(o);
			}
			return with(r, "data", a);
		case "phoneGDicts":
			r.addProperty("k_no", q.optInt("kno", kno()));
			r.addProperty("pid", s(q, "pid"));
			r.add("data", ref.get("dicts"));
			return r;
		case "phoneGTrackDos":
			return trackDos(q, u);
		case "phoneGTrackCofees":
			return with(r, "data", cofees(s(q, "dt"), d(s(q, "wt"))));
		case "phoneGTrackCoupon":
			for (JsonObject c : mine(coupons, uid))
				if ("0".equals(g(c, "_used")))
					a.add(pub(c));
			return with(r, "data", a);
		case "phoneGTrackCoNews":
			for (JsonObject n : list("news"))
				a.add(with(pick(n, "id", "title", "rem", "at"), "k_no", "" + kno()));
			return with(r, "data", a);
		case "phoneGTrackPush":
			o = find(list("news"), "id", s(q, "data_id"));
			if (o != null)
				a.add(obj("msg_content", g(o, "rem").replace("teldavio", "okrnok"))); // the news' line break, as the push text's rnt code
			return with(r, "data", a);
		case "phoneGCommitPushRead":
			reads.add(uid + "/" + s(q, "data_id"));
			return r;
		case "phoneUMgrKhan":
			feebacks.add(obj("id", id(), "k_no", "" + kno(), "rem", s(q, "rem"), "u_id", s(q, "u_id"), "u_name", s(q, "u_name"), "u_at", now(), "_uid", uid));
			return r;
		case "phoneGFeeBack":
			JSONObject fb = q.optJSONObject("data");
			if (fb != null)
				feebacks.add(obj("id", id(), "k_no", "" + kno(), "rem", s(fb, "content"), "u_id", "", "u_name", s(fb, "phone_no"), "u_at", now(), "_uid", uid));
			return r;
		case "phoneGTrackFeeBacks":
			r.add("data_title", arr(mine(feebacks, uid)));
			return with(r, "data_dtl", a);
		case "phoneGUpdateVersion":
			JsonObject v = ref.getAsJsonObject("version");
			r = with(r, "ver", g(v, "ver"));
			r.addProperty("at", g(v, "at"));
			r.addProperty("pname", g(v, "pname"));
			r.addProperty("p_url", g(v, "p_url"));
			for (JsonElement e : v.getAsJsonArray("info"))
				a.add(obj("info", e.getAsString()));
			return with(r, "data", a);
		case "pdaGCommitScan":
		case "pdaGLogon":
			return r;
		default:
			return null;
		}
	}

	private JsonObject logon(JSONObject q) {
		JsonObject u = find(users, "uname", s(q, "uname"));
		if (u == null)
			return fail("1102", "账号不存在");
		if (!g(u, "_upwd").equals(s(q, "upwd")))
			return fail("1103", "密码错误");
		JsonObject v = ref.getAsJsonObject("version"), r;
		if (!g(v, "force_below").isEmpty() && digits(s(q, "app_ver")) < digits(g(v, "force_below"))) {
			r = fail("707", "请更新到最新版本");
			r.add("data", new JsonObject());
			return with(r, "data_upinfo", pick(v, "p_url", "ver"));
		}
		u.addProperty("_token", s(q, "u_token"));
		r = with(ok(), "data", with(pick(u, "uid", "uname", "uname_id", "employee_id", "employee_name", "site_id", "site_name",
				"kconame", "uweb_name", "b_guoji", "b_more_depot"), "kno", q.optInt("kno", kno())));
		return with(r, "datacds", ref.get("datacds"));
	}

	private JsonObject commitOrder(JSONObject q, String uid) {
		String dt = s(q, "dt");
		JsonObject ch = find(list("channels"), "name", s(q, "co")), dest = find(list("dests"), "name", dt);
		if (ch == null || dest == null || !ch.getAsJsonObject("fees").has(dt))
			return fail("409", "该渠道不能寄往" + dt);
		List<JsonObject> sel = new ArrayList<JsonObject>(), bad = new ArrayList<JsonObject>();
		double wt = 0;
		for (String cc : s(q, "ccs").split("OK")) {
			if (cc.isEmpty())
				continue;
			JsonObject b = bag(uid, cc);
			if (b == null || !g(b, "_order").isEmpty() || !ARRIVED.equals(g(b, "cc_status")))
				return fail("409", "包裹" + cc + "不能打包");
			sel.add(b);
			wt += d(g(b, "weight"));
			String gt = g(b, "goods_type");
			boolean banned = gt.isEmpty();
			for (JsonElement w : dest.getAsJsonArray("ban"))
				banned |= gt.contains(w.getAsString());
			if (banned)
				bad.add(b);
		}
		if (sel.isEmpty())
			return fail("409", "请选择包裹");
		if (!bad.isEmpty())
			return with(fail("304", "以下包裹的物品类型不能寄往" + dt + "，请修改"), "data_bag", arr(bad));
		String id = id(), t = now(), fee = money(price(ch, dt, wt));
		JsonObject o = obj("id", id, "k_no", "" + kno(), "cc", "JY" + id, "co_name", g(ch, "name"), "piece", "" + sel.size(),
				"weight", money(wt), "fee_freight", fee, "order_type", "1", "opt_content", "", "bill_status", "待发件",
				"accept_man", s(q, "accman"), "accept_man_phone", s(q, "accphone"), "accept_man_address", s(q, "accaddr"),
				"rem", s(q, "rem"), "weight_bill", money(wt), "fee_bill", fee, "bill_rem", "", "rec_at", t, "opt_at", t,
				"b_pay", "0", "b_pay_cust", "0", "b_web", "1".equals(g(ch, "b_web")) ? "1" : "0", "imgname", g(ch, "imgname"), "b_sign", "0", "cnt_f", "1",
				"dest_name_src", dt, "pro", s(q, "pro"), "_uid", uid, "_b_score", "0", "_pay_rem", "");
		orders.add(o);
		for (JsonObject b : sel)
			b.addProperty("_order", id);
		track(o, t, "订单已提交，等待打包发货");
		JsonArray a = new JsonArray();
		a.add(pub(o));
		JsonObject r = with(ok(), "data", a);
		r.addProperty("orderid", id);
		return with(r, "data_kvs", kvs());
	}

	/** The pay screen's figures: fee, the coupon this order holds, the score and what is left to pay
	 * before the score (the screen opens with its score switch off and takes the score off itself). */
	private JsonObject payInfo(JsonObject o, JsonObject u) {
		String oid = g(o, "id");
		double fee = d(g(o, "fee_bill")), cm = 0;
		JsonObject c = find(coupons, "_order", oid);
		if (c != null)
			cm = d(g(c, "money"));
		int score = (int) d(g(u, "uscore"));
		double ds = Math.min(score / ref.get("score_rate").getAsDouble(), Math.max(0, fee - cm));
		double last = Math.max(0, fee - cm);
		JsonObject r = obj("status", "200", "message", "", "fee_bill", money(fee), "coupon_id", c == null ? "" : g(c, "id"),
				"coupon_money", money(cm), "fee_last", money(last), "i_score", "" + score, "d_feescore", money(ds), "rem", g(o, "_pay_rem"));
		JsonArray a = new JsonArray();
		for (JsonObject x : coupons)
			if (usable(x, g(o, "_uid"), oid) && d(g(x, "money_mini")) <= fee)
				a.add(pub(x));
		return with(with(r, "data", a), "data_kvs", kvs());
	}

	/** Records what the customer sends; only the billing service (markPaid) sets an order paid. */
	private JsonObject commitPay(JSONObject q) {
		JsonObject o = find(orders, "id", s(q, "orderid"));
		if (o == null)
			return fail("300", "没有记录");
		String oid = g(o, "id"), cid = s(q, "cid");
		JsonObject c = find(coupons, "id", cid);
		if (!cid.isEmpty() && (c == null || !usable(c, g(o, "_uid"), oid)))
			return fail("409", "优惠券不可用");
		for (JsonObject x : coupons)
			if (oid.equals(g(x, "_order")) && "0".equals(g(x, "_used")))
				x.addProperty("_order", "");
		if (c != null)
			c.addProperty("_order", oid);
		if (q.has("b_pay_cust"))
			o.addProperty("b_pay_cust", "1".equals(s(q, "b_pay_cust")) ? "1" : "0");
		if (q.has("b_score"))
			o.addProperty("_b_score", "1".equals(s(q, "b_score")) ? "1" : "0");
		o.addProperty("_pay_rem", s(q, "rem"));
		return ok();
	}

	private JsonObject trackDos(JSONObject q, JsonObject u) {
		JsonObject r = ok();
		JsonArray dest = new JsonArray(), traffic = new JsonArray(), site = new JsonArray(), area = new JsonArray();
		for (JsonObject x : list("dests")) {
			dest.add(obj("py", g(x, "py"), "dest_name", g(x, "name")));
			for (JsonElement p : x.getAsJsonArray("points"))
				area.add(obj("code", g(x, "name"), "name", g(p.getAsJsonObject(), "area")));
		}
		for (JsonObject x : list("channels")) {
			JsonArray f = x.getAsJsonObject("fees").entrySet().iterator().next().getValue().getAsJsonArray();
			JsonObject t = pick(x, "id", "code", "name", "rem", "name_ft");
			t.addProperty("co_id", g(x, "id"));
			t.addProperty("k_no", "" + kno());
			t.addProperty("w_first", f.get(0).getAsString());
			t.addProperty("w_next", f.get(1).getAsString());
			traffic.add(t);
		}
		for (JsonObject x : list("depots"))
			site.add(pick(x, "id", "name"));
		String dt = s(q, "dt").isEmpty() ? g(list("dests").get(0), "name") : s(q, "dt");
		JsonObject dep = find(list("depots"), "id", s(q, "cc_site_id"));
		if (dep == null)
			dep = find(list("depots"), "id", g(u, "site_id"));
		JsonArray kvs = kvs();
		kvs.add(obj("k", "site_id", "v", g(dep, "id")));
		kvs.add(obj("k", "site_name", "v", g(dep, "name")));
		r.add("data_dest", dest);
		r.add("data_traffic", traffic);
		r.add("data_fee", cofees(dt, d(s(q, "wt"))));
		r.add("data_site", site);
		r.add("data_kvs", kvs);
		return with(r, "data_area", area);
	}

	/** Fee rows of every channel serving dt (all destinations when dt is empty); a self-pickup destination gives one row per point. */
	private JsonArray cofees(String dt, double wt) {
		JsonArray a = new JsonArray();
		for (JsonObject dest : list("dests")) {
			String dn = g(dest, "name");
			if (!dt.isEmpty() && !"请选择".equals(dt) && !dt.equals(dn))
				continue;
			for (JsonObject ch : list("channels")) {
				if (!ch.getAsJsonObject("fees").has(dn))
					continue;
				JsonObject row = obj("co", g(ch, "name"), "fee", money(price(ch, dn, wt)), "rem", g(ch, "rem"), "wt", money(wt),
						"dt", dn, "imgname", g(ch, "imgname"), "seq", g(ch, "seq"));
				JsonArray pts = dest.getAsJsonArray("points");
				if (pts.size() == 0)
					a.add(row);
				for (JsonElement p : pts)
					a.add(with(with(row.deepCopy(), "addr", g(p.getAsJsonObject(), "addr")), "addrarea", g(p.getAsJsonObject(), "area")));
			}
		}
		return a;
	}

	/** First kilogram price plus the next-kilogram price for each started kilogram after it. */
	private static double price(JsonObject ch, String dt, double wt) {
		return price(ch.getAsJsonObject("fees").getAsJsonArray(dt), wt);
	}

	/** The same rule for a [first, next] price pair: a channel's fee to a destination, or a domestic fare. */
	private static double price(JsonArray f, double wt) {
		return d(f.get(0).getAsString()) + Math.max(0, Math.ceil(wt) - 1) * d(f.get(1).getAsString());
	}

	/** A scan of a parcel's tracking number marks the parcel arrived; every scan is a tracking event. */
	private void scan(JSONObject sc) throws JSONException {
		scans.add(JsonParser.parseString(sc.toString()).getAsJsonObject());
		String no = s(sc, "bill_no"), t = s(sc, "scan_at").isEmpty() ? now() : s(sc, "scan_at");
		for (JsonObject b : bags)
			if (no.equals(g(b, "cc")) && !ARRIVED.equals(g(b, "cc_status"))) {
				b.addProperty("cc_status", ARRIVED);
				b.addProperty("comes_at", t);
				if (d(s(sc, "weight")) > 0)
					b.addProperty("weight", s(sc, "weight"));
				if (!s(sc, "site_id").isEmpty()) {
					b.addProperty("site_id", s(sc, "site_id"));
					b.addProperty("site_name", s(sc, "site_name"));
				}
			}
		JsonObject o = find(orders, "cc", no);
		String ctx = (s(sc, "scan_type") + " " + s(sc, "site_name")).trim();
		if (o != null)
			track(o, t, ctx);
		else
			events.add(obj("no", no, "time", t, "context", ctx));
	}

	private void track(JsonObject o, String time, String context) {
		o.addProperty("opt_at", time);
		o.addProperty("opt_content", context);
		events.add(obj("no", g(o, "cc"), "time", time, "context", context));
	}

	/** Events of one tracking number, newest first. */
	private List<JsonObject> events(String no) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject e : events)
			if (g(e, "no").equals(no))
				l.add(0, e);
		return l;
	}

	private JsonObject findTrack(String data) {
		JsonObject p = JsonParser.parseString(g(JsonParser.parseString(data).getAsJsonObject(), "params")).getAsJsonObject();
		JsonArray t = new JsonArray();
		for (JsonObject e : events(g(p, "billId")))
			t.add(obj("opt_at", g(e, "time"), "opt_content", g(e, "context")));
		JsonObject d = new JsonObject();
		d.add("traces", t);
		return with(obj("status", "200", "message", "true"), "data", d);
	}

	private synchronized String trackPage(String oid) {
		JsonObject o = find(orders, "id", oid);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>物流跟踪</title></head><body>");
		if (o == null) {
			b.append("<p>没有记录</p>");
		} else {
			b.append("<h3>").append(esc(g(o, "cc") + " " + g(o, "co_name") + " " + g(o, "dest_name_src"))).append("</h3><ul>");
			for (JsonObject e : events(g(o, "cc")))
				b.append("<li>").append(esc(g(e, "time") + " " + g(e, "context"))).append("</li>");
			b.append("</ul>");
		}
		return b.append("</body></html>").toString();
	}

	/** Stores the crash log of a multipart upload under target/crashlog; CrashHandler only reads the HTTP status. */
	private byte[] upload(String contentType, byte[] body, Map<String, String> q) throws IOException {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.substring(0, h).contains("name=\"file\""))
				continue;
			String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			String name = Paths.get(m.find() ? m.group(1) : "crash.trace").getFileName().toString();
			Path dir = Files.createDirectories(Paths.get("target", "crashlog"));
			Files.write(dir.resolve(q.get("kno") + "_" + q.get("sid") + "_" + name),
					part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return "ok".getBytes(StandardCharsets.UTF_8);
	}

	// ---- legacy protocol: /phone/<action>.action, form field data = ReqJson, reply code/success/data ----

	private JsonObject legacy(String action, String data) {
		JsonObject p = JsonParser.parseString(g(JsonParser.parseString(data).getAsJsonObject(), "params")).getAsJsonObject();
		JsonObject u = find(users, "uname", g(p, "loginAccount")), x;
		switch (action) {
		case "login":
			if (u == null)
				return res("1102", null);
			if (!g(u, "_upwd").equals(g(p, "custPass")))
				return res("1103", null);
			return res("1100", obj("custId", g(u, "uid"), "loginAccount", g(u, "uname"), "custPass", g(u, "_upwd"), "custName", g(u, "linkman"),
					"telephone", g(u, "phone"), "email", g(u, "email"), "province", "", "city", g(u, "city"), "area", "", "address", g(u, "address")));
		case "register":
			if (g(p, "loginAccount").isEmpty())
				return res("1101", null);
			if (u != null)
				return res("1105", null);
			u = newUser(g(p, "loginAccount"), g(p, "custPass"));
			u.addProperty("phone", g(p, "telephone"));
			u.addProperty("email", g(p, "email"));
			return res("1200", new JsonPrimitive(""));
		case "getBackPassword":
			return u == null ? res("1102", null) : res("1201", new JsonPrimitive(""));
		case "updatePassword":
		case "updateCustInfo":
			u = find(users, "uid", g(p, "custId"));
			if (u == null)
				return res("1102", null);
			if ("updateCustInfo".equals(action)) {
				String[] from = {"custName", "telephone", "email", "city", "address"}, to = {"linkman", "phone", "email", "city", "address"};
				for (int i = 0; i < from.length; i++)
					if (p.has(from[i]))
						u.addProperty(to[i], g(p, from[i]));
			} else if (g(u, "_upwd").equals(g(p, "custPass"))) {
				u.addProperty("_upwd", g(p, "newPass"));
			} else {
				return res("1103", null);
			}
			return res("220", new JsonPrimitive(""));
		case "insertSuggest":
		case "insertComplain":
		case "insertPraise":
			List<JsonObject> t = table(action);
			if ("insertComplain".equals(action) && !g(p, "orderId").isEmpty() && find(t, "orderId", g(p, "orderId")) != null)
				return res("1203", null);
			t.add(p);
			return res("210", new JsonPrimitive(""));
		case "findCityByCode":
			JsonObject codes = ref.getAsJsonObject("area_codes");
			if (!codes.has(g(p, "code")))
				return res("300", null);
			JsonArray c = codes.getAsJsonArray(g(p, "code"));
			return res("200", obj("province", c.get(0).getAsString(), "city", c.get(1).getAsString()));
		case "findCountRange":
		case "findRange":
			JsonArray rs = new JsonArray();
			for (JsonObject d : list("depots"))
				if (inArea(d, g(p, "province")) && inArea(d, g(p, "city")) && keyed(d, g(p, "keyType"), g(p, "keyWord")))
					rs.add(obj("siteCode", g(d, "id"), "siteName", g(d, "name"), "ablePayFlag", "1", "recpayFlag", "1", "province", g(d, "pro"), "city", g(d, "city")));
			if (rs.size() == 0)
				return res("300", null);
			return res("200", "findRange".equals(action) ? rs : new JsonPrimitive("" + rs.size()));
		case "findRangeDetail":
			x = find(list("depots"), "id", g(p, "siteCode"));
			return x == null ? res("300", null) : res("200", obj("tel", g(x, "phone"), "fax", "", "range", g(x, "city") + "全境", "noRange", "",
					"payment", "1", "backSingle", "0", "unitAddr", g(x, "addr")));
		case "findFare":
			JsonArray fare = ref.getAsJsonObject("fares").getAsJsonArray(g(p, "receiverAddr"));
			if (fare == null)
				return res("200", obj("fFees", "0", "sRetMsg", "暂无该线路报价", "ftimeeffect", ""));
			return res("200", obj("fFees", money(price(fare, d(g(p, "fWeight")))), "sRetMsg", "", "ftimeeffect", fare.get(2).getAsString()));
		case "findRate":
		case "findRateList":
			JsonObject rates = ref.getAsJsonObject("rates");
			String cur = g(p, "currentCurrency");
			if (!rates.has(cur))
				return res("300", null);
			if ("findRate".equals(action))
				return rates.has(g(p, "convertCurrency")) ? res("200", new JsonPrimitive(money(d(g(p, "money")) * d(g(rates, cur)) / d(g(rates, g(p, "convertCurrency"))))))
						: res("300", null);
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, JsonElement> e : rates.entrySet())
				sb.append(sb.length() == 0 ? "" : "\n").append("1 ").append(cur).append(" = ").append(new BigDecimal(d(g(rates, cur)) / d(e.getValue().getAsString()))
						.setScale(4, RoundingMode.HALF_UP).toPlainString()).append(" ").append(e.getKey());
			return res("200", new JsonPrimitive(sb.toString()));
		default:
			return legacyTable(action, p);
		}
	}

	/** insert/update/delete/findCount/find…List of the Order, Scans, ReceiverAddr and SenderAddr records. */
	private JsonObject legacyTable(String action, JsonObject p) {
		Matcher m = Pattern.compile("(insert|update|delete|findCount|find)(Order|Scans|ReceiverAddr|SenderAddr)(List)?").matcher(action);
		if (!m.matches())
			return null;
		String ent = m.group(2), key = "Order".equals(ent) ? "billId" : "Scans".equals(ent) ? "id" : "ReceiverAddr".equals(ent) ? "receiverAddrId" : "sendAddrId";
		List<JsonObject> t = table(ent);
		String id = g(p, key);
		JsonObject old = find(t, key, id);
		switch (m.group(1)) {
		case "insert":
			if (id.isEmpty())
				p.addProperty(key, id = id());
			t.add(p);
			return res("210", new JsonPrimitive(id));
		case "update":
			if (old == null)
				return res("300", null);
			t.set(t.indexOf(old), p);
			return res("220", new JsonPrimitive(""));
		case "delete":
			if (old == null)
				return res("300", null);
			t.remove(old);
			return res("230", new JsonPrimitive(""));
		default:
			List<JsonObject> hits = g(p, "customerId").isEmpty() ? t : filter(t, "customerId", g(p, "customerId"));
			if ("findCount".equals(m.group(1)))
				return res("200", new JsonPrimitive("" + hits.size()));
			return hits.isEmpty() ? res("300", null) : res("200", arr(hits));
		}
	}

	private static JsonObject res(String code, JsonElement data) {
		JsonObject r = obj("code", code, "success", data == null ? "false" : "true");
		r.add("data", data == null ? new JsonPrimitive("") : data);
		return r;
	}

	private List<JsonObject> table(String name) {
		if (!tables.containsKey(name))
			tables.put(name, new ArrayList<JsonObject>());
		return tables.get(name);
	}

	// ---- store helpers ----

	private JsonObject newUser(String uname, String upwd) {
		String uid = id();
		JsonObject dep = list("depots").get(0);
		JsonObject u = obj("uid", uid, "uname", uname, "uname_id", "JY" + uid, "employee_id", uid, "employee_name", uname,
				"site_id", g(dep, "id"), "site_name", g(dep, "name"), "kconame", g(ref, "kconame"), "uweb_name", g(ref, "uweb_name"),
				"b_guoji", "1", "b_more_depot", "0", "_upwd", upwd, "phone", "", "linkman", "", "address", "", "nation", "", "city", "",
				"post_code", "", "email", "", "b_email", "0", "link_wx", "", "uscore", "0", "ucode", "普通会员", "link_man", "", "link_phone", "");
		users.add(u);
		for (JsonObject c : list("coupons")) {
			JsonObject x = pick(c, "code", "money", "money_mini", "at_e", "tye");
			x.addProperty("id", id());
			coupons.add(with(with(with(x, "_uid", uid), "_order", ""), "_used", "0"));
		}
		return u;
	}

	private JsonObject newBag(JsonObject u, String cc) {
		JsonObject b = obj("id", id(), "k_no", "" + kno(), "cc", cc, "cc_status", NOT_ARRIVED, "comes_at", "", "goods_type", "",
				"traffic_co_name", "", "weight", "0", "rem", "", "b_cb", "0", "imgname", "", "site_id", g(u, "site_id"),
				"site_name", g(u, "site_name"), "w_max", "0", "_uid", g(u, "uid"), "_order", "");
		b.addProperty("seq", bags.size() + 1);
		bags.add(b);
		return b;
	}

	private void setCourier(JsonObject b, String name) {
		b.addProperty("traffic_co_name", name);
		b.addProperty("imgname", g(find(list("couriers"), "name", name), "imgname"));
	}

	private JsonObject bag(String uid, String cc) {
		for (JsonObject b : mine(bags, uid))
			if (cc.equals(g(b, "cc")))
				return b;
		return null;
	}

	private static JsonObject setAddr(JsonObject o, JSONObject q) {
		for (String k : new String[] {"phone", "linkman", "address", "post_code", "nation", "city"})
			o.addProperty(k, s(q, k));
		return o;
	}

	private static boolean usable(JsonObject c, String uid, String oid) {
		return uid.equals(g(c, "_uid")) && "0".equals(g(c, "_used")) && (g(c, "_order").isEmpty() || g(c, "_order").equals(oid));
	}

	private JsonArray kvs() {
		return ref.getAsJsonArray("kvs").deepCopy();
	}

	private JsonArray kjlx() {
		JsonArray a = new JsonArray();
		for (JsonElement e : ref.getAsJsonArray("kjlx"))
			a.add(obj("cc_type", e.getAsString()));
		return a;
	}

	private int kno() {
		return ref.get("kno").getAsInt();
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : ref.getAsJsonArray(name))
			l.add(e.getAsJsonObject());
		return l;
	}

	private static List<JsonObject> mine(List<JsonObject> xs, String uid) {
		return filter(xs, "_uid", uid);
	}

	/** A depot is in a province or city (none given: any) named in its province or address. */
	private static boolean inArea(JsonObject d, String v) {
		return g(d, "pro").contains(v) || g(d, "addr").contains(v);
	}

	/** A keyword (none given: any) found in the depot's delivery area (key type "0"), name ("1") or id or code ("2"). */
	private static boolean keyed(JsonObject d, String type, String word) {
		if (word.isEmpty())
			return true;
		if ("2".equals(type))
			return g(d, "id").contains(word) || g(d, "code").contains(word);
		return ("0".equals(type) ? g(d, "city") : "1".equals(type) ? g(d, "name") : "").contains(word);
	}

	private static List<JsonObject> filter(List<JsonObject> xs, String k, String v) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject x : xs)
			if (g(x, k).equals(v))
				l.add(x);
		return l;
	}

	private static JsonObject find(List<JsonObject> xs, String k, String v) {
		List<JsonObject> l = filter(xs, k, v == null ? "" : v);
		return v == null || v.isEmpty() || l.isEmpty() ? null : l.get(0);
	}

	private String id() {
		return String.valueOf(++seq);
	}

	// ---- JSON helpers; internal fields start with "_" and are never sent ----

	private static JsonArray arr(List<JsonObject> xs) {
		JsonArray a = new JsonArray();
		for (JsonObject x : xs)
			a.add(pub(x));
		return a;
	}

	private static JsonObject pub(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!e.getKey().startsWith("_"))
				c.add(e.getKey(), e.getValue());
		return c;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject c = new JsonObject();
		for (String k : keys)
			c.add(k, o.has(k) ? o.get(k) : new JsonPrimitive(""));
		return c;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	private static JsonObject with(JsonObject o, String k, Object v) {
		if (v instanceof JsonElement)
			o.add(k, (JsonElement) v);
		else if (v instanceof Number)
			o.addProperty(k, (Number) v);
		else
			o.addProperty(k, String.valueOf(v));
		return o;
	}

	private static JsonObject ok() {
		return obj("status", "200", "message", "");
	}

	private static JsonObject fail(String code, String message) {
		return obj("status", code, "message", message);
	}

	private static String g(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String s(JSONObject q, String k) {
		return q.optString(k, "");
	}

	private static double d(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int digits(String ver) {
		String s = ver.replaceAll("\\D", "");
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}
}
