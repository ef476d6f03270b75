// Stand-in for the app's backend data (see Backend.java): everything is held in memory in these
// public fields, which tests may read (lock on the Store while the server is in use), plus the base
// data of basedata.json and the JSON views the endpoints answer with.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	/** Job seekers by id: id, tel, password (md5 hex), client_id, versionCode and the profile fields. */
	public final Map<String, JSONObject> seekers = new LinkedHashMap<>();
	/** Resumes by id: id, jobseeker_id, profile copies, work_nature, job_ids and industry_job_ids (arrays of ids), media URLs, created_at. */
	public final Map<String, JSONObject> resumes = new LinkedHashMap<>();
	/** Companies by company_id: name (login), password (md5 hex), company_name, business_file, profile fields, media URLs. */
	public final Map<String, JSONObject> companies = new LinkedHashMap<>();
	/** Hirings by company_hiring_id: company_id, job_id, work_* fields, media URLs, status ("0" online, "1" offline), created_at. */
	public final Map<String, JSONObject> hirings = new LinkedHashMap<>();
	/** Deliveries: company_hiring_id, resume_id, jobseeker_id, company_id, push_create_time. */
	public final List<JSONObject> pushes = new ArrayList<>();
	/** jobseeker_id, company_hiring_id, created_at. */
	public final List<JSONObject> seekerFavorites = new ArrayList<>();
	/** company_id, resume_id, created_at. */
	public final List<JSONObject> companyFavorites = new ArrayList<>();
	/** uuid, brand, os sent by openImage/index.json. */
	public final List<JSONObject> devices = new ArrayList<>();
	/** tel -> the last SMS code sent (its upsms reply carries it too). */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** Update info of openImage/index.json; set versionId higher than the app's versionCode to offer an update. */
	public volatile String versionId = "1", versionInfo = "", androidDown;
	/** basedata.json: list, city, career, industriy, about. */
	public final JSONObject base;
	private final String url;
	private int seq;

	Store(String url) {
		this.url = url;
		androidDown = url + "media/tornedex.apk";
		try (InputStream in = Store.class.getResourceAsStream("/basedata.json")) {
			base = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (Exception e) {
			throw new RuntimeException("basedata.json", e);
		}
	}

	public synchronized String lastSmsCode(String tel) {
		return smsCodes.get(tel);
	}

	synchronized String nextId() {
		return String.valueOf(++seq);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** A record with all the keys set to "". */
	static JSONObject blank(String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, "");
		return o;
	}

	/** Copies those of the keys that the request carries. */
	static void copy(JSONObject to, Backend.Req r, String... keys) {
		for (String k : keys)
			if (r.has(k))
				to.put(k, r.get(k));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}

	/** The ids of a comma-joined parameter, without empty and "null" tokens. */
	static JSONArray ids(String csv) {
		JSONArray a = new JSONArray();
		for (String t : csv.split(","))
			if (!t.trim().isEmpty() && !t.trim().equals("null"))
				a.add(t.trim());
		return a;
	}

	static <T> List<T> newestFirst(Collection<T> c) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		return l;
	}

	/** An empty, "0" or "null" city means no city filter. */
	static boolean inCity(String want, String have) {
		return want.isEmpty() || want.equals("0") || want.equals("null") || want.equals(have);
	}

	/** Title of a third-level job_id of the career tree, "" if unknown. */
	String jobTitle(String id) {
		for (Object c : base.getJSONArray("career"))
			for (Object w : ((JSONObject) c).getJSONArray("works"))
				for (Object j : ((JSONObject) w).getJSONArray("job"))
					if (((JSONObject) j).getString("job_id").equals(id))
						return ((JSONObject) j).getString("job_title");
		return "";
	}

	/** {industriy_id, title} of an industriy_job_id, "" if unknown. */
	String[] industry(String id) {
		for (Object i : base.getJSONArray("industriy"))
			for (Object j : ((JSONObject) i).getJSONArray("industriy_job"))
				if (((JSONObject) j).getString("industriy_job_id").equals(id))
					return new String[] { ((JSONObject) i).getString("industriy_id"), ((JSONObject) j).getString("industriy_job_title") };
		return new String[] { "", "" };
	}

	/** A hiring as every screen reads it: joined with its company's name and address and its job title. */
	JSONObject hiringJson(JSONObject h) {
		JSONObject c = companies.getOrDefault(h.getString("company_id"), new JSONObject());
		JSONObject o = h.clone();
		for (String k : new String[] { "company_name", "pro_code", "city_code", "area_code" })
			o.put(k, c.getString(k) == null ? "" : c.getString(k));
		o.put("job_title", jobTitle(h.getString("job_id")));
		o.put("company_hiring_job_title", o.getString("job_title"));
		o.put("hiring_status", h.getString("status"));
		o.put("hiring_share_path", url + "share/hiring/" + h.getString("company_hiring_id"));
		return o;
	}

	/** A resume as every screen reads it: job and industry arrays with titles and the names the lists use. */
	JSONObject resumeJson(JSONObject r) {
		JSONObject o = r.clone();
		JSONArray jobs = new JSONArray(), inds = new JSONArray();
		List<String> titles = new ArrayList<>(), indTitles = new ArrayList<>();
		for (Object id : r.getJSONArray("job_ids")) {
			titles.add(jobTitle((String) id));
			jobs.add(obj("job_id", id, "job_title", jobTitle((String) id)));
		}
		for (Object id : r.getJSONArray("industry_job_ids")) {
			indTitles.add(industry((String) id)[1]);
			inds.add(obj("industry_job_id", id, "industry_job_title", industry((String) id)[1]));
		}
		o.put("job_ids", jobs);
		o.put("industry_job_ids", inds);
		o.put("job", jobs);
		o.put("jobseeker_jobs", jobs);
		o.put("job_title", String.join(",", titles.isEmpty() ? indTitles : titles));
		o.put("resume_id", r.getString("id"));
		o.put("date", r.getString("created_at"));
		o.put("jobseeker_name", r.getString("name"));
		o.put("jobseeker_age", r.getString("age"));
		o.put("jobseeker_sex", r.getString("sex"));
		o.put("resume_share_path", url + "share/resume/" + r.getString("id"));
		return o;
	}

	/** Text of the public page a share URL points at. */
	synchronized String sharePage(String path) {
		String id = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("share/resume/") && resumes.containsKey(id)) {
			JSONObject r = resumeJson(resumes.get(id));
			return r.getString("name") + " " + r.getString("job_title");
		}
		if (path.startsWith("share/hiring/") && hirings.containsKey(id)) {
			JSONObject h = hiringJson(hirings.get(id));
			return h.getString("company_name") + " 招聘 " + h.getString("job_title");
		}
		return "";
	}
}
