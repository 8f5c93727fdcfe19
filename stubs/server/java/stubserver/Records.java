/*
 * Methods of the platform stand-in whose answer is computed from the request and the store: the
 * TCM body test's scores, taking a vaccination number, adding a family member, asking a doctor
 * and reading messages. README.md beside this folder describes each.
 */
package stubserver;

import static stubserver.PlatformServer.find;
import static stubserver.PlatformServer.map;
import static stubserver.PlatformServer.ok;
import static stubserver.PlatformServer.reply;
import static stubserver.PlatformServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
class Records {

	/** The constitutions by type id 2-10, as getTcmQuestions' plsx names them. */
	private static final List<String> TYPES = Arrays.asList("阳虚质", "阴虚质", "气虚质", "痰湿质", "湿热质", "血瘀质", "特禀质", "气郁质", "平和质");
	private static final long BALANCED = 10;

	private final PlatformServer server;

	private Records(PlatformServer server) {
		this.server = server;
	}

	static void register(PlatformServer server) {
		Records r = new Records(server);
		server.handlers.put("ChiPhysique/getTcmResults", r::tcmResults);
		server.handlers.put("auth/immune/getNo", r::takeNumber);
		server.handlers.put("auth/family/add", r::addMember);
		server.handlers.put("auth/doctoradvisory/addAdvisory", r::addAdvisory);
		server.handlers.put("auth/msg/detail", r::readMessages);
		server.handlers.put("auth/msg/list", r::messageKinds);
	}

	/**
	 * Scores each constitution from the answers num ({questionId: optionId}): (sum of its items'
	 * scores - items) / (items * 4) * 100, 平和质's items by the option's inverseScore where it
	 * has one; stores the record and its scores in the history of userId.
	 */
	private Map<String, Object> tcmResults(Map<String, String> params, Map<String, Object> user) {
		Object num = str(params.get("num")).isEmpty() ? null : Json.parse(params.get("num"));
		if (!(num instanceof Map))
			return reply(0, "请完成答题", null);
		Map<Long, long[]> sums = new TreeMap<Long, long[]>();
		for (Object q : (List<Object>) ((Map<String, Object>) server.data.get("ChiPhysique/getTcmQuestions")).get("questions")) {
			Map<String, Object> question = (Map<String, Object>) q;
			long type = Long.parseLong(str(question.get("plsx")));
			for (Object o : (List<Object>) question.get("options")) {
				Map<String, Object> option = (Map<String, Object>) o;
				if (!str(option.get("optionId")).equals(str(((Map<String, Object>) num).get(str(question.get("wtxh"))))))
					continue;
				long[] sum = sums.computeIfAbsent(type, k -> new long[2]);
				sum[0] += Long.parseLong(str(option.get(type == BALANCED && option.containsKey("inverseScore") ? "inverseScore" : "score")));
				sum[1]++;
			}
		}
		long biased = 0;
		Map<Long, Long> scores = new TreeMap<Long, Long>();
		for (Map.Entry<Long, long[]> e : sums.entrySet()) {
			scores.put(e.getKey(), Math.round((e.getValue()[0] - e.getValue()[1]) * 100.0 / (e.getValue()[1] * 4)));
			if (e.getKey() != BALANCED)
				biased = Math.max(biased, scores.get(e.getKey()));
		}
		// a biased type: 是 from 40, 倾向是 from 30; 平和质: 是 from 60 with every other below 30, 基本是 with every other below 40
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Long, Long> e : scores.entrySet()) {
			long score = e.getValue();
			long state = e.getKey() == BALANCED ? (score >= 60 && biased < 30 ? 1 : score >= 60 && biased < 40 ? 2 : 0) : (score >= 40 ? 1 : score >= 30 ? 2 : 0);
			rows.add(map("fileId", e.getKey(), "score", score, "state", state));
		}
		rows.sort((a, b) -> Long.compare((Long) b.get("score"), (Long) a.get("score")));
		// the main type: 平和质 when it is judged so or no biased type is, else the highest biased type judged
		String title = TYPES.get(TYPES.size() - 1);
		boolean balanced = false;
		List<String> judged = new ArrayList<String>();
		for (Map<String, Object> row : rows)
			if (row.get("fileId").equals(BALANCED))
				balanced = !row.get("state").equals(0L);
			else if (!row.get("state").equals(0L))
				judged.add(str(row.get("fileId")));
		if (!balanced && !judged.isEmpty())
			title = TYPES.get(Integer.parseInt(judged.get(0)) - 2);
		Map<String, String> record = new LinkedHashMap<String, String>(params);
		record.put("recordDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		record.put("title", title);
		if (!judged.isEmpty())
			record.put("subordinatePhysique", String.join(",", judged));
		Map<String, Object> added = server.rules("ChiPhysique/getTcmResults", record, user);
		if (!ok(added))
			return added;
		List<Object> results = (List<Object>) server.data.get("ChiPhysique/getPhysiqueHistoryResult");
		for (Map<String, Object> row : rows)
			results.add(map("resultId", PlatformServer.newKey(results, "resultId"), "recordId", ((Map<String, Object>) added.get("data")).get("recordId"),
					"physiqueType", str(row.get("fileId")), "exchangeCore", row.get("score"), "identifyResult", row.get("state")));
		return reply(1, "提交成功", rows);
	}

