// Stand-in of the lending platform's server: its in-memory state and the replies to the app's messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 平台服务端的替身：用户、会话、验证码、标的、投资、债权、红包、资金记录、消息、邀请奖励都在内存里，
 * 每条报文按 messageId 分派，从状态算出应答。所有方法在本对象上同步。
 */
public class Platform {

	static final BigDecimal ZERO = BigDecimal.ZERO, HUNDRED = new BigDecimal(100);
	static final long DAY = 24L * 3600 * 1000;

	public static class User {
		public int id;
		public String loginname, phonenumber, password, paypassword, email, nickname, headerurl, gender, birth,
				realname, idcardnumber, authstat = "未认证", isrealname = "0", payaccountstat = "未注册",
				payaccountname, cardno, accountbankname, bankid, bankmobile, invitecode;
		public int roles = 1;
		public Integer invitedBy;
		public BigDecimal balamount = ZERO, frozenamount = ZERO, earned = ZERO;
		public Map<String, String> unionids = new HashMap<String, String>();
		public long createtime;
	}

	public static class Loan {
		public int id, months, days, pics;
		public String classify, type, title, status, repaytype, borrower, redMoney = "", startinterest = "";
		public BigDecimal rate, amount, bidding, beginamount, increaseamount, limitMoney;
		public long opentime, endtime, fullTime;
		public boolean recommend;
		public Map<String, String> texts = new LinkedHashMap<String, String>(), ent = new LinkedHashMap<String, String>();
		public List<Phase> phases = new ArrayList<Phase>();

		public String term() {
			return months > 0 ? months + "个月" : days + "天";
		}

		public BigDecimal remaining() {
			return amount.subtract(bidding);
		}
	}

	public static class Phase {
		public int number;
		public long date;
		public BigDecimal principal, interest;
		public boolean paid;
	}

	/** 一笔持有的债权：投资得来或购买债权得来；id 即 debtid / loanInvestorId。 */
	public static class Holding {
		public int id, userId, loanId;
		public BigDecimal principal, interest, recvP = ZERO, recvI = ZERO, paid, discount, soldprice, cheapPrice, fee;
		public String state = "hold"; // hold | selling | sold | done
		public boolean bought;
		public long createtime, tradeTime;
	}

	public static class Coupon {
		public int id, userId;
		public String type, userange, state = "0"; // 0 可用, 1 已使用
		public BigDecimal amount, requirement;
		public long endtime;
	}

	public static class Message {
		public int id, userId;
		public String content, messagetype, isread = "0";
		public long sendtime;
	}

	public static class Record {
		public int id, userId;
		public String typename, amount, loantitle;
		public long createtime;
	}

	public static class Reward {
		public int inviterId, inviteeId;
		public BigDecimal amount;
		public long createtime;
	}

	static class Pending {
		String requestid, code, kind;
		int userId;
		BigDecimal amount;
		Map<String, String> data = new HashMap<String, String>();
		boolean done;
	}

	/** 业务错误：statusCode 1 和它的提示。 */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(String m) {
			this(m, 1);
		}

