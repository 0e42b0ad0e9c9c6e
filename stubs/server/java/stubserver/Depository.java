// Stand-in of the payment depository's web pages (/cpcn/*, /chinapnr/*): shows the operation, applies it on confirm, ends at p2p://result.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 存管页面的替身：GET start-xxx 显示要办的业务和“确认”“取消”两个链接；确认（GET do-xxx）把业务记到平台状态里，
 * 再 302 到 p2p://result?status=1&message=...；失败或取消到 status=0。
 */
class Depository {

	static final Pattern PATH = Pattern.compile("^(/cpcn|/chinapnr)/(start|do|cancel)-(\\w+)$");

	static boolean handles(String path) {
		return PATH.matcher(path).matches();
	}

	static void serve(HttpExchange ex, Platform p, String path, Map<String, String> q) throws IOException {
		Matcher mt = PATH.matcher(path);
		mt.matches();
		String base = mt.group(1), step = mt.group(2), op = mt.group(3);
		String qs = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		if ("start".equals(step)) {
			StubServer.send(ex, 200, "text/html; charset=UTF-8", page(p, base, op, qs, q).getBytes("UTF-8"));
			return;
		}
		if ("cancel".equals(step)) {
			redirect(ex, 0, "用户取消");
			return;
		}
		try {
			// Confirming applies the operation to the in-memory platform state straight away. No
			// funds move through any bank or payment system, as they would with a real depository.
			redirect(ex, 1, apply(p, op, q));
		} catch (Platform.Fail f) {
			redirect(ex, 0, f.getMessage());
		}
	}

	static String apply(Platform p, String op, Map<String, String> q) {
		synchronized (p) {
			Platform.User u = p.session(q.get("sessionId"));
			if (u == null)
				throw new Platform.Fail("会话已失效，请重新登录");
			switch (op) {
			case "recharge":
				p.recharge(u, Platform.amountOf(q.get("transAmt")));
				return "充值成功";
			case "cash":
				p.withdraw(u, q.get("transAmt"));
				return "提现成功";
			case "initiativeTender":
				p.invest(u, Platform.num(q.get("loanId"), -1), q.get("transAmt"), q.get("discountCode"), q.get("couponsId"));
				return "投资成功";
			case "creditAssign":
				p.buyDebt(u, q.get("loanInvestorId"), q.get("transAmt"));
				return "债权购买成功";
			case "userRegister":
				p.openAccount(u);
				return "开通成功";
			case "repayment":
				p.repay(u, Platform.num(q.get("loanId"), -1), q.get("parseNumber"));
				return "还款成功";
			default:
				throw new Platform.Fail("存管系统不支持该业务");
			}
		}
	}

	/** 业务页：列出要办的事，给出确认与取消链接。 */
	static String page(Platform p, String base, String op, String qs, Map<String, String> q) {
		StringBuilder rows = new StringBuilder();
		String title;
		synchronized (p) {
			Platform.User u = p.session(q.get("sessionId"));
			if (u == null)
				return html("存管系统", "<p>会话已失效，请重新登录。</p><p><a id=\"cancel\" href=\"" + StubServer.url(base + "/cancel-" + op) + "?" + esc(qs)
						+ "\">返回</a></p>");
			row(rows, "账户", u.loginname + (u.realname != null ? "（" + u.realname + "）" : ""));
			switch (op) {
			case "recharge":
				title = "充值";
				row(rows, "充值金额", money(q.get("transAmt")) + " 元");
				break;
			case "cash":
				title = "提现";
				row(rows, "提现金额", money(q.get("transAmt")) + " 元");
				row(rows, "到账银行卡", u.cardno == null ? "未绑定" : u.accountbankname + " 尾号" + u.cardno.substring(u.cardno.length() - 4));
				break;
			case "initiativeTender": {
				title = "投资";
				Platform.Loan l = p.loan(Platform.num(q.get("loanId"), -1));
				row(rows, "项目", l == null ? "不存在" : l.title);
				row(rows, "投资金额", money(q.get("transAmt")) + " 元");
				if (q.get("couponsId") != null && !q.get("couponsId").isEmpty())
					row(rows, "使用红包", q.get("couponsId"));
				if (q.get("discountCode") != null && !q.get("discountCode").isEmpty())
					row(rows, "优惠码", q.get("discountCode"));
				break;
			}
			case "creditAssign": {
				title = "购买债权";
				Platform.Holding h = p.holding(Platform.num(q.get("loanInvestorId"), -1));
				Platform.Loan l = h == null ? null : p.loan(h.loanId);
				row(rows, "债权", l == null ? "不存在" : l.title);
				row(rows, "转让价格", h == null || h.soldprice == null ? "-" : Platform.m(h.soldprice) + " 元");
				break;
			}
			case "userRegister":
				title = "开通存管账户";
				row(rows, "手机号", u.phonenumber);
				break;
			case "repayment": {
				title = "还款";
				Platform.Loan l = p.loan(Platform.num(q.get("loanId"), -1));
				row(rows, "借款", l == null ? "不存在" : l.title);
				row(rows, "期数", "第" + q.get("parseNumber") + "期");
				if (l != null)
					for (Platform.Phase ph : l.phases)
						if (String.valueOf(ph.number).equals(q.get("parseNumber")))
							row(rows, "应还金额", Platform.m(ph.principal.add(ph.interest)) + " 元");
				break;
			}
			default:
				title = op;
			}
			row(rows, "可用余额", Platform.m(u.balamount) + " 元");
		}
		return html("存管系统 - " + title, "<table>" + rows + "</table><p><a id=\"confirm\" href=\"" + StubServer.url(base + "/do-" + op) + "?" + esc(qs)
				+ "\">确认" + title + "</a></p><p><a id=\"cancel\" href=\"" + StubServer.url(base + "/cancel-" + op) + "?" + esc(qs) + "\">取消</a></p>");
	}

	static void row(StringBuilder b, String k, String v) {
		b.append("<tr><th>").append(esc(k)).append("</th><td>").append(esc(v)).append("</td></tr>");
	}

	static String money(String v) {
		BigDecimal d = Platform.dec(v);
		return d == null ? String.valueOf(v) : Platform.m(d);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static void redirect(HttpExchange ex, int status, String message) throws IOException {
		String to = "p2p://result?status=" + status + "&message=" + enc(message);
		ex.getResponseHeaders().set("Location", to);
		StubServer.send(ex, 302, "text/html; charset=UTF-8", html("存管系统", "<p><a href=\"" + esc(to) + "\">返回应用</a></p><script>window.location.href='"
				+ to + "';</script>").getBytes("UTF-8"));
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