	/** Takes a number by the rule, then lowers that source's remaining count. */
	private Map<String, Object> takeNumber(Map<String, String> params, Map<String, Object> user) {
		Map<String, Object> r = server.rules("auth/immune/getNo", params, user);
		if (ok(r))
			for (Object o : (List<Object>) server.data.get("auth/immune/listSource")) {
				Map<String, Object> source = (Map<String, Object>) o;
				if (str(source.get("hospitalId")).equals(params.get("hospitalId")) && str(source.get("sourceid")).equals(params.get("sourceId")))
					source.put("surpluscount", (Long) source.get("surpluscount") - 1);
			}
		return r;
	}

	/** Adds the member by the rule, with the fields the list's items have besides those the app sends. */
	private Map<String, Object> addMember(Map<String, String> params, Map<String, Object> user) {
		Map<String, Object> r = server.rules("auth/family/add", params, user);
		if (!ok(r))
			return r;
		Map<String, Object> m = (Map<String, Object>) r.get("data");
		for (String[] same : new String[][] {{"realname", "personName"}, {"sexcode", "sex"}, {"birthdate", "dob"}, {"mobile", "phoneNo"}, {"avatar", "avatar"}}) {
			m.put(same[0], str(m.get(same[0])));
			m.put(same[1], m.get(same[0]));
		}
		m.put("mpiId", "MPI" + m.get("uid") + String.format("%03d", Long.parseLong(str(m.get("id")))));
		m.put("certificate", map("certificateNo", str(m.get("idcard")), "certificateType", str(m.get("cardtype")),
				"source", str(m.get("nationality"))));
		return r;
	}

	/**
	 * Adds the consultation by the rule, asked now; its detail opens with the question and the photos
	 * sent (each kept as upload/consult_ID_N.jpg), and its 交流 with the question from the user to the doctor.
	 */
	private Map<String, Object> addAdvisory(Map<String, String> params, Map<String, Object> user) {
		long now = System.currentTimeMillis();
		Map<String, String> asked = new LinkedHashMap<String, String>(params);
		asked.put("advisorydate", String.valueOf(now));
		Map<String, Object> r = server.rules("auth/doctoradvisory/addAdvisory", asked, user);
		if (!ok(r))
			return r;
		Map<String, Object> detail = (Map<String, Object>) r.get("data");
		List<Object> pictures = new ArrayList<Object>();
		for (int i = 1; params.containsKey("picture" + i); i++) {
			String name = "upload/consult_" + detail.get("id") + "_" + i + ".jpg";
			server.files.put(name, server.files.get("upload/" + params.get("picture" + i)));
			pictures.add(map("id", (long) i, "type", 1L, "typeidentify", "advisory", "fileurl", name));
		}
		for (int i = 1; params.containsKey("picture" + i); i++)
			server.files.remove("upload/" + params.get("picture" + i));
		Map<String, String> question = new LinkedHashMap<String, String>();
		Map<String, Object> doctor = find((List<Object>) server.data.get("auth/signDoctor/getHomeDoctor"), "doctorId", str(params.get("doctorid")));
		String[] fields = {"serviceRecordId", str(detail.get("id")), "contentType", "01", "content", params.get("advisory"), "voiceImageFile", "",
				"operaterType", "041", "operateUser", str(user.get("id")), "operateUserName", str(user.get("realname")), "operateUserPicture", "",
				"targetType", "031", "targetUser", str(params.get("doctorid")), "targetUserName", doctor == null ? "" : str(doctor.get("doctorName")),
				"targetUserPicture", ""};
		for (int i = 0; i < fields.length; i += 2)
			question.put(fields[i], fields[i + 1]);
		server.rules("consult.consultRecordService/sendRecord", question, user);
		List<Object> records = new ArrayList<Object>();
		records.add(map("id", Long.parseLong(str(detail.get("id"))) * 10 + 1, "type", 1L, "advisoryname", user.get("realname"),
				"content", params.get("advisory"), "contentdate", now, "doctorid", params.get("doctorid"), "pictures", pictures));
		detail.put("advisory", records);
		return r;
	}

	/** Answers the messages of a kind as they were, then marks them read. */
	private Map<String, Object> readMessages(Map<String, String> params, Map<String, Object> user) {
		Map<String, Object> r = server.rules("auth/msg/detail", params, user);
		if (!ok(r))
			return r;
		List<Object> read = new ArrayList<Object>();
		for (Object o : (List<Object>) r.get("data")) {
			read.add(new LinkedHashMap<String, Object>((Map<String, Object>) o));
			((Map<String, Object>) o).put("status", 1L);
		}
		r.put("data", read);
		return r;
	}

	/** The user's message kinds, each counting its unread messages. */
	private Map<String, Object> messageKinds(Map<String, String> params, Map<String, Object> user) {
		Map<String, Object> r = server.rules("auth/msg/list", params, user);
		if (ok(r))
			for (Object o : (List<Object>) r.get("data")) {
				Map<String, Object> kind = (Map<String, Object>) o;
				long unread = 0;
				for (Object m : (List<Object>) server.data.get("auth/msg/detail")) {
					Map<String, Object> msg = (Map<String, Object>) m;
					if (msg.get("uid").equals(kind.get("uid")) && msg.get("kinds").equals(kind.get("kinds")) && msg.get("status").equals(0L))
						unread++;
				}
				kind.put("count", unread);
			}
		return r;
	}
}