		Fail(String m, int code) {
			super(m);
			this.code = code;
		}
	}

	static class NoSession extends RuntimeException {
	}

	final String site;
	final JsonObject seed;
	final Random random = new Random();
	int seq = 1000;
	/**
	 * Everything lives in these in-memory collections and is rebuilt from the seed by the
	 * constructor, so nothing survives a restart. A real platform server keeps its data.
	 */
	public final List<User> users = new ArrayList<User>();
	public final Map<String, Integer> sessions = new HashMap<String, Integer>();
	public final Map<String, String> codes = new HashMap<String, String>();
	public final List<Loan> loans = new ArrayList<Loan>();
	public final List<Holding> holdings = new ArrayList<Holding>();
	public final List<Coupon> coupons = new ArrayList<Coupon>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Record> records = new ArrayList<Record>();
	public final List<Reward> rewards = new ArrayList<Reward>();
	final Map<String, Pending> pendings = new HashMap<String, Pending>();
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public Platform(String site, JsonObject seed) {
		this.site = site;
		this.seed = seed;
		long now = System.currentTimeMillis();
		for (JsonElement e : seed.getAsJsonArray("loans")) {
			JsonObject o = e.getAsJsonObject();
			Loan l = new Loan();
			l.id = o.get("id").getAsInt();
			l.classify = s(o, "classify");
			l.type = s(o, "type");
			l.title = s(o, "title");
			l.rate = new BigDecimal(s(o, "rate"));
			l.months = o.has("months") ? o.get("months").getAsInt() : 0;
			l.days = o.has("days") ? o.get("days").getAsInt() : 0;
			l.amount = new BigDecimal(s(o, "amount"));
			l.bidding = new BigDecimal(s(o, "bidding"));
			l.beginamount = new BigDecimal(s(o, "beginamount"));
			l.increaseamount = new BigDecimal(s(o, "increaseamount"));
			l.limitMoney = new BigDecimal(s(o, "limit_money"));
			l.status = s(o, "status");
			l.repaytype = s(o, "repaytype");
			l.borrower = s(o, "borrower");
			l.recommend = o.has("recommend") && o.get("recommend").getAsBoolean();
			l.pics = o.has("pics") ? o.get("pics").getAsInt() : 0;
			l.opentime = now + o.get("open").getAsLong() * DAY;
			l.endtime = l.opentime + 10 * DAY;
			for (Map.Entry<String, JsonElement> t : o.getAsJsonObject("texts").entrySet())
				l.texts.put(t.getKey(), t.getValue().getAsString());
			if (o.has("ent"))
				for (Map.Entry<String, JsonElement> t : o.getAsJsonObject("ent").entrySet())
					l.ent.put(t.getKey(), t.getValue().getAsString());
			if (o.has("start")) {
				l.fullTime = l.endtime = now + o.get("start").getAsLong() * DAY;
				startRepay(l, l.fullTime, now);
			}
			loans.add(l);
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = newUser(s(o, "loginname"), s(o, "phonenumber"), s(o, "password"));
			u.paypassword = o.has("paypassword") ? s(o, "paypassword") : null;
			u.email = o.has("email") ? s(o, "email") : null;
			u.nickname = o.has("nickname") ? s(o, "nickname") : null;
			if (o.has("roles"))
				u.roles = o.get("roles").getAsInt();
			u.invitecode = s(o, "invitecode");
			if (o.has("realname"))
				setRealname(u, s(o, "realname"), s(o, "idcardnumber"));
			if (o.has("cardno"))
				setCard(u, s(o, "cardno"), s(o, "bankmobile"));
			if ("已注册".equals(s(o, "payaccountstat")))
				openAccount(u);
			money(u, new BigDecimal(s(o, "balance")), "充值", "");
			if (o.has("holdings"))
				for (JsonElement he : o.getAsJsonArray("holdings")) {
					JsonObject ho = he.getAsJsonObject();
					Loan l = loan(ho.get("loan").getAsInt());
					BigDecimal a = new BigDecimal(s(ho, "amount"));
					Holding h = newHolding(u, l, a, a);
					h.createtime = now + ho.get("days").getAsLong() * DAY;
					for (Phase p : l.phases)
						if (p.paid) {
							h.recvP = h.recvP.add(share(p.principal, h, l));
							h.recvI = h.recvI.add(share(p.interest, h, l));
						}
					if (ho.has("sell"))
						sell(u, h, new BigDecimal(s(ho, "sell")));
				}
			if (o.has("coupons"))
				giveNewUserGifts(u);
		}
	}

	// ---------------------------------------------------------------- 工具

	static String s(JsonObject q, String k) {
		JsonElement e = q.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String m(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static BigDecimal dec(String v) {
		if (v == null)
			return null;
		v = v.replace("元", "").replace("%", "").replace(",", "").trim();
		try {
			return v.isEmpty() ? null : new BigDecimal(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static BigDecimal amountOf(String v) {
		BigDecimal d = dec(v);
		if (d == null || d.signum() <= 0)
			throw new Fail("请输入正确的金额");
		return d;
	}

	static int num(String v, int def) {
		BigDecimal d = dec(v);
		return d == null ? def : d.intValue();
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String maskName(String n) {
		return n == null || n.isEmpty() ? "" : n.substring(0, 1) + "***";
	}

	static String maskPhone(String p) {
		return p != null && p.length() >= 7 ? p.substring(0, 3) + "****" + p.substring(p.length() - 4) : p;
	}

	static void put(Map<String, String> m, String k, Object v) {
		if (v != null)
			m.put(k, v instanceof BigDecimal ? m((BigDecimal) v) : String.valueOf(v));
	}

	/** 按 pageno / pagesize 截出一页。 */
	static List<Map<String, String>> page(List<Map<String, String>> all, JsonObject q) {
		int no = Math.max(1, num(s(q, "pageno"), 1)), size = Math.max(1, num(s(q, "pagesize"), 10));
		int from = Math.min(all.size(), (no - 1) * size);
		return new ArrayList<Map<String, String>>(all.subList(from, Math.min(all.size(), from + size)));
	}

	String newCode(String target) {
		// Each code is a random six-digit number kept only in the codes map, under the phone,
		// email or request id it belongs to. Nothing is sent by SMS or mail, unlike the real
		// service, so the replies that need it carry the code back in their vfcode field.
		String c = String.valueOf(100000 + random.nextInt(900000));
		codes.put(target, c);
		return c;
	}

	void checkCode(String target, String code) {
		if (code == null || code.isEmpty() || !code.equals(codes.get(target)))
			throw new Fail("验证码错误");
	}

	// ---------------------------------------------------------------- 查找（测试也用）

	public synchronized User user(String nameOrPhone) {
		if (nameOrPhone == null || nameOrPhone.isEmpty())
			return null;
		for (User u : users)
			if (nameOrPhone.equals(u.loginname) || nameOrPhone.equals(u.phonenumber))
				return u;
		return null;
	}

	public synchronized User userById(int id) {
		for (User u : users)
			if (u.id == id)
				return u;
		return null;
	}

	public synchronized Loan loan(int id) {
		for (Loan l : loans)
			if (l.id == id) {
				if ("未开始".equals(l.status) && System.currentTimeMillis() >= l.opentime)
					l.status = "投标中";
				return l;
			}
		return null;
	}

	public synchronized Holding holding(int id) {
		for (Holding h : holdings)
			if (h.id == id)
				return h;
		return null;
	}

	public synchronized User session(String sid) {
		Integer id = sid == null ? null : sessions.get(sid);
		return id == null ? null : userById(id);
	}

	public synchronized <T> List<T> of(User u, List<T> all) {
		List<T> r = new ArrayList<T>();
		for (T t : all) {
			int uid = t instanceof Holding ? ((Holding) t).userId : t instanceof Coupon ? ((Coupon) t).userId
					: t instanceof Message ? ((Message) t).userId : t instanceof Record ? ((Record) t).userId
					: ((Reward) t).inviterId;
			if (uid == u.id)
				r.add(t);
		}
		return r;
	}

	// ---------------------------------------------------------------- 状态变化

	User newUser(String loginname, String phone, String password) {
		User u = new User();
		u.id = ++seq;
		u.loginname = loginname;
		u.phonenumber = phone;
		u.password = password;
		u.createtime = System.currentTimeMillis();
		u.invitecode = Integer.toString(u.id * 7919 + 100000, 36).toUpperCase();
		users.add(u);
		return u;
	}

	void money(User u, BigDecimal delta, String typename, String loantitle) {
		if (delta.signum() == 0)
			return;
		u.balamount = u.balamount.add(delta);
		Record r = new Record();
		r.id = ++seq;
		r.userId = u.id;
		r.typename = typename;
		r.amount = m(delta);
		r.loantitle = loantitle;
		r.createtime = System.currentTimeMillis();
		records.add(r);
	}

	void notify(User u, String type, String content) {
		Message msg = new Message();
		msg.id = ++seq;
		msg.userId = u.id;
		msg.messagetype = type;
		msg.content = content;
		msg.sendtime = System.currentTimeMillis();
		messages.add(msg);
	}

	void setRealname(User u, String name, String idcard) {
		u.realname = name;
		u.idcardnumber = idcard;
		u.authstat = "已认证";
		u.isrealname = "1";
		if (idcard.length() == 18) {
			u.birth = idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14);
			u.gender = (idcard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
		}
	}

	void setCard(User u, String cardno, String mobile) {
		JsonObject bank = seed.getAsJsonArray("banks").get(0).getAsJsonObject();
		for (JsonElement b : seed.getAsJsonArray("banks"))
			for (JsonElement bin : b.getAsJsonObject().getAsJsonArray("bins"))
				if (cardno.startsWith(bin.getAsString()))
					bank = b.getAsJsonObject();
		u.cardno = cardno;
		u.bankmobile = mobile;
		u.bankid = s(bank, "bankid");
		u.accountbankname = s(bank, "bankname");
	}

	void openAccount(User u) {
		if ("已注册".equals(u.payaccountstat))
			throw new Fail("存管账户已开通");
		u.payaccountstat = "已注册";
		u.payaccountname = u.realname != null ? u.realname : u.loginname;
	}

	void giveNewUserGifts(User u) {
		for (JsonElement e : seed.getAsJsonArray("newUserCoupons")) {
			JsonObject o = e.getAsJsonObject();
			Coupon c = new Coupon();
			c.id = ++seq;
			c.userId = u.id;
			c.type = s(o, "type");
			c.amount = new BigDecimal(s(o, "amount"));
			c.requirement = new BigDecimal(s(o, "requirement"));
			c.userange = s(o, "userange");
			c.endtime = System.currentTimeMillis() + o.get("days").getAsLong() * DAY;
			coupons.add(c);
		}
		for (JsonElement e : seed.getAsJsonArray("welcomeMessages"))
			notify(u, "系统消息", e.getAsString());
	}

	/** 还款计划：每期 {本金, 利息}，按本金 p 算。 */
	static List<BigDecimal[]> schedule(Loan l, BigDecimal p) {
		List<BigDecimal[]> r = new ArrayList<BigDecimal[]>();
		BigDecimal yr = l.rate.divide(HUNDRED, MathContext.DECIMAL64);
		if (l.months == 0) {
			r.add(new BigDecimal[] { p, p.multiply(yr).multiply(new BigDecimal(l.days)).divide(new BigDecimal(365), 2, RoundingMode.HALF_UP) });
		} else if ("一次性还本付息".equals(l.repaytype)) {
			r.add(new BigDecimal[] { p, p.multiply(yr).multiply(new BigDecimal(l.months)).divide(new BigDecimal(12), 2, RoundingMode.HALF_UP) });
		} else if ("等额本息".equals(l.repaytype)) {
			BigDecimal mr = yr.divide(new BigDecimal(12), MathContext.DECIMAL64), f = BigDecimal.ONE.add(mr).pow(l.months, MathContext.DECIMAL64);
			BigDecimal pay = p.multiply(mr).multiply(f).divide(f.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP), rest = p;
			for (int i = 1; i <= l.months; i++) {
				BigDecimal in = rest.multiply(mr).setScale(2, RoundingMode.HALF_UP);
				BigDecimal pp = i == l.months ? rest : pay.subtract(in);
				r.add(new BigDecimal[] { pp, in });
				rest = rest.subtract(pp);
			}
		} else {
			BigDecimal in = p.multiply(yr).divide(new BigDecimal(12), 2, RoundingMode.HALF_UP);
			for (int i = 1; i <= l.months; i++)
				r.add(new BigDecimal[] { i == l.months ? p : ZERO, in });
		}
		return r;
	}

	static BigDecimal totalInterest(Loan l, BigDecimal p) {
		BigDecimal t = ZERO;
		for (BigDecimal[] x : schedule(l, p))
			t = t.add(x[1]);
		return t;
	}

	/** 放款：生成还款计划，日期早于 now 的期数算作已还。 */
	void startRepay(Loan l, long start, long now) {
		int i = 0;
		for (BigDecimal[] x : schedule(l, l.amount)) {
			Phase p = new Phase();
			p.number = ++i;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(start);
			if (l.months == 0)
				c.add(Calendar.DAY_OF_MONTH, l.days);
			else
				c.add(Calendar.MONTH, "一次性还本付息".equals(l.repaytype) ? l.months : i);
			p.date = c.getTimeInMillis();
			p.principal = x[0];
			p.interest = x[1];
			p.paid = p.date < now;
			l.phases.add(p);
		}
	}

	static BigDecimal share(BigDecimal v, Holding h, Loan l) {
		return v.multiply(h.principal).divide(l.amount, 2, RoundingMode.HALF_UP);
	}

	Holding newHolding(User u, Loan l, BigDecimal principal, BigDecimal paid) {
		Holding h = new Holding();
		h.id = ++seq;
		h.userId = u.id;
		h.loanId = l.id;
		h.principal = principal;
		h.paid = paid;
		h.interest = totalInterest(l, principal);
		h.createtime = System.currentTimeMillis();
		holdings.add(h);
		return h;
	}

	long due(Loan l) {
		if (!l.phases.isEmpty())
			return l.phases.get(l.phases.size() - 1).date;
		long base = Math.max(System.currentTimeMillis(), l.fullTime > 0 ? l.fullTime : l.endtime);
		return base + (l.months > 0 ? l.months * 30L : l.days) * DAY;
	}

	int daysLeft(Loan l) {
		return (int) Math.max(0, (due(l) - System.currentTimeMillis() + DAY - 1) / DAY);
	}

	static Phase nextPhase(Loan l) {
		for (Phase p : l.phases)
			if (!p.paid)
				return p;
		return null;
	}

	/** 投资：web 的 initiativeTender 与 submitInvest 共用。 */
	public synchronized Holding invest(User u, int loanId, String amountText, String discountCode, String couponId) {
		Loan l = loan(loanId);
		if (l == null)
			throw new Fail("标的不存在");
		if (!"投标中".equals(l.status))
			throw new Fail("该标的当前不可投资");
		if (!"已注册".equals(u.payaccountstat))
			throw new Fail("请先开通存管账户");
		if (u.loginname.equals(l.borrower))
			throw new Fail("不能投资自己的借款");
		BigDecimal a = amountOf(amountText), rest = l.remaining();
		if (a.compareTo(rest) > 0)
			throw new Fail("投资金额超过剩余可投金额" + m(rest) + "元");
		if (a.compareTo(rest) != 0) {
			if (a.compareTo(l.beginamount) < 0)
				throw new Fail("投资金额不能低于起投金额" + m(l.beginamount) + "元");
			if (a.subtract(l.beginamount).remainder(l.increaseamount).signum() != 0)
				throw new Fail("投资金额须为起投金额加" + m(l.increaseamount) + "元的整数倍");
		}
		if (l.limitMoney.signum() > 0) {
			BigDecimal mine = a;
			for (Holding h : of(u, holdings))
				if (h.loanId == l.id && !h.bought)
					mine = mine.add(h.principal);
			if (mine.compareTo(l.limitMoney) > 0)
				throw new Fail("该标的单人投资限额" + m(l.limitMoney) + "元");
		}
		if (!l.redMoney.isEmpty() && discountCode != null && !l.redMoney.equals(discountCode))
			throw new Fail("优惠码错误");
		Coupon c = null;
		if (couponId != null && !couponId.isEmpty()) {
			for (Coupon x : of(u, coupons))
				if (String.valueOf(x.id).equals(couponId))
					c = x;
			if (c == null || !"0".equals(c.state) || c.endtime < System.currentTimeMillis())
				throw new Fail("红包不可用");
			if (a.compareTo(c.requirement) < 0)
				throw new Fail(c.userange);
		}
		if (u.balamount.compareTo(a) < 0)
			throw new Fail("可用余额不足");
		boolean first = true;
		for (Holding h : of(u, holdings))
			first &= h.bought;
		money(u, a.negate(), "投资", l.title);
		l.bidding = l.bidding.add(a);
		if (l.bidding.compareTo(l.amount) >= 0) {
			l.status = "满标";
			l.fullTime = l.endtime = System.currentTimeMillis();
		}
		Holding h = newHolding(u, l, a, a);
		if (c != null) {
			c.state = "1";
			if ("1".equals(c.type)) { // 加息券：按加息的利率多算利息
				Loan extra = new Loan();
				extra.rate = c.amount;
				extra.months = l.months;
				extra.days = l.days;
				extra.repaytype = l.repaytype;
				h.interest = h.interest.add(totalInterest(extra, a));
			} else if ("2".equals(c.type)) { // 体验金：体验金额按标的利率计息
				h.interest = h.interest.add(totalInterest(l, c.amount));
			} else { // 现金红包：投资即返现
				money(u, c.amount, "红包返现", l.title);
				u.earned = u.earned.add(c.amount);
			}
		}
		notify(u, "投资消息", "您已成功投资" + l.title + "，投资金额" + m(a) + "元。");
		if (first && u.invitedBy != null) {
			User inviter = userById(u.invitedBy);
			BigDecimal r = a.multiply(new BigDecimal(s(seed.getAsJsonObject("invite"), "rate"))).divide(HUNDRED, 2, RoundingMode.HALF_UP);
			if (inviter != null && r.signum() > 0) {
				Reward w = new Reward();
				w.inviterId = inviter.id;
				w.inviteeId = u.id;
				w.amount = r;
				w.createtime = System.currentTimeMillis();
				rewards.add(w);
				money(inviter, r, "邀请奖励", "");
				inviter.earned = inviter.earned.add(r);
				notify(inviter, "系统消息", "您邀请的好友" + maskName(u.loginname) + "完成首次投资，奖励" + m(r) + "元已到账。");
			}
		}
		return h;
	}

	public synchronized void withdraw(User u, String amountText) {
		BigDecimal a = amountOf(amountText);
		if (!"已注册".equals(u.payaccountstat))
			throw new Fail("请先开通存管账户");
		if (a.compareTo(u.balamount) > 0)
			throw new Fail("可用余额不足");
		money(u, a.negate(), "提现", "");
		notify(u, "资金消息", "您已成功提现" + m(a) + "元。");
	}

	public synchronized void recharge(User u, BigDecimal a) {
		if (!"已注册".equals(u.payaccountstat))
			throw new Fail("请先开通存管账户");
		money(u, a, "充值", "");
		notify(u, "资金消息", "您已成功充值" + m(a) + "元。");
	}

	BigDecimal[] transferRules() {
		JsonObject t = seed.getAsJsonObject("transfer");
		return new BigDecimal[] { new BigDecimal(s(t, "feeRate")), new BigDecimal(s(t, "feeMin")), new BigDecimal(s(t, "feeMax")),
				new BigDecimal(s(t, "minTransfer")), new BigDecimal(s(t, "maxTransfer")) };
	}

	boolean transferable(Holding h) {
		Loan l = loan(h.loanId);
		return "hold".equals(h.state) && ("还款中".equals(l.status) || "满标".equals(l.status));
	}

	Holding own(User u, String debtid) {
		Holding h = holding(num(debtid, -1));
		if (h == null || h.userId != u.id)
			throw new Fail("债权不存在");
		return h;
	}

	void sell(User u, Holding h, BigDecimal discount) {
		if (!transferable(h))
			throw new Fail("该债权当前不可转让");
		BigDecimal[] t = transferRules();
		if (discount.compareTo(t[3]) < 0 || discount.compareTo(t[4]) > 0)
			throw new Fail("折让率须在" + t[3] + "%到" + t[4] + "%之间");
		BigDecimal value = h.principal.subtract(h.recvP);
		h.discount = discount;
		h.soldprice = value.multiply(HUNDRED.subtract(discount)).divide(HUNDRED, 2, RoundingMode.HALF_UP);
		h.cheapPrice = value.subtract(h.soldprice);
		h.fee = h.soldprice.multiply(t[0]).divide(HUNDRED, 2, RoundingMode.HALF_UP).max(t[1]).min(t[2]);
		h.state = "selling";
	}

	/** 购买债权：web 的 creditAssign 与 buyDebt 共用。 */
	public synchronized Holding buyDebt(User u, String debtid, String price) {
		Holding h = holding(num(debtid, -1));
		if (h == null || !"selling".equals(h.state))
			throw new Fail("该债权已不在转让中");
		if (h.userId == u.id)
			throw new Fail("该债权已属于您");
		if (!"已注册".equals(u.payaccountstat))
			throw new Fail("请先开通存管账户");
		BigDecimal p = dec(price);
		if (p != null && p.compareTo(h.soldprice) != 0)
			throw new Fail("购买金额与转让价格不符");
		if (u.balamount.compareTo(h.soldprice) < 0)
			throw new Fail("可用余额不足");
		Loan l = loan(h.loanId);
		User seller = userById(h.userId);
		money(u, h.soldprice.negate(), "购买债权", l.title);
		money(seller, h.soldprice, "债权转让", l.title);
		money(seller, h.fee.negate(), "转让手续费", l.title);
		h.state = "sold";
		h.tradeTime = System.currentTimeMillis();
		Holding b = newHolding(u, l, h.principal, h.soldprice);
		b.bought = true;
		b.interest = h.interest;
		b.recvP = h.recvP;
		b.recvI = h.recvI;
		notify(seller, "债权消息", "您转让的" + l.title + "债权已售出，成交价" + m(h.soldprice) + "元。");
		notify(u, "债权消息", "您已成功购买" + l.title + "债权，支付" + m(h.soldprice) + "元。");
		return b;
	}

	/** 借款人还一期：web 的 repayment 与 repay 共用。 */
	public synchronized void repay(User u, int loanId, String phasenumber) {
		Loan l = loan(loanId);
		if (l == null || !u.loginname.equals(l.borrower))
			throw new Fail("借款不存在");
		Phase p = null;
		for (Phase x : l.phases)
			if (String.valueOf(x.number).equals(phasenumber))
				p = x;
		if (p == null || p.paid)
			throw new Fail("该期无需还款");
		if (p != nextPhase(l))
			throw new Fail("请先归还之前的期数");
		BigDecimal total = p.principal.add(p.interest);
		if (u.balamount.compareTo(total) < 0)
			throw new Fail("可用余额不足");
		money(u, total.negate(), "还款", l.title);
		p.paid = true;
		boolean last = nextPhase(l) == null;
		for (Holding h : new ArrayList<Holding>(holdings))
			if (h.loanId == l.id && !"sold".equals(h.state) && !"done".equals(h.state)) {
				User owner = userById(h.userId);
				BigDecimal sp = share(p.principal, h, l), si = share(p.interest, h, l);
				h.recvP = h.recvP.add(sp);
				h.recvI = h.recvI.add(si);
				owner.earned = owner.earned.add(si);
				money(owner, sp.add(si), "回款", l.title);
				if (last)
					h.state = "done";
				notify(owner, "回款消息", l.title + "第" + p.number + "期回款" + m(sp.add(si)) + "元已到账。");
			}
		if (last)
			l.status = "已还款";
	}

	void bindCard(User u, String cardno, String name, String idcard, String mobile) {
		if (name == null || name.isEmpty())
			throw new Fail("请输入真实姓名");
		if (idcard == null || !idcard.matches("\\d{17}[\\dXx]"))
			throw new Fail("身份证号格式不正确");
		if (cardno == null || !cardno.matches("\\d{16}|\\d{19}"))
			throw new Fail("银行卡号格式不正确");
		setRealname(u, name, idcard);
		setCard(u, cardno, mobile);
	}

	// ---------------------------------------------------------------- 报文

	/** 一条报文的应答：信封 + 数据键，全部一层。 */
	public synchronized Map<String, Object> handle(String id, JsonObject q) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String sid = s(q, "sessionId");
		out.put("messageId", id);
		out.put("sessionId", sid);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		try {
			answer(id, q, sid, d);
			out.put("statusCode", 0);
			out.put("statusMessage", "成功");
			out.putAll(d);
		} catch (Fail f) {
			out.put("statusCode", f.code);
			out.put("statusMessage", f.getMessage());
		} catch (NoSession n) {
			out.put("statusCode", -100);
			out.put("statusMessage", "由于长时间未操作，请您重新登录");
		}
		return out;
	}

	User need(String sid) {
		User u = session(sid);
		if (u == null)
			throw new NoSession();
		return u;
	}

	void answer(String id, JsonObject q, String sid, Map<String, Object> d) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String listName = null;
		User u;
		long now = System.currentTimeMillis();
		switch (id) {
		// ---------- 账户
		case "login": {
			String name = s(q, "loginname"), pw = s(q, "password"), union = s(q, "unionid"), tt = s(q, "tokentype");
			if (name.isEmpty() || pw.isEmpty()) {
				u = null;
				for (User x : users)
					if (!union.isEmpty() && union.equals(x.unionids.get(tt)))
						u = x;
				if (u == null)
					throw new Fail("该第三方账号尚未绑定", 3); // 3：应用转去绑定已有账号
			} else {
				u = user(name);
				if (u == null || !pw.equals(u.password))
					throw new Fail("用户名或密码错误");
				if (!union.isEmpty() && !tt.isEmpty())
					u.unionids.put(tt, union);
			}
			String ns = "S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(u.id);
			// Sessions live in the map until the server stops and never expire here. The -100
			// reply therefore comes only for an unknown session id, although its message speaks of
			// inactivity.
			sessions.put(ns, u.id);
			d.put("sessionId", ns);
			r.put("loginname", u.loginname);
			break;
		}
		case "checkRegister": {
			if (user(s(q, "nickname")) != null)
				throw new Fail("用户名已存在");
			break;
		}
		case "register": {
			String name = s(q, "loginname"), phone = s(q, "phonenumber"), pw = s(q, "password");
			if (name.isEmpty() || phone.isEmpty() || pw.length() < 6)
				throw new Fail("请填写完整的注册信息");
			if (user(phone) != null)
				throw new Fail("该手机号已注册");
			if (user(name) != null)
				throw new Fail("用户名已存在");
			checkCode(phone, s(q, "vfcode"));
			User inviter = null;
			String ic = s(q, "invitedCode").trim();
			if (!ic.isEmpty()) {
				for (User x : users)
					if (ic.equalsIgnoreCase(x.invitecode))
						inviter = x;
				if (inviter == null)
					throw new Fail("邀请码不存在");
			}
			codes.remove(phone);
			u = newUser(name, phone, pw);
			if (inviter != null)
				u.invitedBy = inviter.id;
			if (!s(q, "unionid").isEmpty())
				u.unionids.put(s(q, "tokentype"), s(q, "unionid"));
			giveNewUserGifts(u);
			Coupon first = null;
			for (Coupon c : of(u, coupons))
				if (first == null)
					first = c;
			r.put("type", first == null ? "3" : first.type);
			r.put("money", first == null ? "0" : first.amount.stripTrailingZeros().toPlainString());
			break;
		}
		case "getMyAccount": {
			u = need(sid);
			BigDecimal principal = ZERO, interest = ZERO, invested = ZERO, invite = ZERO, borrow = ZERO, repaid = ZERO;
			int debts = 0, unread = 0;
			for (Holding h : of(u, holdings)) {
				invested = invested.add(h.paid);
				if ("hold".equals(h.state) || "selling".equals(h.state)) {
					principal = principal.add(h.principal.subtract(h.recvP));
					interest = interest.add(h.interest.subtract(h.recvI).max(ZERO));
				}
				if ("selling".equals(h.state))
					debts++;
			}
			for (Reward w : of(u, rewards))
				invite = invite.add(w.amount);
			for (Message x : of(u, messages))
				if ("0".equals(x.isread))
					unread++;
			for (Loan l : loans)
				if (u.loginname.equals(l.borrower) && !l.phases.isEmpty()) {
					borrow = borrow.add(l.amount);
					for (Phase p : l.phases)
						if (p.paid)
							repaid = repaid.add(p.principal).add(p.interest);
				}
			put(r, "balamount", u.balamount);
			put(r, "frozenamount", u.frozenamount);
			put(r, "totalamount", u.balamount.add(u.frozenamount).add(principal).add(interest));
			put(r, "principal", principal);
			put(r, "interest", interest);
			put(r, "actualloanamount", u.earned);
			put(r, "investamount", invested);
			put(r, "myinvestamout", invested);
			put(r, "borrowamount", borrow);
			put(r, "repayamount", repaid);
			put(r, "inviteamount", invite);
			put(r, "myredmoneycount", unread);
			put(r, "mydebtcount", debts);
			put(r, "phonenumber", u.phonenumber);
			put(r, "loginname", u.loginname);
			put(r, "email", u.email);
			put(r, "authstat", u.authstat);
			put(r, "isrealname", u.isrealname);
			put(r, "payaccountstat", u.payaccountstat);
			put(r, "payaccountname", u.payaccountname);
			put(r, "accountbankname", u.accountbankname);
			put(r, "cardno", u.cardno);
			put(r, "bankid", u.bankid);
			put(r, "realname", u.realname);
			put(r, "idcardnumber", u.idcardnumber);
			put(r, "websitename", s(seed, "siteName"));
			put(r, "paypasswordstatus", u.paypassword == null ? "0" : "1");
			put(r, "roles", u.roles);
			break;
		}
		case "getUserInfo": {
			u = need(sid);
			put(r, "username", u.loginname);
			put(r, "birth", u.birth);
			put(r, "gender", u.gender);
			put(r, "nickname", u.nickname);
			put(r, "headerurl", u.headerurl);
			break;
		}
		case "changeNickname": {
			u = need(sid);
			String n = s(q, "nickname").trim();
			if (n.isEmpty() || n.length() > 15)
				throw new Fail("昵称须为1到15个字");
			u.nickname = n;
			break;
		}
		case "uploadUserPic": {
			u = need(sid);
			String pic = s(q, "userpicid");
			if (!uploads.containsKey(pic))
				throw new Fail("头像图片不存在，请重新上传");
			u.headerurl = site + "/pic/" + pic;
			d.put("statusMessage", u.headerurl); // 应用从 statusMessage 读头像地址
			break;
		}
		case "resetPassword": {
			u = user(s(q, "phonenumber"));
			if (u == null)
				throw new Fail("该手机号未注册");
			checkCode(u.phonenumber, s(q, "vfcode"));
			if (s(q, "password").length() < 6)
				throw new Fail("密码至少6位");
			codes.remove(u.phonenumber);
			u.password = s(q, "password");
			break;
		}
		case "changePassword": {
			u = need(sid);
			if (!s(q, "origpassword").equals(u.password))
				throw new Fail("原密码错误");
			if (s(q, "newpassword").length() < 6)
				throw new Fail("密码至少6位");
			u.password = s(q, "newpassword");
			break;
		}
		// ---------- 验证码
		case "getVfcode": {
			String phone = s(q, "phonenumber"), type = s(q, "type");
			User owner = user(phone);
			u = session(sid);
			if ("0".equals(type) && owner != null)
				throw new Fail("该手机号已注册");
			if ("2".equals(type) && u == null && owner == null)
				throw new Fail("该手机号未注册");
			if ("2".equals(type) && u != null && owner != null && owner != u)
				throw new Fail("该手机号已被其他账户绑定");
			if ("4".equals(type) && (owner == null || u != null && owner != u))
				throw new Fail("手机号与账户不符");
			r.put("vfcode", newCode(phone));
			break;
		}
		case "vfcode":
			checkCode(s(q, "phonenumber"), s(q, "verifycode"));
			break;
		case "getVfcodeForRegister":
			if (user(s(q, "phonenumber")) != null)
				throw new Fail("该手机号已注册过");
			newCode(s(q, "phonenumber")); // 只发短信，回复里不带验证码
			break;
		case "getVfcodeForBindingPhone": {
			u = need(sid);
			User owner = user(s(q, "phonenumber"));
			if (owner != null && owner != u)
				throw new Fail("该手机号已被其他账户绑定");
			r.put("vfcode", newCode(s(q, "phonenumber")));
			break;
		}
		case "getEmailBoundVilidCode":
			need(sid);
			if (!s(q, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Fail("邮箱格式不正确");
			r.put("vfcode", newCode(s(q, "email")));
			break;
		case "getVcodeForGetCash":
			u = need(sid);
			r.put("vfcode", newCode(u.phonenumber));
			break;
		// ---------- 安全与绑定
		case "setPayPassword":
			u = need(sid);
			if (s(q, "paypassword").length() < 6)
				throw new Fail("交易密码至少6位");
			u.paypassword = s(q, "paypassword");
			break;
		case "changeTradepassword":
			u = need(sid);
			if (u.paypassword == null || !u.paypassword.equals(s(q, "password")))
				throw new Fail("原交易密码错误");
			if (s(q, "tradepassword").length() < 6)
				throw new Fail("交易密码至少6位");
			u.paypassword = s(q, "tradepassword");
			break;
		case "resetPayPassword":
			u = need(sid);
			checkCode(u.phonenumber, s(q, "vfcode"));
			if (s(q, "payPassword").length() < 6)
				throw new Fail("交易密码至少6位");
			codes.remove(u.phonenumber);
			u.paypassword = s(q, "payPassword");
			break;
		case "bindingPhone": {
			u = need(sid);
			String phone = s(q, "phonenumber");
			User owner = user(phone);
			if (owner != null && owner != u)
				throw new Fail("该手机号已被其他账户绑定");
			checkCode(phone, s(q, "vfcode"));
			if (!s(q, "oldvfcode").isEmpty())
				checkCode(u.phonenumber, s(q, "oldvfcode"));
			codes.remove(phone);
			u.phonenumber = phone;
			break;
		}
		case "boundEmailByCode":
			u = need(sid);
			checkCode(s(q, "email"), s(q, "verifycode"));
			codes.remove(s(q, "email"));
			u.email = s(q, "email");
			break;
		case "bindingBankcard": {
			u = need(sid);
			if (s(q, "realname").isEmpty())
				throw new Fail("请输入真实姓名");
			if (!s(q, "idcardno").matches("\\d{17}[\\dXx]"))
				throw new Fail("身份证号格式不正确");
			if (!s(q, "bankcardno").matches("\\d{16}|\\d{19}"))
				throw new Fail("银行卡号格式不正确");
			if (!s(q, "bankmobile").matches("1\\d{10}"))
				throw new Fail("银行预留手机号格式不正确");
			// Binding only waits for the matching code on confirm. No bank checks the card.
			// setCard takes the bank from the seed's card prefixes, or the first seeded bank when
			// none match.
			Pending p = new Pending();
			p.requestid = "B" + (++seq);
			p.userId = u.id;
			p.kind = "bankcard";
			for (String k : new String[] { "bankmobile", "bankcardno", "realname", "idcardno" })
				p.data.put(k, s(q, k));
			p.code = newCode(p.requestid);
			pendings.put(p.requestid, p);
			r.put("requestid", p.requestid);
			r.put("vfcode", p.code);
			break;
		}
		case "confirmBindingBankcard": {
			u = need(sid);
			Pending p = pendings.get(s(q, "requestid"));
			if (p == null || p.userId != u.id || !"bankcard".equals(p.kind) || p.done)
				throw new Fail("绑卡请求不存在，请重新获取验证码");
			checkCode(p.requestid, s(q, "bankcode"));
			bindCard(u, p.data.get("bankcardno"), p.data.get("realname"), p.data.get("idcardno"), p.data.get("bankmobile"));
			p.done = true;
			break;
		}
		case "getBankInfo":
			need(sid);
			for (JsonElement e : seed.getAsJsonArray("banks")) {
				Map<String, String> b = new LinkedHashMap<String, String>();
				b.put("bankid", s(e.getAsJsonObject(), "bankid"));
				b.put("bankname", s(e.getAsJsonObject(), "bankname"));
				list.add(b);
			}
			listName = "bankList";
			break;
		// ---------- 首页与标的
		case "index": {
			BigDecimal total = ZERO;
			for (Loan l0 : loans) {
				Loan l = loan(l0.id);
				total = total.add(l.bidding);
				if (!l.recommend)
					continue;
				Map<String, String> x = new LinkedHashMap<String, String>();
				put(x, "id", l.id);
				put(x, "type", l.type);
				put(x, "classify", l.classify);
				put(x, "termcount", l.term());
				put(x, "interest", m(l.rate));
				put(x, "biddingamount", l.remaining());
				put(x, "status", statusCode(l.status));
				list.add(x);
			}
			put(r, "amount", total);
			listName = "recommendList";
			break;
		}
		case "getAppBannerList": {
			int i = 0;
			for (JsonElement e : seed.getAsJsonArray("banners")) {
				Map<String, String> x = new LinkedHashMap<String, String>();
				x.put("bannerurl", site + "/img/banner-" + (++i) + ".png");
				x.put("linkurl", site + s(e.getAsJsonObject(), "link"));
				x.put("title", s(e.getAsJsonObject(), "title"));
				list.add(x);
			}
			listName = "bannerList";
			break;
		}
		case "searchInvestList":
			for (Loan l0 : loans) {
				Loan l = loan(l0.id);
				if (s(q, "classify").isEmpty() || s(q, "classify").equals(l.classify))
					list.add(loanItem(l));
			}
			list = page(list, q);
			listName = "investList";
			break;
		case "searchLoanDetail": {
			Loan l = loan(num(s(q, "loanid"), -1));
			if (l == null)
				throw new Fail("标的不存在");
			r.putAll(loanItem(l));
			put(r, "loanid", l.id);
			put(r, "biddingAmount", l.bidding);
			put(r, "beginamount", l.beginamount);
			put(r, "increaseamount", l.increaseamount);
			put(r, "limit_money", l.limitMoney);
			put(r, "repaytype", l.repaytype);
			put(r, "startinterest", l.startinterest);
			put(r, "redMoney", l.redMoney);
			put(r, "transferTime", s(seed.getAsJsonObject("transfer"), "openDays") + "天");
			put(r, "use", l.texts.get("fundsUse"));
			r.putAll(l.texts);
			break;
		}
		case "companyInfo": {
			Loan l = loan(num(s(q, "loanId"), -1));
			if (l == null)
				throw new Fail("标的不存在");
			for (int i = 1; i <= l.pics; i++) {
				Map<String, String> x = new LinkedHashMap<String, String>();
				x.put("bigpic", site + "/img/loan-" + l.id + "-" + i + "-big.png");
				x.put("bsmallpic", site + "/img/loan-" + l.id + "-" + i + "-small.png");
				list.add(x);
			}
			listName = "picList";
			break;
		}
		case "searchInvestListByLoanid": {
			int loanId = num(s(q, "loanid"), -1);
			for (int i = holdings.size() - 1; i >= 0; i--) {
				Holding h = holdings.get(i);
				if (h.loanId != loanId || h.bought)
					continue;
				Map<String, String> x = new LinkedHashMap<String, String>();
				x.put("investor", maskName(userById(h.userId).loginname));
				x.put("createtime", time(h.createtime));
				put(x, "amount", h.principal);
				list.add(x);
			}
			list = page(list, q);
			listName = "investList";
			break;
		}
		case "getLoanForENT": {
			Loan l = loan(num(s(q, "loanid"), -1));
			if (l == null)
				throw new Fail("标的不存在");
			r.putAll(l.ent);
			for (int i = 1; i <= l.pics; i++) {
				Map<String, String> x = new LinkedHashMap<String, String>();
				x.put("entpic", site + "/img/loan-" + l.id + "-" + i + "-big.png");
				list.add(x);
			}
			listName = "entpicList";
			break;
		}
		case "checkUpdate": {
			JsonObject app = seed.getAsJsonObject("app");
			boolean newer = compareVersion(s(app, "version"), s(q, "version")) > 0 && !s(app, "pkgurl").isEmpty();
			r.put("version", s(app, "version"));
			r.put("pkgurl", newer ? site + s(app, "pkgurl") : "");
			r.put("updateMessage", s(app, "updateMessage"));
			break;
		}
		// ---------- 投资
		case "getRedMoneyList": {
			u = need(sid);
			boolean usable = !"1".equals(s(q, "redtype"));
			List<Coupon> mine = of(u, coupons);
			for (int i = mine.size() - 1; i >= 0; i--) {
				Coupon c = mine.get(i);
				boolean ok = "0".equals(c.state) && c.endtime >= now;
				if (ok == usable)
					list.add(couponItem(c, now));
			}
			list = page(list, q);
			listName = "redMoneyList";
			break;
		}
		case "searchInvestRedMoneyList": {
			u = need(sid);
			BigDecimal a = dec(s(q, "amount"));
			for (Coupon c : of(u, coupons))
				if ("0".equals(c.state) && c.endtime >= now && (a == null || a.compareTo(c.requirement) >= 0)) {
					Map<String, String> x = couponItem(c, now);
					put(x, "id", c.id);
					list.add(x);
				}
			listName = "investRedMoneyList";
			break;
		}
		case "submitInvest":
			u = need(sid);
			invest(u, num(s(q, "loanid"), -1), s(q, "investamount"), null, s(q, "redmoneyid"));
			break;
		case "getBalamount":
			u = need(sid);
			put(r, "balamount", u.balamount);
			break;
		case "searchMyInvestList": {
			u = need(sid);
			boolean done = "1".equals(s(q, "searchtype"));
			List<Holding> mine = of(u, holdings);
			for (int i = mine.size() - 1; i >= 0; i--) {
				Holding h = mine.get(i);
				Loan l = loan(h.loanId);
				boolean finished = "done".equals(h.state) || "sold".equals(h.state);
				if (finished != done)
					continue;
				Map<String, String> x = new LinkedHashMap<String, String>();
				put(x, "loanid", l.id);
				put(x, "debtid", h.id);
				put(x, "title", l.title);
				if (!finished)
					put(x, "status", "投标中".equals(l.status) ? "0" : "1");
				put(x, "term", l.term());
				put(x, "day", daysLeft(l) + "天");
				put(x, "investamount", h.paid);
				put(x, "interest", m(l.rate));
				put(x, "createtime", time(h.createtime));
				list.add(x);
			}
			list = page(list, q);
			listName = "investList";
			break;
		}
		// ---------- 债权转让
		case "searchDebtList":
			for (int i = holdings.size() - 1; i >= 0; i--) {
				Holding h = holdings.get(i);
				if (!"selling".equals(h.state))
					continue;
				Loan l = loan(h.loanId);
				Map<String, String> x = new LinkedHashMap<String, String>();
				put(x, "debtid", h.id);
				put(x, "title", l.title);
				put(x, "annualinterestrate", m(l.rate) + "%");
				put(x, "lefttermcount", daysLeft(l) + "天");
				put(x, "soldprice", h.soldprice);
				put(x, "value", h.principal.subtract(h.recvP));
				Phase p = nextPhase(l);
				put(x, "nextrepaydate", p == null ? "" : date(p.date));
				list.add(x);
			}
			list = page(list, q);
			listName = "debtList";
			break;
		case "searchDebtDetail": {
			Holding h = holding(num(s(q, "debtid"), -1));
			if (h == null || !"selling".equals(h.state) && !"sold".equals(h.state))
				throw new Fail("债权不存在");
			Loan l = loan(h.loanId);
			u = session(sid);
			Phase p = nextPhase(l);
			put(r, "debtid", h.id);
			put(r, "loanid", l.id);
			put(r, "title", l.title);
			put(r, "type", l.type);
			put(r, "annualinterestrate", m(l.rate));
			put(r, "lefttermcount", daysLeft(l) + "天");
			put(r, "soldprice", h.soldprice);
			put(r, "value", h.principal.subtract(h.recvP));
			put(r, "tobetotalcollection", h.principal.subtract(h.recvP).add(h.interest.subtract(h.recvI)));
			put(r, "amount", l.amount);
			put(r, "repaytype", l.repaytype);
			put(r, "nextamount", p == null ? ZERO : share(p.principal.add(p.interest), h, l));
			put(r, "nextrepaydate", p == null ? "" : date(p.date));
			put(r, "endtime", date(due(l)));
			put(r, "openTime", s(seed.getAsJsonObject("transfer"), "openDays"));
			put(r, "fee", h.fee);
			put(r, "status", "selling".equals(h.state) ? "转让中" : "已转让");
			put(r, "caninvest", u != null && u.id == h.userId || !"selling".equals(h.state) ? "0" : "1");
			r.putAll(l.texts);
			break;
		}
		case "searchMyDebtList": {
			u = need(sid);
			String t = s(q, "searchtype");
			List<Holding> mine = of(u, holdings);
			BigDecimal[] rules = transferRules();
			for (int i = mine.size() - 1; i >= 0; i--) {
				Holding h = mine.get(i);
				Loan l = loan(h.loanId);
				Map<String, String> x = new LinkedHashMap<String, String>();
				if ("0".equals(t) ? !transferable(h) : "1".equals(t) ? !"selling".equals(h.state) : !"sold".equals(h.state))
					continue;
				put(x, "debtid", h.id);
				put(x, "title", l.title);
				put(x, "lefttermcount", daysLeft(l) + "天");
				put(x, "annualinterestrate", m(l.rate) + "%");
				put(x, "investamount", h.paid);
				put(x, "interest", h.interest.subtract(h.recvI).max(ZERO));
				put(x, "fee", m(rules[0]));
				put(x, "soldprice", h.soldprice);
				put(x, "cheapPrice", h.cheapPrice);
				if (h.tradeTime > 0)
					put(x, "tradeTime", time(h.tradeTime));
				list.add(x);
			}
			list = page(list, q);
			listName = "debtList";
			break;
		}
		case "transferDebt": {
			u = need(sid);
			Holding h = own(u, s(q, "loaninvestorId"));
			if (!transferable(h))
				throw new Fail("该债权当前不可转让");
			BigDecimal[] t = transferRules();
			put(r, "debtValue", h.principal.subtract(h.recvP));
			put(r, "fee", t[0]);
			put(r, "feeMin", t[1]);
			put(r, "feeMax", t[2]);
			put(r, "minTransfer", t[3].intValue());
			put(r, "maxTransfer", t[4].intValue());
			break;
		}
		case "sellDebt": {
			u = need(sid);
			Holding h = own(u, s(q, "debtid"));
			BigDecimal disc = dec(s(q, "discount"));
			if (!s(q, "paypassword").isEmpty() && !s(q, "paypassword").equals(u.paypassword))
				throw new Fail("交易密码错误");
			sell(u, h, disc == null ? ZERO : disc);
			put(r, "soldprice", h.soldprice);
			break;
		}
		case "unsellDebt": {
			u = need(sid);
			Holding h = own(u, s(q, "debtid"));
			if (!"selling".equals(h.state))
				throw new Fail("该债权不在转让中");
			h.state = "hold";
			h.soldprice = h.cheapPrice = h.fee = h.discount = null;
			break;
		}
		case "buyDebt":
			u = need(sid);
			if (u.paypassword == null || !u.paypassword.equals(s(q, "paypassword")))
				throw new Fail("交易密码错误");
			buyDebt(u, s(q, "debtid"), null);
			break;
		// ---------- 记录、消息、邀请
		case "searchMoneyRecordList": {
			u = need(sid);
			List<Record> mine = of(u, records);
			for (int i = mine.size() - 1; i >= 0; i--) {
				Record x = mine.get(i);
				Map<String, String> y = new LinkedHashMap<String, String>();
				put(y, "id", x.id);
				put(y, "recordtypename", x.typename);
				put(y, "amount", x.amount);
				put(y, "createtime", time(x.createtime));
				put(y, "loantitle", x.loantitle);
				list.add(y);
			}
			list = page(list, q);
			listName = "moneyRecordList";
			break;
		}
		case "getMessageInfoList": {
			u = need(sid);
			List<Message> mine = of(u, messages);
			for (int i = mine.size() - 1; i >= 0; i--) {
				Message x = mine.get(i);
				Map<String, String> y = new LinkedHashMap<String, String>();
				put(y, "id", x.id);
				put(y, "content", x.content);
				put(y, "isread", x.isread);
				put(y, "messagetype", x.messagetype);
				put(y, "sendtime", time(x.sendtime));
				list.add(y);
			}
			list = page(list, q);
			// 没有单独的已读接口：发到应用的这一页即算已读（回复里仍是发出前的状态）
			for (Map<String, String> y : list)
				for (Message x : mine)
					if (y.get("id").equals(String.valueOf(x.id)))
						x.isread = "1";
			listName = "messageList";
			break;
		}
		case "getRewardList": {
			u = need(sid);
			BigDecimal total = ZERO;
			int invited = 0;
			for (User x : users)
				if (x.invitedBy != null && x.invitedBy == u.id)
					invited++;
			for (Reward w : of(u, rewards)) {
				total = total.add(w.amount);
				Map<String, String> y = new LinkedHashMap<String, String>();
				y.put("username", maskName(userById(w.inviteeId).loginname));
				y.put("phonenumber", maskPhone(userById(w.inviteeId).phonenumber));
				y.put("type", "首投奖励");
				put(y, "amount", w.amount);
				y.put("createtime", time(w.createtime));
				list.add(0, y);
			}
			put(r, "totalrows", invited);
			put(r, "totalmoney", total);
			list = page(list, q);
			listName = "rewardList";
			break;
		}
		case "getInviteCode":
			u = need(sid);
			r.put("code", site + "/register?invite=" + u.invitecode);
			r.put("desc", s(seed.getAsJsonObject("invite"), "desc"));
			r.put("invitecode", u.invitecode);
			break;
		// ---------- 充值、提现、还款（接口方式）
		case "recharge": {
			u = need(sid);
			if (!"已注册".equals(u.payaccountstat))
				throw new Fail("请先开通存管账户");
			Pending p = new Pending();
			p.requestid = "R" + (++seq);
			p.userId = u.id;
			p.kind = "recharge";
			p.amount = amountOf(s(q, "amount"));
			p.code = newCode(p.requestid);
			pendings.put(p.requestid, p);
			r.put("requestid", p.requestid);
			r.put("mobile", u.bankmobile != null ? u.bankmobile : u.phonenumber);
			r.put("vfcode", p.code);
			break;
		}
		case "rechargeSendCode": {
			Pending p = rechargeOf(need(sid), s(q, "requestid"));
			p.code = newCode(p.requestid);
			r.put("requestid", p.requestid);
			r.put("vfcode", p.code);
			break;
		}
		case "rechargeConfirm": {
			u = need(sid);
			Pending p = rechargeOf(u, s(q, "requestid"));
			if (p.done)
				throw new Fail("该充值已完成");
			checkCode(p.requestid, s(q, "valiDateCode"));
			recharge(u, p.amount);
			p.done = true;
			break;
		}
		case "rechargeResultConfirm": {
			Pending p = rechargeOf(need(sid), s(q, "requestid"));
			if (!p.done)
				throw new Fail("充值尚未完成");
			r.put("status", "1");
			put(r, "amount", p.amount);
			break;
		}
		case "withdrawcash":
			u = need(sid);
			if (u.paypassword == null || !u.paypassword.equals(s(q, "paypassword")))
				throw new Fail("交易密码错误");
			if (!s(q, "vcode").isEmpty()) {
				checkCode(u.phonenumber, s(q, "vcode"));
				codes.remove(u.phonenumber);
			}
			withdraw(u, s(q, "amount"));
			break;
		case "searchLoanphaseList": {
			u = need(sid);
			Loan l = loan(num(s(q, "loanid"), -1));
			if (l == null || !u.loginname.equals(l.borrower))
				throw new Fail("借款不存在");
			for (Phase p : l.phases) {
				Map<String, String> x = new LinkedHashMap<String, String>();
				put(x, "phasenumber", p.number);
				put(x, "plannedtermamount", p.principal.add(p.interest));
				put(x, "repaydate", date(p.date));
				put(x, "stattext", p.paid ? "已还" : "未还");
				list.add(x);
			}
			listName = "phaseList";
			break;
		}
		case "repay":
			repay(need(sid), num(s(q, "loanid"), -1), s(q, "phasenumber"));
			break;
		default:
			throw new Fail("不支持的业务：" + id);
		}
		d.putAll(r);
		if (listName != null)
			d.put(listName, list);
	}

	Pending rechargeOf(User u, String requestid) {
		Pending p = pendings.get(requestid);
		if (p == null || p.userId != u.id || !"recharge".equals(p.kind))
			throw new Fail("充值请求不存在");
		return p;
	}

	static String statusCode(String status) {
		switch (status) {
		case "未开始":
			return "301";
		case "满标":
			return "400";
		case "还款中":
			return "500";
		case "已还款":
			return "600";
		default:
			return "300";
		}
	}

	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	Map<String, String> loanItem(Loan l) {
		Map<String, String> x = new LinkedHashMap<String, String>();
		put(x, "id", l.id);
		put(x, "title", l.title);
		put(x, "type", l.type);
		put(x, "classify", l.classify);
		put(x, "interest", m(l.rate));
		put(x, "term", l.term());
		put(x, "amount", l.amount);
		put(x, "subjectamount", l.remaining());
		put(x, "status", l.status);
		put(x, "progress", l.bidding.multiply(HUNDRED).divide(l.amount, 2, RoundingMode.DOWN));
		put(x, "opentime", time(l.opentime));
		put(x, "endtime", time(l.endtime));
		Phase next = nextPhase(l);
		if (next != null)
			put(x, "nextRepayDate", date(next.date));
		if (!l.phases.isEmpty())
			put(x, "lastRepayDate", date(l.phases.get(l.phases.size() - 1).date));
		return x;
	}

	static Map<String, String> couponItem(Coupon c, long now) {
		Map<String, String> x = new LinkedHashMap<String, String>();
		put(x, "redMoneyId", c.id);
		put(x, "type", c.type);
		put(x, "typename", "1".equals(c.type) ? "加息券" : "2".equals(c.type) ? "体验金" : "现金红包");
		put(x, "amount", c.amount);
		put(x, "requirement", c.requirement);
		put(x, "userange", c.userange);
		put(x, "endtime", date(c.endtime));
		put(x, "status", "1".equals(c.state) ? "已使用" : c.endtime < now ? "已过期" : "可使用");
		return x;
	}
}
