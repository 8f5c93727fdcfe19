/*
 * The stand-in's handlers that compute from the request and the store: a clinic bill's
 * precalculated fee, payment orders and their paid notices (which record the payment where the
 * app reads it back), today's registration and the appointment confirm.
 */
package stubserver;

import static stubserver.PlatformServer.map;
import static stubserver.PlatformServer.ok;
import static stubserver.PlatformServer.reply;
import static stubserver.PlatformServer.str;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Clinic {

	private final PlatformServer server;
	/** tradeNo -> the params of the order; paid ones are also in paid */
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final List<String> paid = new ArrayList<String>();
	private int precalculated;

	Clinic(PlatformServer server) {
		this.server = server;
		server.handlers.put("auth/pay/getPrecalculatedFee", this::precalculate);
		server.handlers.put("pay/createPaymentOrder", this::order);
		server.handlers.put("pay/notifyPayResult", this::notifyPaid);
		server.handlers.put("auth/registerToday/registerPayFee", this::register);
		server.handlers.put("auth/appoint/pub/confirmAppointment", this::confirm);
		server.handlers.put("auth/queue/call/other", this::searchQueues);
	}

	/** The sum of the unpaid fees named by feeNo ("F001|F004") of the hospital's patient; named fees not unpaid are duplicated. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> precalculate(Map<String, String> params, Map<String, Object> user) {
		List<Object> duplicated = new ArrayList<Object>(Arrays.asList(str(params.get("feeNo")).split("\\|")));
		BigDecimal sum = money("0");
		for (Map<String, Object> bill : list("auth/pay/getUnpayedList"))
			if (str(bill.get("orgId")).equals(params.get("orgId")) && str(bill.get("patientId")).equals(params.get("patientId")))
				for (Object fee : (List<Object>) bill.get("feeRecords"))
					if (duplicated.remove(str(((Map<String, Object>) fee).get("feeNo"))))
						sum = sum.add(money(((Map<String, Object>) fee).get("totalFee")));
		Map<String, Object> out = new LinkedHashMap<String, Object>((Map<String, Object>) server.data.get("auth/pay/getPrecalculatedFee"));
		out.put("precalId", "PRE" + (++precalculated));
		out.put("totalFee", sum.toPlainString());
		out.put("selfPay", sum.toPlainString());
		out.put("items", Arrays.asList(map("displayName", "医保统筹支付", "value", "0.00"), map("displayName", "个人自付", "value", sum.toPlainString())));
		out.put("duplicated", duplicated);
		return reply(1, "成功", out);
	}

	private Map<String, Object> order(Map<String, String> params, Map<String, Object> user) {
		String tradeNo = String.format("T%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), orders.size() + 1);
		orders.put(tradeNo, params);
		return reply(1, "成功", map("tradeNo", tradeNo, "tradeInfo", "hpay&" + str(params.get("merchantno")) + "&ORDER-" + tradeNo));
	}

	/** The pay channel reported the order paid: a deposit (tradeType 01), clinic fees (02) or a registration fee (04) are recorded once. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> notifyPaid(Map<String, String> params, Map<String, Object> user) {
		Map<String, String> order = orders.get(params.get("tradeNo"));
		if (order == null)
			return reply(0, "没有找到该订单", null);
		if (!paid.contains(params.get("tradeNo"))) {
			paid.add(params.get("tradeNo"));
			List<Object> fees = (List<Object>) ((Map<String, Object>) Json.parse(order.get("feeList"))).get("feeList");
			if ("01".equals(order.get("tradeType")))
				deposit(order, str(((Map<String, Object>) fees.get(0)).get("feeNo")), user);
			else if ("02".equals(order.get("tradeType")))
				clinic(order, fees);
			else if ("04".equals(order.get("tradeType")))
				registerPaid(order, str(((Map<String, Object>) fees.get(0)).get("feeNo")), user);
		}
		return reply(1, "成功", "1");
	}

	/** A top-up of stay zyh: a row of its deposit history and bill, and its paid total. */
	@SuppressWarnings("unchecked")
	private void deposit(Map<String, String> order, String zyh, Map<String, Object> user) {
		BigDecimal amount = money(order.get("selfPay"));
		boolean alipay = "02".equals(order.get("payType"));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		Map<String, Object> history = find(list("auth/hospitalization/getHistoryDepositDetail"), "zyh", zyh);
		if (history != null)
			((List<Object>) history.get("jkjllist")).add(map("jkje", amount.toPlainString(), "jkrq", time, "sjhm", user == null ? "" : str(user.get("mobile")),
					"jkfs", alipay ? "2" : "1", "jkfsname", alipay ? "支付宝缴费" : "微信缴费"));
		Map<String, Object> bill = find(list("auth/hospitalization/getDepositBill"), "inpatientSerialVo", zyh);
		if (bill != null) {
			((List<Object>) bill.get("records")).add(map("payedTime", time, "payedType", alipay ? "2" : "1", "payedAmount", amount.toPlainString()));
			bill.put("payedAmount", money(bill.get("payedAmount")).add(amount).toPlainString());
		}
		Map<String, Object> stay = find(list("auth/hospitalization/getZYBRinfo"), "zyh", zyh);
		if (stay != null)
			stay.put("jkje", money(stay.get("jkje")).add(amount).toPlainString());
	}

	/** Paid clinic fees leave the unpaid list (a bill left empty with them) and become a paid record with its invoice. */
	@SuppressWarnings("unchecked")
	private void clinic(Map<String, String> order, List<Object> paidFees) {
		List<String> nos = new ArrayList<String>();
		for (Object fee : paidFees)
			nos.add(str(((Map<String, Object>) fee).get("feeNo")));
		List<Object> feelist = new ArrayList<Object>();
		List<String> types = new ArrayList<String>();
		List<String> codes = new ArrayList<String>();
		Map<String, Object> patient = null;
		for (Iterator<Map<String, Object>> bills = list("auth/pay/getUnpayedList").iterator(); bills.hasNext(); ) {
			Map<String, Object> bill = bills.next();
			List<Object> fees = (List<Object>) bill.get("feeRecords");
			for (Iterator<Object> it = fees.iterator(); it.hasNext(); ) {
				Map<String, Object> fee = (Map<String, Object>) it.next();
				if (!str(bill.get("orgId")).equals(order.get("orgId")) || !nos.contains(str(fee.get("feeNo"))))
					continue;
				it.remove();
				patient = bill;
				Map<String, Object> detail = find(list("auth/pay/getFeeDetail"), "feeNo", str(fee.get("feeNo")));
				feelist.add(map("feeName", fee.get("feeType"), "doctorName", bill.get("doctorName"), "details", detail == null ? new ArrayList<Object>() : detail.get("details")));
				types.add(str(fee.get("feeType")));
				codes.add(str(fee.get("feeTypeCode")));
			}
			if (fees.isEmpty())
				bills.remove();
		}
		if (patient == null)
			return;
		List<Map<String, Object>> invoices = list("auth/pay/getPayedDetail");
		String fphm = String.format("FP%04d", invoices.size() + 1);
		String total = money(order.get("selfPay")).toPlainString();
		invoices.add(map("fphm", fphm, "brxm", patient.get("brxm"), "brxb", patient.get("brxb"), "brxz", "自费", "fphjje", total, "mzhm", patient.get("mzhm"), "feelist", feelist));
		List<Object> records = (List<Object>) ((Map<String, Object>) server.data.get("auth/pay/getPayedList")).get("fpxxlist");
		records.add(map("fphm", fphm, "totalfee", total, "payeddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "zfpb", "0",
				"jgmc", String.join("、", types), "mzxh", String.format("MX%03d", records.size() + 1), "mzhm", patient.get("mzhm"),
				"jgid", order.get("orgId"), "sfzh", patient.get("idCard"), "feeTypeCode", codes.get(0)));
	}

	/** Today's registration at hospital orgId, department ksdm, on card mzhm for the user: stored with the next visit number. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> register(Map<String, String> params, Map<String, Object> user) {
		Map<String, Object> dept = dept(params.get("orgId"), "deptId", params.get("ksdm"));
		Map<String, String> p = named(params, params.get("orgId"), dept);
		if (p == null)
			return reply(0, "没有找到该科室", null);
		int next = 1;
		for (Map<String, Object> a : list("auth/appoint/pub/listAppointment"))
			if (str(a.get("hosNo")).equals(params.get("orgId")) && str(a.get("deptNo")).equals(params.get("ksdm")))
				next = Math.max(next, Integer.parseInt(str(a.get("jzhm"))) + 1);
		p.put("jzhm", String.valueOf(next));
		Map<String, Object> added = server.rules("auth/registerToday/registerPayFee", p, user);
		if (!ok(added))
			return added;
		Map<String, Object> item = (Map<String, Object>) added.get("data");
		return reply(1, str(added.get("msg")), map("hosname", item.get("hosNm"), "ksmc", item.get("deptNm"), "brxm", item.get("patNm"),
				"jzhm", item.get("jzhm"), "ghje", money(dept.get("ghFee")).add(money(dept.get("zlFee"))).toPlainString(),
				"ghsj", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "mzhm", item.get("mzhm"), "orgId", item.get("hosNo")));
	}

	/** A paid registration fee (feeNo: the department ksdm): registered as registerPayFee does, on the user's card of that hospital. */
	private void registerPaid(Map<String, String> order, String ksdm, Map<String, Object> user) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("orgId", order.get("orgId"));
		p.put("ksdm", ksdm);
		p.put("mzhm", "");
		for (Map<String, Object> card : list("auth/ainfo/card/list"))
			if (user != null && str(card.get("uid")).equals(str(user.get("id"))) && str(card.get("source")).equals(order.get("orgId")))
				p.put("mzhm", str(card.get("cardnum")));
		register(p, user);
	}

	/** An appointment at hospital host, department deptId: stored with their names by its rule. */
	private Map<String, Object> confirm(Map<String, String> params, Map<String, Object> user) {
		Map<String, String> p = named(params, params.get("host"), dept(params.get("host"), "deptNo", params.get("deptId")));
		return p == null ? reply(0, "没有找到该科室", null) : server.rules("auth/appoint/pub/confirmAppointment", p, user);
	}

	/** The queues (sub-departments, with queueId and PBID) of hospital oid whose name holds keyword. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> searchQueues(Map<String, String> params, Map<String, Object> user) {
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> dept : list("auth/pop/queuecall/queueCallList"))
			if (str(dept.get("hospitalNo")).equals(params.get("oid")))
				for (Object queue : (List<Object>) dept.get("child"))
					if (str(((Map<String, Object>) queue).get("deptname")).contains(str(params.get("keyword"))))
						found.add(queue);
		return reply(1, "成功", found);
	}

	/** The params with the names of the hospital hospitalNo and of dept, or null when either is unknown. */
	private Map<String, String> named(Map<String, String> params, String hospitalNo, Map<String, Object> dept) {
		Map<String, Object> hos = find(list("auth/appoint/pub/hospitals"), "hospitalNo", hospitalNo);
		if (hos == null || dept == null)
			return null;
		Map<String, String> p = new LinkedHashMap<String, String>(params);
		p.put("hosNm", str(hos.get("hospitalName")));
		p.put("deptNm", str(dept.get("deptName")));
		return p;
	}

	/** The department of the hospital's department list whose field equals value. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> dept(String hospitalNo, String field, String value) {
		Map<String, Object> hos = find(list("auth/registerToday/getDeptList"), "hospitalNo", hospitalNo);
		return hos == null ? null : find((List<Map<String, Object>>) (Object) hos.get("deptlist"), field, value);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String method) {
		return (List<Map<String, Object>>) server.data.get(method);
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String field, String value) {
		for (Map<String, Object> o : items)
			if (str(o.get(field)).equals(value))
				return o;
		return null;
	}

	private static BigDecimal money(Object o) {
		return new BigDecimal(str(o)).setScale(2);
	}
}
