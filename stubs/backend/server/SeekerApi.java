// Stand-in for the app's backend, job seeker side (see Backend.java): accounts with SMS codes,
// profile, resumes, the hiring search, hiring detail, favourites and resume deliveries.
package server;

import static server.Backend.err;
import static server.Backend.ok;
import static server.Backend.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class SeekerApi {
	static final String[] PROFILE = { "name", "sex", "age", "education_id", "specialty", "work_year", "pro_code", "city_code", "area_code" };
	static final String[] RESUME = { "name", "tel", "sex", "age", "education_id", "specialty", "work_year", "work_nature", "pro_code", "city_code", "area_code" };

	static void register(Backend b) {
		Store s = b.store;
		Random random = new Random();

		b.on("JobSeeker/upsms.json", r -> {
			if (r.get("tel").isEmpty())
				return err("请输入手机号");
			String code = String.format("%04d", random.nextInt(10000));
			s.smsCodes.put(r.get("tel"), code);
			return ok("验证码已发送: " + code, new JSONObject());
		});
		b.on("JobSeeker/SignUp.json", r -> {
			if (!r.get("code").equals(s.smsCodes.get(r.get("tel"))))
				return err("验证码错误");
			if (bySeekerTel(s, r.get("tel")) != null)
				return err("该手机号已注册");
			JSONObject j = Store.blank(PROFILE);
			j.put("id", s.nextId());
			j.put("tel", r.get("tel"));
			j.put("password", r.get("password").toLowerCase());
			Store.copy(j, r, "client_id", "versionCode");
			s.seekers.put(j.getString("id"), j);
			return ok("注册成功", Store.obj("id", j.getString("id")));
		});
		b.on("JobSeeker/login.json", r -> {
			JSONObject j = bySeekerTel(s, r.get("tel"));
			if (j == null || !j.getString("password").equalsIgnoreCase(r.get("password")))
				return err("手机号或密码错误");
			Store.copy(j, r, "client_id", "versionCode");
			return ok("登录成功", Store.obj("id", j.getString("id")));
		});
		b.on("JobSeeker/findPassword.json", r -> {
			JSONObject j = bySeekerTel(s, r.get("tel"));
			if (!r.get("code").equals(s.smsCodes.get(r.get("tel"))))
				return err("验证码错误");
			if (j == null)
				return err("该手机号未注册");
			j.put("password", Store.md5(r.get("password"))); // sent in plain text, unlike SignUp and login
			return ok("密码修改成功", new JSONObject());
		});
		b.on("JobSeeker/getmessage.json", r -> {
			JSONObject j = s.seekers.get(r.get("id"));
			if (j == null)
				return err("用户不存在");
			JSONObject data = Store.obj("tel", j.getString("tel"));
			for (String k : PROFILE)
				data.put(k, j.getString(k));
			return ok("", data);
		});
		b.on("JobSeeker/setmessage.json", r -> {
			JSONObject j = s.seekers.get(r.get("id"));
			if (j == null)
				return err("用户不存在");
			Store.copy(j, r, PROFILE);
			return ok("保存成功", new JSONObject());
		});

		b.on("jobResume/list.json", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject x : Store.newestFirst(s.resumes.values()))
				if (x.getString("jobseeker_id").equals(r.get("jobseeker_id")))
					data.add(s.resumeJson(x));
			return ok("", data);
		});
		b.on("jobResume/view.json", r -> {
			JSONObject x = s.resumes.get(r.get("resume_id"));
			return x == null ? err("简历不存在") : ok("", s.resumeJson(x));
		});
		b.on("jobResume/new.json", r -> {
			if (!s.seekers.containsKey(r.get("jobseeker_id")))
				return err("请先登录");
			JSONObject x = Store.blank(RESUME);
			x.put("id", s.nextId());
			x.put("jobseeker_id", r.get("jobseeker_id"));
			Store.copy(x, r, RESUME);
			saveResume(x, r);
			String video = r.media("resume_video"), image = r.media("resume_image");
			x.put("video_path", video == null ? "" : video);
			x.put("image_path", image == null ? "" : image);
			x.put("simage_path", x.getString("image_path"));
			x.put("created_at", Store.now());
			s.resumes.put(x.getString("id"), x);
			return ok("发布成功", Store.obj("resume_id", x.getString("id")));
		});
		b.on("jobResume/Edit.json", r -> {
			JSONObject x = s.resumes.get(r.get("resume_id"));
			if (x == null)
				return err("简历不存在");
			Store.copy(x, r, RESUME);
			// one editor sends both lists empty unless re-picked: keep them then
			saveResume(x, r.get("job_ids").isEmpty() && r.get("industry_job_ids").isEmpty() ? null : r);
			String video = r.media("resume_video"), image = r.media("resume_image");
			if (video != null)
				x.put("video_path", video);
			if (image != null) {
				x.put("image_path", image);
				x.put("simage_path", image);
			}
			return ok("修改成功", Store.obj("resume_id", x.getString("id")));
		});
		b.on("jobResume/delete.json", r -> {
			if (s.resumes.remove(r.get("resume_id")) == null)
				return err("简历不存在");
			s.pushes.removeIf(p -> p.getString("resume_id").equals(r.get("resume_id")));
			s.companyFavorites.removeIf(f -> f.getString("resume_id").equals(r.get("resume_id")));
			return ok("删除成功", new JSONObject());
		});

		b.on("Search/jobseekerSearch.json", r -> {
			JSONArray jobs = Store.ids(r.get("job_ids")), inds = Store.ids(r.get("industry_job_ids"));
			List<JSONObject> found = new ArrayList<>(), online = new ArrayList<>();
			for (JSONObject h : Store.newestFirst(s.hirings.values())) {
				if (!h.getString("status").equals("0"))
					continue;
				JSONObject v = s.hiringJson(h);
				online.add(v);
				String industry = s.companies.get(h.getString("company_id")).getString("industry_job_id");
				if (Store.inCity(r.get("city_code"), v.getString("city_code"))
						&& (jobs.isEmpty() && inds.isEmpty() || jobs.contains(h.getString("job_id")) || inds.contains(industry)))
					found.add(v);
			}
			JSONObject res = page(r, found.isEmpty() ? online : found);
			res.put("result_status", found.isEmpty() ? "recommend" : "");
			return res;
		});
		b.on("jobSeeker/companyView.json", r -> {
			JSONObject h = s.hirings.get(r.get("company_hiring_id"));
			if (h == null)
				return err("招聘信息不存在");
			JSONObject v = s.hiringJson(h);
			boolean pushed = s.pushes.stream().anyMatch(p -> p.getString("company_hiring_id").equals(r.get("company_hiring_id"))
					&& p.getString("jobseeker_id").equals(r.get("jobseeker_id")));
			v.put("push_status", pushed ? "1" : "0");
			return ok("", v);
		});

		b.on("jobseekerFavorite/up.json", r -> {
			if (!s.seekers.containsKey(r.get("jobseeker_id")))
				return err("请先登录");
			if (!s.hirings.containsKey(r.get("company_hiring_id")))
				return err("招聘信息不存在");
			if (seekerFavorite(s, r) != null)
				return ok("已收藏", new JSONObject());
			s.seekerFavorites.add(Store.obj("jobseeker_id", r.get("jobseeker_id"), "company_hiring_id", r.get("company_hiring_id"), "created_at", Store.now()));
			return ok("收藏成功", new JSONObject());
		});
		b.on("jobseekerFavorite/list.json", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject f : Store.newestFirst(s.seekerFavorites))
				if (f.getString("jobseeker_id").equals(r.get("jobseeker_id")) && s.hirings.containsKey(f.getString("company_hiring_id")))
					rows.add(s.hiringJson(s.hirings.get(f.getString("company_hiring_id"))));
			return page(r, rows);
		});
		b.on("jobseekerFavorite/delete.json", r -> s.seekerFavorites.remove(seekerFavorite(s, r)) ? ok("删除成功", new JSONObject()) : err("未收藏"));

		b.on("companyResume/pushResumeCompanyHiring.json", r -> {
			JSONObject h = s.hirings.get(r.get("company_hiring_id")), x = s.resumes.get(r.get("resume_id"));
			if (h == null || x == null)
				return err("招聘信息或简历不存在");
			if (s.pushes.stream().anyMatch(p -> p.getString("company_hiring_id").equals(r.get("company_hiring_id"))
					&& p.getString("resume_id").equals(r.get("resume_id"))))
				return err("您已投递过该职位，请勿重复投递");
			s.pushes.add(Store.obj("id", s.nextId(), "company_hiring_id", r.get("company_hiring_id"), "resume_id", r.get("resume_id"),
					"jobseeker_id", x.getString("jobseeker_id"), "company_id", h.getString("company_id"), "push_create_time", Store.now()));
			return ok("投递成功", new JSONObject());
		});
		b.on("companyResume/pushResumeCompanyList.json", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : Store.newestFirst(s.pushes))
				if (p.getString("jobseeker_id").equals(r.get("jobseeker_id")) && s.hirings.containsKey(p.getString("company_hiring_id"))) {
					JSONObject v = s.hiringJson(s.hirings.get(p.getString("company_hiring_id")));
					v.put("push_create_time", p.getString("push_create_time"));
					v.put("resume_create_time", s.resumes.get(p.getString("resume_id")).getString("created_at"));
					rows.add(v);
				}
			return page(r, rows);
		});
	}

	/** Sets job_ids and industry_job_ids from the request (null: keeps them) and the sex code the lists need. */
	private static void saveResume(JSONObject x, Backend.Req r) {
		if (r != null) {
			x.put("job_ids", Store.ids(r.get("job_ids")));
			x.put("industry_job_ids", Store.ids(r.get("industry_job_ids")));
		}
		if (!x.getString("sex").matches("[123]"))
			x.put("sex", "1");
	}

	private static JSONObject bySeekerTel(Store s, String tel) {
		for (JSONObject j : s.seekers.values())
			if (j.getString("tel").equals(tel))
				return j;
		return null;
	}

	private static JSONObject seekerFavorite(Store s, Backend.Req r) {
		for (JSONObject f : s.seekerFavorites)
			if (f.getString("jobseeker_id").equals(r.get("jobseeker_id")) && f.getString("company_hiring_id").equals(r.get("company_hiring_id")))
				return f;
		return null;
	}
}
