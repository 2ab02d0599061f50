/*
 * Stand-in for the real payment backend (the service behind https://www.payservice.example), which cannot be
 * had here. A small in-memory server on the JDK's HttpServer that speaks the app's wire format (form field
 * "message", RSA+AES+MD5 as in CipherUtils) and keeps real state: customers, sessions, accounts and ledger,
 * verify codes, bank cards, phone top-up orders, UnionPay trades, merchant orders and red packets.
 * What only an outside party does (SMS delivery, UnionPay settlement, merchants, pushes) is a plain method.
 */
package payservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallarel.remote_call.CipherUtils;
import com.rallarel.remote_call.KeysTool;
import com.rallarel.remote_call.RequestPath;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public final class PayServiceStub {

	static final String SUCCESS = "SUCCESS", FAILURE = "FAILURE", LOGIN_FAIL = "LOGIN_FAIL", EXISTS = "EXISTS",
			OVER_TIMES = "FAILURE_OVER_TIMES";
	static final String TAKEN = "该手机号已被注册！";
	static final String MSG_REG = "web.act.reg", MSG_LPWD = "web.act.find.lpwd", MSG_TPWD_ID = "web.act.find.tpwd.id",
			MSG_TPWD_ANS = "web.act.find.tpwd.ans", MSG_NEW_MOBILE = "web.act.edit.mobile.new", MSG_EDIT_LPWD = "web.act.edit.lpwd";
	static final String RECHARGE = "RECHARGE", WITHDRAW = "WITHDRAW", PAYMENT = "PAYMENT", PAYMENT_REFUND = "PAYMENT_REFUND",
			RED_PACKET_RECHARGE = "RED_PACKET_RECHARGE";
	/** Detail codes of BalDetailQuery, as the app maps the row names (1..5). */
	static final String[] BUSI_DETAIL = {RECHARGE, WITHDRAW, PAYMENT, PAYMENT_REFUND, RED_PACKET_RECHARGE};
	/** Bill filter codes 1..5 as the filter panel labels them: 充值/支付/转账/退款/红包. */
	static final String[] BUSI_FILTER = {RECHARGE, PAYMENT, WITHDRAW, PAYMENT_REFUND, RED_PACKET_RECHARGE};
	static final BigDecimal LIMIT_MIN = new BigDecimal("50.00"), LIMIT_MAX = new BigDecimal("2000.00"),
			BALANCE_CAP = new BigDecimal("5000.00"), REGISTER_PACKET_AMT = new BigDecimal("8.88");
	static final long TOKEN_IDLE_MS = 30 * 60 * 1000L, CODE_TTL_MS = 10 * 60 * 1000L;
	static final int MAX_FAILS = 5;
	static final int[] PAR_VALUES = {10, 20, 30, 50, 100, 200, 300, 500};
	static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江",
			"安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西",
			"甘肃", "青海", "宁夏", "新疆"};
	static final Map<String, String> SEGMENTS = new HashMap<String, String>();
	static {
		for (String s : "134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".split(" "))
			SEGMENTS.put(s, "MOBILE");
		for (String s : "130 131 132 145 155 156 166 171 175 176 185 186 196".split(" "))
			SEGMENTS.put(s, "UNICOM");
		for (String s : "133 149 153 173 174 177 180 181 189 190 191 193 199".split(" "))
			SEGMENTS.put(s, "TELECOM");
	}

	interface Api {
		JSONObject call(JSONObject q, Customer c);
	}

	static final class Route {
		final boolean open;
		final Api api;

		Route(boolean open, Api api) {
			this.open = open;
			this.api = api;
		}
	}

	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final class Customer {
		String custId, acctId, mobile, loginPwd, tradePwd, custName, certNo, email = "", createTime;
		String questNo, question, answer, registerId, mac, clientInfo;
		int loginFails, tradeFails;
		BigDecimal balance = money(BigDecimal.ZERO);
		final List<Entry> ledger = new ArrayList<Entry>();
		final List<String[]> cards = new ArrayList<String[]>(); // {acctNo, bankName, bankNo}
		final List<Packet> packets = new ArrayList<Packet>();
	}

	static final class Session {
		String custId;
		long lastUse;
	}

	static final class Code {
		String code;
		long expires;
		int fails;
	}

	static final class Entry {
		String onlyId, transId, busiType, cdFlag, payWay, remark, insertTime, orderId, oppNo, oppName, prodName, transDesc;
		BigDecimal amt, balance;
	}

	static final class PhoneOrder {
		int orderId;
		String merOrderId, custId, phoneNo, operator, storeName, goodsId, orderMemo, status = "INIT", payChannel, createTime;
		int storeId, attributionId;
		BigDecimal parAmt, payAmt;
	}

	static final class MerchantOrder {
		String orderId, merchant, prodName, orderInfo, status = "INIT", payChannel;
		BigDecimal amount;
	}

	static final class Trade {
		String inOrderId, tn, kind, custId, orderRef, result = "3";
		BigDecimal amt;
	}

	static final class Packet {
		String sn, type, name, status, memo, createTime, modifyTime;
		BigDecimal amt;
	}

	static final class LuckyPool {
		String sn, name, memo;
		long centsLeft;
		int countLeft;
		final Set<String> grabbers = new HashSet<String>();
	}

	private final HttpServer server;
	private final PrivateKey privateKey;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Customer> byMobile = new HashMap<String, Customer>();
	private final Map<String, Customer> byCustId = new HashMap<String, Customer>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Map<Integer, PhoneOrder> phoneOrders = new LinkedHashMap<Integer, PhoneOrder>();
	private final Map<String, MerchantOrder> merchantOrders = new HashMap<String, MerchantOrder>();
	private final List<Trade> trades = new ArrayList<Trade>();
	private final Map<String, LuckyPool> pools = new HashMap<String, LuckyPool>();
	private final Map<String, String> appStatus = new HashMap<String, String>();
	private final Random random = new Random();
	private String updateVersionCode = "1";
	private int seq;
	private long lastStamp;

	private PayServiceStub(InetSocketAddress address) throws IOException {
		try {
			privateKey = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(CipherUtils.parseHexStr2Byte(StubKeys.RSA_PRIVATE_KEY)));
		} catch (Exception e) {
			throw new IOException("bad stub key", e);
		}
		appStatus.put("PRECHARGE", "ONLINE");
		addRoutes();
		server = HttpServer.create(address, 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a stub on 127.0.0.1:port (0 = any free port). */
	public static PayServiceStub start(int port) throws IOException {
		return new PayServiceStub(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	/** Manual runs: java payservice.PayServiceStub [port] (loopback, port 8080 by default). */
	public static void main(String[] args) throws IOException {
		PayServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("payservice stub listening on " + stub.url() + " (use -Dpayservice.url=" + stub.url() + ")");
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// ------------------------------------------------------------------ outside parties (tests, operators)

	/** Opens a customer with a zero-balance account; returns custId. */
	public synchronized String addCustomer(String mobile, String loginPwd, String tradePwd, String name, String certNo) {
		if (byMobile.containsKey(mobile))
			throw new IllegalArgumentException("mobile taken: " + mobile);
		return newCustomer(mobile, loginPwd, tradePwd, name, certNo).custId;
	}

	public synchronized String acctId(String mobile) {
		return customer(mobile).acctId;
	}

	/** Issues a session token as a login would (for tests that start logged in). */
	public synchronized String issueToken(String mobile) {
		return newToken(customer(mobile));
	}

	public synchronized void setSecurityQuestion(String mobile, String question, String answer) {
		Customer c = customer(mobile);
		c.questNo = "1";
		c.question = question;
		c.answer = answer;
	}

	/** The e-mail on file (the operator's record: no screen of the app edits it). */
	public synchronized void setEmail(String mobile, String email) {
		customer(mobile).email = email;
	}

	public synchronized void addBankCard(String mobile, String acctNo, String bankName, String bankNo) {
		customer(mobile).cards.add(new String[] {acctNo, bankName, bankNo});
	}

	/** The last verify code "sent by SMS" to this number, or null. */
	public synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	public synchronized BigDecimal balance(String mobile) {
		return customer(mobile).balance;
	}

	/**
	 * Books a ledger entry on the balance: RECHARGE, PAYMENT_REFUND, RED_PACKET_RECHARGE credit, WITHDRAW and PAYMENT
	 * debit. insertTime "yyyy-MM-dd HH:mm:ss" or null for now. Returns the entry's onlyId.
	 */
	public synchronized String addLedger(String mobile, String busiType, String amount, String insertTime) {
		Entry e = book(customer(mobile), busiType, new BigDecimal(amount), "01", null, insertTime);
		e.remark = e.transDesc = e.prodName = busiLabel(busiType);
		return e.onlyId;
	}

	/** The tn of this customer's newest UnionPay trade (recharge or payment), or null. */
	public synchronized String lastTn(String mobile) {
		String custId = customer(mobile).custId;
		for (int i = trades.size() - 1; i >= 0; i--)
			if (trades.get(i).custId.equals(custId))
				return trades.get(i).tn;
		return null;
	}

	/** UnionPay's notification: settles a pending trade found by tn or inOrderId. */
	public synchronized void settleUnionPay(String tnOrInOrderId, boolean success) {
		Trade t = trade(tnOrInOrderId);
		if (t == null)
			throw new IllegalArgumentException("no trade " + tnOrInOrderId);
		if (!"3".equals(t.result))
			throw new IllegalStateException("trade already settled: " + t.result);
		settle(t, success);
	}

	/** Result of a UnionPay trade found by tn or inOrderId: "1" paid, "2" failed or cancelled, "3" pending; or null. */
	public synchronized String tradeResult(String tnOrInOrderId) {
		Trade t = trade(tnOrInOrderId);
		return t == null ? null : t.result;
	}

	/** A merchant order the cashier (CashierActivity/PayActivity) can pay; orderId is what the merchant passes. */
	public synchronized void createMerchantOrder(String orderId, String merchant, String prodName, String amount, String orderInfo) {
		MerchantOrder o = new MerchantOrder();
		o.orderId = orderId;
		o.merchant = merchant;
		o.prodName = prodName;
		o.amount = money(new BigDecimal(amount));
		o.orderInfo = orderInfo;
		merchantOrders.put(orderId, o);
	}

	/** Status of a merchant order (INIT/PAID) or a phone order by merOrderId or orderId (INIT/FINISHED/CANCELLED…). */
	public synchronized String orderStatus(String orderId) {
		if (merchantOrders.containsKey(orderId))
			return merchantOrders.get(orderId).status;
		PhoneOrder p = phoneOrder(orderId);
		return p == null ? null : p.status;
	}

	/** Dates a phone order (by merOrderId or orderId) as placed at createTime "yyyy-MM-dd HH:mm:ss". */
	public synchronized void setOrderTime(String orderRef, String createTime) {
		phoneOrder(orderRef).createTime = createTime;
	}

	/** A lucky red packet pool (sn null = generated) split at random among the first count grabbers; returns sn. */
	public synchronized String createLuckyPacket(String sn, int count, String amount, String name, String memo) {
		LuckyPool p = new LuckyPool();
		p.sn = sn != null ? sn : "LP" + stampId();
		p.centsLeft = money(new BigDecimal(amount)).movePointRight(2).longValueExact();
		p.countLeft = count;
		if (count < 1 || p.centsLeft < count)
			throw new IllegalArgumentException("need at least 0.01 per packet");
		p.name = name;
		p.memo = memo;
		pools.put(p.sn, p);
		return p.sn;
	}

	/** Gives the customer a not yet collected red packet (status "0"), type REGISTER or LUCKY; returns sn. */
	public synchronized String giveRedPacket(String mobile, String type, String amount, String name, String memo) {
		return newPacket(customer(mobile), type, money(new BigDecimal(amount)), name, memo, "0").sn;
	}

	/** The operator changes a customer's red packet status: "2" recycled, "3" being received. */
	public synchronized void setRedPacketStatus(String mobile, String sn, String status) {
		ownPacket(customer(mobile), sn).status = status;
	}

	/** applicationCode (e.g. PRECHARGE) -> ONLINE / OFFLINE. */
	public synchronized void setAppStatus(String applicationCode, String status) {
		appStatus.put(applicationCode, status);
	}

	/** versionCode served in /android_version.xml (default "1"). */
	public synchronized void setUpdateVersionCode(String versionCode) {
		updateVersionCode = versionCode;
	}

	/** The JPush registration id the app bound for this customer, or null. */
	public synchronized String pushRegistration(String mobile) {
		return customer(mobile).registerId;
	}

	// ------------------------------------------------------------------ HTTP and wire format

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out;
			if ("/android_version.xml".equals(path)) {
				out = updateXml().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			} else {
				JSONObject reply = dispatch(path, formField(read(ex.getRequestBody()), "message"));
				System.out.println("[payservice] " + path + " -> " + reply.getString("returnCode"));
				out = encrypt(reply.toJSONString()).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			}
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			ex.close();
		}
	}

	private synchronized JSONObject dispatch(String path, String message) {
		try {
			Route r = routes.get(path);
			if (r == null)
				throw fail("不支持的请求");
			JSONObject q;
			try {
				q = JSONObject.parseObject(decrypt(message));
			} catch (Exception e) {
				q = null;
			}
			if (q == null)
				throw fail("请求报文错误");
			return r.api.call(q, session(q, !r.open));
		} catch (Fail f) {
			return new JSONObject().fluentPut("returnCode", f.code).fluentPut("returnMessage", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return new JSONObject().fluentPut("returnCode", FAILURE).fluentPut("returnMessage", "系统繁忙，请稍后重试");
		}
	}

	private String decrypt(String message) throws Exception {
		byte[] aes = rsa(Cipher.DECRYPT_MODE, CipherUtils.parseHexStr2Byte(message), 128);
		return new String(CipherUtils.decryptAes(aes, KeysTool.getAESKey()), "UTF-8").substring(32);
	}

	private String encrypt(String json) {
		try {
			byte[] aes = CipherUtils.encryptAes(CipherUtils.encryptMd5(json) + json, KeysTool.getAESKey());
			return CipherUtils.parseByte2HexStr(rsa(Cipher.ENCRYPT_MODE, aes, 117));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] rsa(int mode, byte[] in, int block) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, privateKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i += block)
			out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String formField(String body, String name) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		return "";
	}

	private synchronized String updateXml() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n<versionCode>" + updateVersionCode
				+ "</versionCode>\n<versionName>1.0." + updateVersionCode + "</versionName>\n"
				+ "<versionDesc>1.修复已知问题；2.提升运行稳定性。</versionDesc>\n<updateBean>\n<name>官网下载</name>\n"
				+ "<appType>android</appType>\n<storeName>官方网站</storeName>\n<urlType>1</urlType>\n<url>" + url()
				+ "/download/app.apk</url>\n</updateBean>\n</update>\n";
	}

	/** Resolves the token to its customer; required => LOGIN_FAIL when unknown, expired or for another custId. */
	private Customer session(JSONObject q, boolean required) {
		String token = q.getString("token");
		Session s = token == null ? null : sessions.get(token);
		long now = System.currentTimeMillis();
		if (s != null && now - s.lastUse > TOKEN_IDLE_MS) {
			sessions.remove(token);
			s = null;
		}
		Customer c = s == null ? null : byCustId.get(s.custId);
		String custId = q.getString("custId");
		if (c != null && custId != null && !custId.isEmpty() && !custId.equals(c.custId))
			c = null;
		if (c == null && required)
			throw new Fail(LOGIN_FAIL, "请重新登录");
		if (c != null)
			s.lastUse = now;
		return c;
	}

	// ------------------------------------------------------------------ routes

	private void addRoutes() {
		open(RequestPath.LOGIN, (q, c) -> login(q));
		open(RequestPath.GET_VERIFY_CODE, this::getVerifyCode);
		open(RequestPath.REGISTER_VERIFY, (q, c) -> registerVerify(q));
		open(RequestPath.REGISTER, (q, c) -> register(q, false));
		open(RequestPath.REGISTER_PITHY, (q, c) -> register(q, true));
		open(RequestPath.LOGIN_PWD_FIND, (q, c) -> loginPwdFind(q));
		auth(RequestPath.PUSH_RELATION, (q, c) -> {
			c.registerId = q.getString("registerId");
			return ok();
		});
		auth(RequestPath.CHANGE_LOGIN_PWD, this::changeLoginPwd);
		auth(RequestPath.QUERY_SECURITY, (q, c) -> ok().fluentPut("questNo", c.questNo).fluentPut("question", c.question));
		auth(RequestPath.VERIFY_TRADE_PWD, (q, c) -> {
			checkTradePwd(c, str(q, "tradePwd"));
			return ok();
		});
		auth(RequestPath.CHANGE_TRADE_PWD, this::changeTradePwd);
		auth(RequestPath.MOBILE_CHANGE, this::mobileChange);
		auth(RequestPath.GET_ACCT_INFO, (q, c) -> ok().fluentPut("acctId", c.acctId).fluentPut("cashAmt", c.balance)
				.fluentPut("totalAmt", c.balance).fluentPut("custName", c.custName));
		auth(RequestPath.GET_QFB_INFO, this::getQfbInfo);
		auth(RequestPath.BALANCE_MONTH_QUERY, this::balanceMonthQuery);
		auth(RequestPath.GET_LIMIT_AMT, (q, c) -> ok().fluentPut("limitMinAmt", LIMIT_MIN).fluentPut("limitMaxAmt", maxRecharge(c)));
		auth(RequestPath.QUERY_APP_STATUS, (q, c) -> {
			String status = appStatus.get(str(q, "applicationCode"));
			return ok().fluentPut("status", status == null ? "OFFLINE" : status);
		});
		auth(RequestPath.BALANCE_QUERY, this::balanceQuery);
		auth(RequestPath.BAL_DETAIL_QUERY, this::balDetailQuery);
		auth(RequestPath.BANK_CARD_LIST, this::bankCardList);
		auth(RequestPath.BANK_CARD_DEL, this::bankCardDel);
		auth(RequestPath.PRECHARGE_GOODS_QUERY, this::prechargeGoodsQuery);
		auth(RequestPath.PRECHARGE_ORDER_APPLY, this::prechargeOrderApply);
		auth(RequestPath.PRECHARGE_BILL_LIST_QUERY, this::prechargeBillListQuery);
		auth(RequestPath.PRECHARGE_BILL_DETAIL_QUERY, this::prechargeBillDetailQuery);
		auth(RequestPath.PRECHARGE_ORDER_CANCEL, this::prechargeOrderCancel);
		auth(RequestPath.PAYMENT_YINTONG, this::paymentYintong);
		auth(RequestPath.RECHARGE_YINTONG, this::rechargeYintong);
		auth(RequestPath.TRADE_RESULT_QUERY, (q, c) -> ok().fluentPut("transResult", ownTrade(q, c).result));
		auth(RequestPath.UNION_PAY_RESULT, this::unionPayResult);
		auth(RequestPath.RED_PACKET_LIST_QUERY, this::redPacketListQuery);
		auth(RequestPath.RED_PACKET_DETAIL_QUERY, (q, c) -> packetJson(ok(), ownPacket(c, str(q, "redPacketSn"))));
		auth(RequestPath.RED_PACKET_GRAB, this::redPacketGrab);
		auth(RequestPath.RED_PACKET_RECEIVE, this::redPacketReceive);
		auth(RequestPath.RED_PACKET_GENERATE, this::redPacketGenerate);
	}

	private void open(String path, Api api) {
		routes.put(path, new Route(true, api));
	}

	private void auth(String path, Api api) {
		routes.put(path, new Route(false, api));
	}

	// ------------------------------------------------------------------ user

	private JSONObject login(JSONObject q) {
		Customer c = byMobile.get(str(q, "account").replace(" ", ""));
		if (c == null)
			throw fail("用户名或密码错误");
		if (c.loginFails >= MAX_FAILS)
			throw new Fail(OVER_TIMES, "登录密码错误次数过多，请找回登录密码");
		if (!c.loginPwd.equals(str(q, "password"))) {
			if (++c.loginFails >= MAX_FAILS)
				throw new Fail(OVER_TIMES, "登录密码错误次数过多，请找回登录密码");
			throw fail("用户名或密码错误");
		}
		c.loginFails = 0;
		c.mac = q.getString("mac");
		c.clientInfo = q.getString("clientInfo");
		return ok().fluentPut("custId", c.custId).fluentPut("token", newToken(c)).fluentPut("custName", c.custName)
				.fluentPut("email", c.email).fluentPut("mobile", c.mobile).fluentPut("acctId", c.acctId)
				.fluentPut("loginId", c.mobile);
	}

	private JSONObject getVerifyCode(JSONObject q, Customer session) {
		String mobile = mobile(q, "mobile"), msgId = str(q, "msgId");
		Customer owner = byMobile.get(mobile);
		if (MSG_REG.equals(msgId) || MSG_NEW_MOBILE.equals(msgId)) {
			if (MSG_NEW_MOBILE.equals(msgId) && session == null)
				throw new Fail(LOGIN_FAIL, "请重新登录");
			if (owner != null)
				throw new Fail(EXISTS, TAKEN);
		} else if (MSG_LPWD.equals(msgId)) {
			if (owner == null)
				throw fail("该手机号尚未注册");
		} else if (MSG_TPWD_ID.equals(msgId) || MSG_TPWD_ANS.equals(msgId) || MSG_EDIT_LPWD.equals(msgId)) {
			if (session == null)
				throw new Fail(LOGIN_FAIL, "请重新登录");
			if (!mobile.equals(session.mobile))
				throw fail("手机号与当前账户不符");
			if (MSG_TPWD_ANS.equals(msgId) && session.question == null)
				throw fail("您尚未设置安全问题");
		} else {
			throw fail("不支持的短信类型");
		}
		Code k = new Code();
		k.code = String.format("%06d", random.nextInt(1000000));
		k.expires = System.currentTimeMillis() + CODE_TTL_MS;
		codes.put(mobile + "|" + msgId, k);
		lastCodes.put(mobile, k.code);
		System.out.println("[payservice] SMS to " + mobile + ": 验证码 " + k.code + " (" + msgId + ")");
		return ok();
	}

	private JSONObject registerVerify(JSONObject q) {
		String mobile = mobile(q, "account");
		if (byMobile.containsKey(mobile))
			throw new Fail(EXISTS, TAKEN);
		if (!"1".equals(q.getString("isAgree")))
			throw fail("请阅读并同意用户协议");
		checkNewLoginPwd(str(q, "password"), str(q, "rePassword"));
		checkCode(mobile, MSG_REG, str(q, "verifyCode"));
		return ok();
	}

	private JSONObject register(JSONObject q, boolean pithy) {
		String mobile = mobile(q, "account"), pwd = str(q, "password"), tradePwd = str(q, "tradePwd");
		if (byMobile.containsKey(mobile))
			throw new Fail(EXISTS, TAKEN);
		if (!"1".equals(q.getString("isAgree")))
			throw fail("请阅读并同意用户协议");
		checkNewLoginPwd(pwd, pithy ? pwd : str(q, "rePassword"));
		String name = pithy ? mobile : str(q, "custName").trim(), certNo = pithy ? null : str(q, "certifyNo").trim().toUpperCase();
		if (!pithy && name.isEmpty())
			throw fail("请输入真实姓名");
		if (!pithy && !certNo.matches("\\d{17}[\\dX]"))
			throw fail("证件号码格式不正确");
		checkNewTradePwd(tradePwd, str(q, "reTradePwd"));
		checkCode(mobile, MSG_REG, str(q, "verifyCode"));
		codes.remove(mobile + "|" + MSG_REG);
		Customer c = newCustomer(mobile, pwd, tradePwd, name, certNo);
		if (!pithy && !str(q, "questContent").isEmpty()) {
			c.questNo = str(q, "questNo");
			c.question = str(q, "questContent");
			c.answer = str(q, "questAnswer").trim();
		}
		return ok().fluentPut("custId", c.custId).fluentPut("loginId", c.mobile).fluentPut("acctId", c.acctId)
				.fluentPut("newToken", newToken(c));
	}

	private JSONObject loginPwdFind(JSONObject q) {
		String mobile = mobile(q, "account");
		Customer c = byMobile.get(mobile);
		if (c == null)
			throw fail("该手机号尚未注册");
		checkCode(mobile, MSG_LPWD, str(q, "verifyCode"));
		if ("1".equals(q.getString("verifyFlag")))
			return ok();
		checkNewLoginPwd(str(q, "newPwd"), str(q, "reNewPwd"));
		codes.remove(mobile + "|" + MSG_LPWD);
		c.loginPwd = str(q, "newPwd");
		c.loginFails = 0;
		revoke(c);
		return ok();
	}

	private JSONObject changeLoginPwd(JSONObject q, Customer c) {
		if (!c.loginPwd.equals(str(q, "currentPwd")))
			throw fail("当前登录密码错误");
		if ("1".equals(q.getString("verifyFlag")))
			return ok();
		checkNewLoginPwd(str(q, "newPwd"), str(q, "reNewPwd"));
		c.loginPwd = str(q, "newPwd");
		revoke(c);
		return ok();
	}

	private JSONObject changeTradePwd(JSONObject q, Customer c) {
		String type = str(q, "transType"), code = str(q, "verifyCode"), msgId = null;
		if ("1".equals(type)) {
			checkTradePwd(c, str(q, "currentTradePwd"));
		} else if ("2".equals(type)) {
			checkCode(c.mobile, msgId = MSG_TPWD_ID, code);
			if (c.certNo == null || !c.certNo.equalsIgnoreCase(str(q, "certNo").trim()))
				throw fail("证件号码与账户信息不符");
		} else if ("3".equals(type)) {
			if (c.question == null)
				throw fail("您尚未设置安全问题");
			checkCode(c.mobile, msgId = MSG_TPWD_ANS, code);
			if (!c.answer.equals(str(q, "questAns").trim()))
				throw fail("安全问题答案错误");
		} else {
			throw fail("不支持的操作类型");
		}
		if ("1".equals(q.getString("verifyFlag")))
			return ok();
		checkNewTradePwd(str(q, "newTradePwd"), str(q, "reNewTradePwd"));
		if (msgId != null)
			codes.remove(c.mobile + "|" + msgId);
		c.tradePwd = str(q, "newTradePwd");
		c.tradeFails = 0;
		return ok();
	}

	private JSONObject mobileChange(JSONObject q, Customer c) {
		String mobile = mobile(q, "mobile");
		if (byMobile.containsKey(mobile))
			throw new Fail(EXISTS, TAKEN);
		checkCode(mobile, MSG_NEW_MOBILE, str(q, "verifyCode"));
		checkTradePwd(c, str(q, "tradePwd"));
		codes.remove(mobile + "|" + MSG_NEW_MOBILE);
		byMobile.remove(c.mobile);
		c.mobile = mobile;
		byMobile.put(mobile, c);
		revoke(c);
		return ok();
	}

	// ------------------------------------------------------------------ account

	private JSONObject getQfbInfo(JSONObject q, Customer c) {
		JSONObject r = ok().fluentPut("custId", c.custId).fluentPut("acctId", c.acctId).fluentPut("currCode", "CNY")
				.fluentPut("totalAmt", c.balance).fluentPut("totalIncomeAmt", money(BigDecimal.ZERO))
				.fluentPut("statusFlag", "1").fluentPut("instTime", c.createTime);
		Entry last = null;
		for (Entry e : c.ledger)
			if (WITHDRAW.equals(e.busiType) && (last == null || e.insertTime.compareTo(last.insertTime) > 0))
				last = e;
		if (last != null)
			r.fluentPut("cashLastTime", last.insertTime).fluentPut("cashLastTimes", last.transId).fluentPut("cashLastAmt", last.amt);
		return r;
	}

	private JSONObject balanceMonthQuery(JSONObject q, Customer c) {
		BigDecimal income = money(BigDecimal.ZERO), expenditure = income;
		for (Entry e : c.ledger)
			if (inRange(e.insertTime, q.getString("startDate"), q.getString("endDate"))) {
				if ("2".equals(e.cdFlag))
					income = income.add(e.amt);
				else
					expenditure = expenditure.add(e.amt);
			}
		return ok().fluentPut("income", income).fluentPut("expenditure", expenditure);
	}

	private JSONObject balanceQuery(JSONObject q, Customer c) {
		String acctId = q.getString("acctId"), cdFlag = q.getString("cdFlag"), busi = q.getString("busiType");
		String last = q.getString("lastDatetime");
		if (acctId != null && !acctId.isEmpty() && !acctId.equals(c.acctId))
			throw fail("账户信息不符");
		String busiType = null;
		if (busi != null && !busi.isEmpty()) {
			int i = Integer.parseInt(busi);
			if (i < 1 || i > BUSI_FILTER.length)
				throw fail("不支持的交易类型");
			busiType = BUSI_FILTER[i - 1];
		}
		List<Entry> rows = new ArrayList<Entry>();
		for (Entry e : c.ledger)
			if (inRange(e.insertTime, q.getString("transStartDate"), q.getString("transEndDate"))
					&& (cdFlag == null || cdFlag.isEmpty() || cdFlag.equals(e.cdFlag))
					&& (busiType == null || busiType.equals(e.busiType))
					&& (last == null || last.isEmpty() || e.insertTime.compareTo(last) < 0))
				rows.add(e);
		Collections.sort(rows, (a, b) -> b.insertTime.compareTo(a.insertTime));
		JSONArray list = new JSONArray();
		for (Entry e : rows.subList(0, Math.min(rows.size(), pageSize(q, 15))))
			list.add(new JSONObject().fluentPut("acctId", c.acctId).fluentPut("balance", e.balance.toPlainString())
					.fluentPut("busiType", e.busiType).fluentPut("cdFlag", e.cdFlag).fluentPut("currCode", "CNY")
					.fluentPut("custId", c.custId).fluentPut("insertTime", e.insertTime).fluentPut("onlyId", e.onlyId)
					.fluentPut("payWay", e.payWay).fluentPut("remark", e.remark).fluentPut("transId", e.transId)
					.fluentPut("workDate", e.insertTime.substring(0, 10).replace("-", "")).fluentPut("transAmt", e.amt));
		return ok().fluentPut("balanceQueryList", list);
	}

	private JSONObject balDetailQuery(JSONObject q, Customer c) {
		Entry found = null;
		for (Entry e : c.ledger)
			if (e.onlyId.equals(q.getString("onlyId")) || (q.getString("onlyId") == null && e.transId.equals(q.getString("transId"))))
				found = e;
		if (found == null)
			throw fail("交易记录不存在");
		String busi = "6";
		for (int i = 0; i < BUSI_DETAIL.length; i++)
			if (BUSI_DETAIL[i].equals(found.busiType))
				busi = String.valueOf(i + 1);
		return ok().fluentPut("orderId", found.orderId).fluentPut("transId", found.transId).fluentPut("busiType", busi)
				.fluentPut("oppNo", found.oppNo).fluentPut("oppName", found.oppName).fluentPut("payType", found.payWay)
				.fluentPut("prodName", found.prodName).fluentPut("pradNum", "1").fluentPut("transDesc", found.transDesc)
				.fluentPut("transAmt", found.amt.toPlainString()).fluentPut("orderAmt", found.amt.toPlainString())
				.fluentPut("discountAmt", "0.00").fluentPut("createTime", found.insertTime)
				.fluentPut("transTime", found.insertTime).fluentPut("transResult", "1");
	}

	private JSONObject bankCardList(JSONObject q, Customer c) {
		JSONArray list = new JSONArray();
		for (String[] card : c.cards)
			list.add(new JSONObject().fluentPut("acctNo", card[0]).fluentPut("bankName", card[1]).fluentPut("bankNo", card[2]));
		return ok().fluentPut("bankCardList", list);
	}

	private JSONObject bankCardDel(JSONObject q, Customer c) {
		String acctId = q.getString("acctId");
		if (acctId != null && !acctId.isEmpty() && !acctId.equals(c.acctId))
			throw fail("账户信息不符");
		String[] card = null;
		for (String[] k : c.cards)
			if (k[0].equals(str(q, "acctNo")))
				card = k;
		if (card == null)
			throw fail("该银行卡未绑定");
		checkTradePwd(c, str(q, "tradePwd"));
		c.cards.remove(card);
		return ok();
	}

	// ------------------------------------------------------------------ phone top-up

	private JSONObject prechargeGoodsQuery(JSONObject q, Customer c) {
		String phone = mobile(q, "rechargeMobile"), operator = operator(phone);
		int attribution = attribution(phone);
		JSONArray goods = new JSONArray();
		for (int i = 0; i < PAR_VALUES.length; i++)
			goods.add(new JSONObject().fluentPut("goodsId", goodsId(operator, i)).fluentPut("parAmt", parAmt(i))
					.fluentPut("payAmt", payAmt(operator, i)));
		return ok().fluentPut("storeId", String.valueOf(storeId(operator))).fluentPut("storeName", storeName(operator))
				.fluentPut("attributionId", attribution + 1).fluentPut("attributionName", PROVINCES[attribution])
				.fluentPut("phoneOperator", operator).fluentPut("prechargeGoodsList", goods);
	}

	private JSONObject prechargeOrderApply(JSONObject q, Customer c) {
		String phone = mobile(q, "phoneNo"), operator = operator(phone);
		int i = 0;
		while (i < PAR_VALUES.length && !goodsId(operator, i).equals(str(q, "goodsId")))
			i++;
		if (i == PAR_VALUES.length || q.getIntValue("storeId") != storeId(operator))
			throw fail("商品不存在或已下架");
		BigDecimal pay = amount(q, "payAmt");
		if (q.get("payAmt") != null && (pay == null || pay.compareTo(payAmt(operator, i)) != 0))
			throw fail("商品价格已变更，请刷新后重试");
		PhoneOrder o = new PhoneOrder();
		o.orderId = 1000 + (++seq);
		o.merOrderId = "P" + stampId();
		o.custId = c.custId;
		o.phoneNo = phone;
		o.operator = operator;
		o.storeId = storeId(operator);
		o.storeName = storeName(operator);
		o.attributionId = attribution(phone) + 1;
		o.goodsId = goodsId(operator, i);
		o.parAmt = parAmt(i);
		o.payAmt = payAmt(operator, i);
		o.orderMemo = "话费充值-金额" + PAR_VALUES[i] + "元";
		o.createTime = time();
		phoneOrders.put(o.orderId, o);
		return ok().fluentPut("outOrderId", o.merOrderId).fluentPut("orderMemo", o.orderMemo).fluentPut("payAmt", o.payAmt);
	}

	private JSONObject prechargeBillListQuery(JSONObject q, Customer c) {
		int lastOrderId = q.getIntValue("lastOrderId"), size = pageSize(q, 10);
		List<PhoneOrder> rows = new ArrayList<PhoneOrder>();
		for (PhoneOrder o : phoneOrders.values())
			if (o.custId.equals(c.custId) && (lastOrderId <= 0 || o.orderId < lastOrderId))
				rows.add(o);
		Collections.sort(rows, (a, b) -> b.orderId - a.orderId);
		rows = rows.subList(0, Math.min(size, rows.size()));
		JSONArray list = new JSONArray();
		for (PhoneOrder o : rows)
			list.add(new JSONObject().fluentPut("orderId", o.orderId).fluentPut("createTime", o.createTime)
					.fluentPut("phoneOperatorId", o.operator).fluentPut("phoneNo", o.phoneNo).fluentPut("parAmt", o.parAmt)
					.fluentPut("payAmt", o.payAmt).fluentPut("currStatus", o.status).fluentPut("payChannel", o.payChannel));
		int page = lastOrderId <= 0 ? 1 : Math.max(q.getIntValue("currPage"), 1) + 1;
		String cursor = rows.isEmpty() ? String.valueOf(Math.max(lastOrderId, 0)) : String.valueOf(rows.get(rows.size() - 1).orderId);
		return ok().fluentPut("rechargeList", list).fluentPut("lastOrderId", cursor).fluentPut("currPage", page);
	}

	private JSONObject prechargeBillDetailQuery(JSONObject q, Customer c) {
		PhoneOrder o = ownPhoneOrder(c, q.getIntValue("orderId"), null);
		return ok().fluentPut("orderId", String.valueOf(o.orderId)).fluentPut("createTime", o.createTime)
				.fluentPut("phoneNo", o.phoneNo).fluentPut("phoneOperatorId", o.operator).fluentPut("parAmt", o.parAmt)
				.fluentPut("payAmt", o.payAmt).fluentPut("currStatus", o.status).fluentPut("payChannel", o.payChannel)
				.fluentPut("merOrderId", o.merOrderId);
	}

	private JSONObject prechargeOrderCancel(JSONObject q, Customer c) {
		PhoneOrder o = ownPhoneOrder(c, q.getIntValue("orderId"), q.getString("merOrderId"));
		if (!"INIT".equals(o.status))
			throw fail("订单当前状态不能取消");
		o.status = "CANCELLED";
		for (Trade t : trades)
			if (o.merOrderId.equals(t.orderRef) && "3".equals(t.result))
				t.result = "2";
		return ok();
	}

	private PhoneOrder ownPhoneOrder(Customer c, int orderId, String merOrderId) {
		PhoneOrder o = phoneOrders.get(orderId);
		if (o == null || !o.custId.equals(c.custId) || (merOrderId != null && !merOrderId.equals(o.merOrderId)))
			throw fail("订单不存在");
		return o;
	}

	// ------------------------------------------------------------------ payment, recharge, UnionPay

	private JSONObject paymentYintong(JSONObject q, Customer c) {
		String ref = str(q, "merchantOrderId"), payType = str(q, "payType");
		MerchantOrder m = merchantOrders.get(ref);
		PhoneOrder p = m == null ? phoneOrder(ref) : null;
		if (m == null && (p == null || !p.custId.equals(c.custId)))
			throw fail("订单不存在");
		if (!"INIT".equals(m != null ? m.status : p.status))
			throw fail("订单已支付或已关闭");
		BigDecimal amount = m != null ? m.amount : p.payAmt;
		if ("01".equals(payType)) {
			checkTradePwd(c, str(q, "tradePwd"));
			if (c.balance.compareTo(amount) < 0)
				throw fail("余额不足");
			completeOrder(c, m, p, "BALANCE", "01", "B" + stampId());
			return ok();
		}
		if (!"02".equals(payType))
			throw fail("不支持的支付方式");
		Trade t = newTrade(c, PAYMENT, amount, m != null ? m.orderId : p.merOrderId);
		return ok().fluentPut("tn", t.tn).fluentPut("inOrderId", t.inOrderId);
	}

	private JSONObject rechargeYintong(JSONObject q, Customer c) {
		BigDecimal amount = amount(q, "chargeAmt"), max = maxRecharge(c);
		if (amount == null || amount.stripTrailingZeros().scale() > 2)
			throw fail("充值金额格式不正确");
		amount = money(amount);
		if (amount.compareTo(LIMIT_MIN) < 0)
			throw fail("充值金额不能小于" + LIMIT_MIN.stripTrailingZeros().toPlainString() + "元");
		if (amount.compareTo(max) > 0)
			throw fail("超过可充值最大金额" + max.toPlainString() + "元");
		Trade t = newTrade(c, RECHARGE, amount, null);
		return ok().fluentPut("tn", t.tn).fluentPut("inOrderId", t.inOrderId);
	}

	private JSONObject unionPayResult(JSONObject q, Customer c) {
		Trade t = trade(q.getString("inOrderId"));
		if (t == null)
			t = trade(q.getString("tn"));
		if (t == null || !t.custId.equals(c.custId))
			throw fail("交易不存在");
		String result = str(q, "payResult");
		if ("3".equals(t.result) && ("cancel".equalsIgnoreCase(result) || "fail".equalsIgnoreCase(result)))
			t.result = "2";
		return ok();
	}

	private Trade ownTrade(JSONObject q, Customer c) {
		Trade t = trade(str(q, "transId"));
		if (t == null || !t.custId.equals(c.custId))
			throw fail("交易不存在");
		return t;
	}

	private Trade newTrade(Customer c, String kind, BigDecimal amount, String orderRef) {
		Trade t = new Trade();
		String id = stampId();
		t.inOrderId = "U" + id;
		t.tn = id + String.format("%06d", random.nextInt(1000000));
		t.kind = kind;
		t.custId = c.custId;
		t.amt = amount;
		t.orderRef = orderRef;
		trades.add(t);
		return t;
	}

	private Trade trade(String id) {
		for (Trade t : trades)
			if (t.inOrderId.equals(id) || t.tn.equals(id))
				return t;
		return null;
	}

	private void settle(Trade t, boolean success) {
		Customer c = byCustId.get(t.custId);
		if (!success) {
			t.result = "2";
		} else if (RECHARGE.equals(t.kind)) {
			t.result = "1";
			Entry e = book(c, RECHARGE, t.amt, "02", t.inOrderId, null);
			e.remark = e.prodName = e.transDesc = "银联充值";
		} else {
			MerchantOrder m = merchantOrders.get(t.orderRef);
			PhoneOrder p = m == null ? phoneOrder(t.orderRef) : null;
			boolean open = "INIT".equals(m != null ? m.status : p.status);
			t.result = open ? "1" : "2";
			if (open)
				completeOrder(c, m, p, "UNIONPAY", "02", t.inOrderId);
		}
	}

	/** Marks the order paid and books the PAYMENT (payWay "02" leaves the balance alone). */
	private void completeOrder(Customer c, MerchantOrder m, PhoneOrder p, String channel, String payWay, String transId) {
		Entry e = book(c, PAYMENT, m != null ? m.amount : p.payAmt, payWay, transId, null);
		if (m != null) {
			m.status = "PAID";
			m.payChannel = channel;
			e.orderId = m.orderId;
			e.oppName = m.merchant;
			e.prodName = m.prodName;
			e.transDesc = m.orderInfo;
		} else {
			p.status = "FINISHED";
			p.payChannel = channel;
			e.orderId = p.merOrderId;
			e.oppNo = p.phoneNo;
			e.oppName = p.storeName;
			e.prodName = "话费充值";
			e.transDesc = p.orderMemo;
		}
		e.remark = e.prodName;
	}

	// ------------------------------------------------------------------ red packets

	private JSONObject redPacketListQuery(JSONObject q, Customer c) {
		String last = q.getString("lastDatetime");
		List<Packet> rows = new ArrayList<Packet>();
		for (Packet p : c.packets)
			if (last == null || last.isEmpty() || p.createTime.compareTo(last) < 0)
				rows.add(p);
		Collections.sort(rows, (a, b) -> b.createTime.compareTo(a.createTime));
		JSONArray list = new JSONArray();
		for (Packet p : rows.subList(0, Math.min(rows.size(), pageSize(q, 10))))
			list.add(packetJson(new JSONObject(), p));
		return ok().fluentPut("redPacketList", list);
	}

	private JSONObject redPacketGrab(JSONObject q, Customer c) {
		String sn = q.getString("param") != null ? q.getString("param") : str(q, "redPacketSn");
		LuckyPool pool = pools.get(sn);
		if (pool == null)
			throw fail("红包不存在");
		if (pool.grabbers.contains(c.custId))
			return ok().fluentPut("grabStatus", "0").fluentPut("resultInfo", "您已经领取过该红包");
		if (pool.countLeft == 0)
			return ok().fluentPut("grabStatus", "0").fluentPut("resultInfo", "红包已派发结束");
		long cents = pool.centsLeft;
		if (pool.countLeft > 1) {
			long upper = Math.min(pool.centsLeft - (pool.countLeft - 1), 2 * pool.centsLeft / pool.countLeft);
			cents = 1 + (long) (random.nextDouble() * Math.max(upper, 1));
			cents = Math.min(cents, upper);
		}
		pool.centsLeft -= cents;
		pool.countLeft--;
		pool.grabbers.add(c.custId);
		Packet p = newPacket(c, "LUCKY", BigDecimal.valueOf(cents, 2), pool.name, pool.memo, "1");
		p.sn = pool.sn + "-" + c.custId;
		credit(c, p);
		return ok().fluentPut("grabStatus", "1").fluentPut("resultInfo", "恭喜您抢到红包")
				.fluentPut("redPacketBill", packetJson(new JSONObject(), p));
	}

	private JSONObject redPacketReceive(JSONObject q, Customer c) {
		Packet p = ownPacket(c, str(q, "redPacketSn"));
		if (!"0".equals(p.status) && !"3".equals(p.status))
			throw fail("1".equals(p.status) ? "红包已领取" : "红包已回收");
		p.status = "1";
		p.modifyTime = now();
		credit(c, p);
		return ok();
	}

	private JSONObject redPacketGenerate(JSONObject q, Customer c) {
		String type = q.getString("redPacketType") == null ? "REGISTER" : q.getString("redPacketType");
		for (Packet p : c.packets)
			if ("REGISTER".equals(type) && type.equals(p.type))
				throw fail("注册红包已发放");
		Packet p = newPacket(c, type, REGISTER_PACKET_AMT, "注册红包", "欢迎注册", "0");
		return ok().fluentPut("redPacketSn", p.sn).fluentPut("redPacketAmt", p.amt.toPlainString());
	}

	private Packet ownPacket(Customer c, String sn) {
		for (Packet p : c.packets)
			if (p.sn.equals(sn))
				return p;
		throw fail("红包不存在");
	}

	private Packet newPacket(Customer c, String type, BigDecimal amt, String name, String memo, String status) {
		Packet p = new Packet();
		p.sn = "RP" + stampId();
		p.type = type;
		p.amt = money(amt);
		p.name = name;
		p.memo = memo;
		p.status = status;
		p.createTime = p.modifyTime = now();
		c.packets.add(p);
		return p;
	}

	private void credit(Customer c, Packet p) {
		Entry e = book(c, RED_PACKET_RECHARGE, p.amt, "01", p.sn, p.modifyTime);
		e.remark = e.prodName = e.transDesc = p.name != null ? p.name : "红包";
	}

	private static JSONObject packetJson(JSONObject o, Packet p) {
		return o.fluentPut("redPacketSn", p.sn).fluentPut("redPacketAmt", p.amt.toPlainString()).fluentPut("redPacketType", p.type)
				.fluentPut("redPacketName", p.name).fluentPut("status", p.status).fluentPut("memo", p.memo)
				.fluentPut("createTime", p.createTime).fluentPut("modifyTime", p.modifyTime);
	}

	// ------------------------------------------------------------------ helpers

	private Customer newCustomer(String mobile, String loginPwd, String tradePwd, String name, String certNo) {
		Customer c = new Customer();
		int n = byCustId.size() + 1;
		c.custId = String.format("88%08d", n);
		c.acctId = String.format("66%08d", n);
		c.mobile = mobile;
		c.loginPwd = loginPwd;
		c.tradePwd = tradePwd;
		c.custName = name;
		c.certNo = certNo;
		c.createTime = time();
		byMobile.put(mobile, c);
		byCustId.put(c.custId, c);
		return c;
	}

	private Customer customer(String mobile) {
		Customer c = byMobile.get(mobile);
		if (c == null)
			throw new IllegalArgumentException("no customer " + mobile);
		return c;
	}

	/** One live session per customer: a new token replaces the old one. */
	private String newToken(Customer c) {
		revoke(c);
		Session s = new Session();
		s.custId = c.custId;
		s.lastUse = System.currentTimeMillis();
		String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(token, s);
		return token;
	}

	private void revoke(Customer c) {
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();)
			if (it.next().custId.equals(c.custId))
				it.remove();
	}

	private void checkCode(String mobile, String msgId, String code) {
		Code k = codes.get(mobile + "|" + msgId);
		if (k == null || k.expires < System.currentTimeMillis()) {
			codes.remove(mobile + "|" + msgId);
			throw fail("验证码已失效，请重新获取");
		}
		if (!k.code.equals(code)) {
			if (++k.fails >= MAX_FAILS) {
				codes.remove(mobile + "|" + msgId);
				throw new Fail(OVER_TIMES, "验证码错误次数过多，请重新获取");
			}
			throw fail("验证码错误");
		}
	}

	private void checkTradePwd(Customer c, String pwd) {
		if (c.tradeFails >= MAX_FAILS)
			throw new Fail(OVER_TIMES, "支付密码错误次数过多，请找回支付密码");
		if (!c.tradePwd.equals(pwd)) {
			if (++c.tradeFails >= MAX_FAILS)
				throw new Fail(OVER_TIMES, "支付密码错误次数过多，请找回支付密码");
			throw fail("支付密码错误");
		}
		c.tradeFails = 0;
	}

	private static void checkNewLoginPwd(String pwd, String again) {
		if (pwd.length() < 6 || pwd.length() > 20)
			throw fail("密码应该在6-20位字符之间");
		int kinds = (pwd.matches(".*[A-Za-z].*") ? 1 : 0) + (pwd.matches(".*\\d.*") ? 1 : 0)
				+ (pwd.matches(".*[^A-Za-z\\d].*") ? 1 : 0);
		if (kinds < 2)
			throw fail("密码包含字母、数字、字符，至少两种组合");
		if (!pwd.equals(again))
			throw fail("两次输入的密码必须一致");
	}

	private static void checkNewTradePwd(String pwd, String again) {
		if (!pwd.matches("\\d{6}"))
			throw fail("支付密码应为6位数字");
		if (!pwd.equals(again))
			throw fail("两次输入的支付密码必须一致");
	}

	/** Books a ledger entry; credits add to the balance, debits take from it unless paid outside it (payWay "02"). */
	private Entry book(Customer c, String busiType, BigDecimal amount, String payWay, String transId, String time) {
		boolean credit = RECHARGE.equals(busiType) || PAYMENT_REFUND.equals(busiType) || RED_PACKET_RECHARGE.equals(busiType);
		if (!credit && !PAYMENT.equals(busiType) && !WITHDRAW.equals(busiType))
			throw new IllegalArgumentException("busiType " + busiType);
		Entry e = new Entry();
		e.amt = money(amount);
		if (credit)
			c.balance = c.balance.add(e.amt);
		else if ("01".equals(payWay))
			c.balance = c.balance.subtract(e.amt);
		e.onlyId = "L" + stampId();
		e.transId = transId != null ? transId : "T" + e.onlyId.substring(1);
		e.busiType = busiType;
		e.cdFlag = credit ? "2" : "1";
		e.payWay = payWay;
		e.balance = c.balance;
		e.insertTime = time != null ? time : now();
		c.ledger.add(e);
		return e;
	}

	private static String busiLabel(String busiType) {
		return RECHARGE.equals(busiType) ? "充值" : WITHDRAW.equals(busiType) ? "提现" : PAYMENT.equals(busiType) ? "支付"
				: PAYMENT_REFUND.equals(busiType) ? "退款" : "红包";
	}

	private BigDecimal maxRecharge(Customer c) {
		BigDecimal room = BALANCE_CAP.subtract(c.balance);
		return money(room.min(LIMIT_MAX).max(BigDecimal.ZERO));
	}

	private PhoneOrder phoneOrder(String ref) {
		for (PhoneOrder o : phoneOrders.values())
			if (o.merOrderId.equals(ref) || String.valueOf(o.orderId).equals(ref))
				return o;
		return null;
	}

	private static String operator(String phone) {
		String op = SEGMENTS.get(phone.substring(0, 3));
		if (op == null)
			throw fail("暂不支持该号段充值");
		return op;
	}

	private static int attribution(String phone) {
		return Integer.parseInt(phone.substring(3, 7)) % PROVINCES.length;
	}

	private static int storeId(String operator) {
		return "MOBILE".equals(operator) ? 101 : "UNICOM".equals(operator) ? 102 : 103;
	}

	private static String storeName(String operator) {
		return "MOBILE".equals(operator) ? "中国移动官方旗舰店" : "UNICOM".equals(operator) ? "中国联通官方旗舰店" : "中国电信官方旗舰店";
	}

	private static String goodsId(String operator, int i) {
		return String.valueOf(storeId(operator) * 100 + i + 1);
	}

	private static BigDecimal parAmt(int i) {
		return money(BigDecimal.valueOf(PAR_VALUES[i]));
	}

	private static BigDecimal payAmt(String operator, int i) {
		String rate = "MOBILE".equals(operator) ? "0.995" : "UNICOM".equals(operator) ? "0.99" : "0.992";
		return money(parAmt(i).multiply(new BigDecimal(rate)));
	}

	private static boolean inRange(String time, String startDate, String endDate) {
		String day = time.substring(0, 10);
		return (startDate == null || startDate.isEmpty() || day.compareTo(startDate) >= 0)
				&& (endDate == null || endDate.isEmpty() || day.compareTo(endDate) <= 0);
	}

	private static int pageSize(JSONObject q, int def) {
		int n = q.getIntValue("pageSize");
		return n > 0 ? n : def;
	}

	/** Unique, increasing "yyyy-MM-dd HH:mm:ss" (a second apart at least: it is the paging cursor). */
	private String now() {
		lastStamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastStamp));
	}

	private static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String stampId() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
	}

	private static String mobile(JSONObject q, String key) {
		String m = str(q, key).replace(" ", "");
		if (!m.matches("1\\d{10}"))
			throw fail("请输入正确的手机号码");
		return m;
	}

	/** A positive amount (JSON number or numeric string), else null. */
	private static BigDecimal amount(JSONObject q, String key) {
		try {
			BigDecimal v = q.getBigDecimal(key);
			return v != null && v.signum() > 0 ? v : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(JSONObject q, String key) {
		String s = q.getString(key);
		return s == null ? "" : s;
	}

	private static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	private static JSONObject ok() {
		return new JSONObject().fluentPut("returnCode", SUCCESS).fluentPut("returnMessage", "成功");
	}

	private static Fail fail(String message) {
		return new Fail(FAILURE, message);
	}
}
