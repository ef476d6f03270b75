// Stand-in for the app's backend, company side (see Backend.java): accounts, company profile,
// hirings, the resume search, resume favourites and received resumes.
package server;

import static server.Backend.err;
import static server.Backend.ok;
import static server.Backend.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class CompanyApi {
	static final String[] PROFILE = { "company_tel", "company_email", "company_content", "company_scale", "address_info", "pro_code", "city_code", "area_code" };
	static final String[] HIRING = { "work_sex", "work_tel", "education_id", "salary_id", "work_yeare", "work_nature", "work_link_man" };

	static void register(Backend b) {
		Store s = b.store;
		Random random = new Random();

		b.on("company/signup.json", r -> {
			if (byName(s, r.get("name")) != null)
				return err("该用户名已注册");
			JSONObject c = Store.blank(PROFILE);
			for (String k : new String[] { "industry_id", "industry_job_id", "industry_job_title", "video_path", "image_path", "simage_path" })
				c.put(k, "");
			c.put("company_id", s.nextId());
			c.put("name", r.get("name"));
			c.put("password", r.get("password").toLowerCase());
			c.put("company_name", r.get("company_name"));
			String licence = r.media("business_file");
			c.put("business_file", licence == null ? "" : licence);
			Store.copy(c, r, "client_id", "versionCode");
			s.companies.put(c.getString("company_id"), c);
			return ok("注册成功", Store.obj("company_id", c.getString("company_id")));
		});
		b.on("company/login.json", r -> {
			JSONObject c = byName(s, r.get("name"));
			if (c == null || !c.getString("password").equalsIgnoreCase(r.get("password")))
				return err("用户名或密码错误");
			Store.copy(c, r, "client_id", "versionCode");
			JSONObject data = new JSONObject(true);
			for (String k : new String[] { "company_id", "company_name", "company_tel", "video_path", "image_path" })
				data.put(k, c.getString(k));
			return ok("登录成功", data);
		});
		b.on("Company/findPassword.json", r -> {
			JSONObject c = byName(s, r.get("name"));
			if (c == null || !c.getString("company_name").equals(r.get("company_name")))
				return err("账号与企业名称不符");
			String temp = String.format("%06d", random.nextInt(1000000));
			c.put("password", Store.md5(temp));
			return ok("密码已重置", Store.obj("message", "您的临时密码为 " + temp + "，请用它登录"));
		});
		b.on("company/getMessage.json", r -> {
			JSONObject c = s.companies.get(r.get("company_id"));
			if (c == null)
				return err("企业不存在");
			JSONObject data = c.clone();
			data.remove("password");
			return ok("", data);
		});
		b.on("company/setMessage.json", r -> {
			JSONObject c = s.companies.get(r.get("company_id"));
			if (c == null)
				return err("企业不存在");
			Store.copy(c, r, PROFILE);
			if (r.has("industry_job_id")) {
				JSONArray ids = Store.ids(r.get("industry_job_id"));
				String id = ids.isEmpty() ? "" : ids.getString(0);
				c.put("industry_job_id", id);
				c.put("industry_id", s.industry(id)[0]);
				c.put("industry_job_title", s.industry(id)[1]);
			}
			String video = r.media("resume_video"), image = r.media("resume_image");
			if (video != null)
				c.put("video_path", video);
			if (image != null) {
				c.put("image_path", image);
				c.put("simage_path", image);
			}
			return ok("保存成功", new JSONObject());
		});

		b.on("companyHiring/list.json", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject h : Store.newestFirst(s.hirings.values()))
				if (h.getString("company_id").equals(r.get("company_id")))
					data.add(s.hiringJson(h));
			return ok("", data);
		});
		b.on("companyHiring/view.json", r -> {
			JSONObject h = s.hirings.get(r.get("company_hiring_id"));
			return h == null ? err("招聘信息不存在") : ok("", s.hiringJson(h));
		});
		b.on("companyHiring/new.json", r -> {
			JSONObject c = s.companies.get(r.get("company_id"));
			if (c == null)
				return err("企业不存在");
			JSONObject h = Store.blank(HIRING);
			h.put("company_hiring_id", s.nextId());
			h.put("company_id", c.getString("company_id"));
			Store.copy(h, r, HIRING);
			JSONArray job = Store.ids(r.get("job_id"));
			h.put("job_id", job.isEmpty() ? "" : job.getString(0));
			// empty media parts: the hiring reuses the company's video
			String video = r.media("resume_video"), image = r.media("resume_image");
			h.put("video_path", video != null ? video : c.getString("video_path"));
			h.put("image_path", image != null ? image : video != null ? "" : c.getString("image_path"));
			h.put("simage_path", image != null ? image : video != null ? "" : c.getString("simage_path"));
			h.put("status", "0");
			h.put("created_at", Store.now());
			s.hirings.put(h.getString("company_hiring_id"), h);
			return ok("发布成功", Store.obj("company_hiring_id", h.getString("company_hiring_id")));
		});
		Backend.Handler edit = r -> {
			JSONObject h = s.hirings.get(r.get("company_hiring_id"));
			if (h == null)
				return err("招聘信息不存在");
			Store.copy(h, r, HIRING);
			JSONArray job = Store.ids(r.get("job_id"));
			if (!job.isEmpty()) // the editor may send it empty: unchanged then
				h.put("job_id", job.getString(0));
			String video = r.media("resume_video"), image = r.media("resume_image");
			if (video != null)
				h.put("video_path", video);
			if (image != null) {
				h.put("image_path", image);
				h.put("simage_path", image);
			}
			return ok("修改成功", new JSONObject());
		};
		b.on("CompanyHiring/Eidt.json", edit);
		b.on("companyHiring/Edit.json", edit);
		b.on("companyHiring/delete.json", r -> {
			String id = r.get("company_hiring_id");
			if (s.hirings.remove(id) == null)
				return err("招聘信息不存在");
			s.pushes.removeIf(p -> p.getString("company_hiring_id").equals(id));
			s.seekerFavorites.removeIf(f -> f.getString("company_hiring_id").equals(id));
			return ok("删除成功", new JSONObject());
		});
		b.on("companyHiring/setUp.json", r -> setStatus(s, r, "0", "招聘已上线"));
		b.on("companyHiring/setDown.json", r -> setStatus(s, r, "1", "招聘已下线"));

		b.on("Search/companySearch.json", r -> {
			JSONArray jobs = Store.ids(r.get("job_ids")), inds = Store.ids(r.get("industry_job_ids"));
			List<JSONObject> found = new ArrayList<>(), all = new ArrayList<>();
			for (JSONObject x : Store.newestFirst(s.resumes.values())) {
				all.add(s.resumeJson(x));
				if (Store.inCity(r.get("city_code"), x.getString("city_code")) && (jobs.isEmpty() && inds.isEmpty()
						|| x.getJSONArray("job_ids").stream().anyMatch(jobs::contains)
						|| x.getJSONArray("industry_job_ids").stream().anyMatch(inds::contains)))
					found.add(s.resumeJson(x));
			}
			JSONObject res = page(r, found.isEmpty() ? all : found);
			res.put("result_status", found.isEmpty() ? "recommend" : "");
			return res;
		});
		b.on("companyFavorite/show.json", r -> resume(s, r));
		b.on("companyFavorite/up.json", r -> {
			if (!s.companies.containsKey(r.get("company_id")))
				return err("请先登录");
			if (!s.resumes.containsKey(r.get("resume_id")))
				return err("简历不存在");
			if (companyFavorite(s, r) != null)
				return ok("已收藏", new JSONObject());
			s.companyFavorites.add(Store.obj("company_id", r.get("company_id"), "resume_id", r.get("resume_id"), "created_at", Store.now()));
			return ok("收藏成功", new JSONObject());
		});
		b.on("companyFavorite/list.json", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject f : Store.newestFirst(s.companyFavorites))
				if (f.getString("company_id").equals(r.get("company_id")) && s.resumes.containsKey(f.getString("resume_id")))
					rows.add(s.resumeJson(s.resumes.get(f.getString("resume_id"))));
			return page(r, rows);
		});
		b.on("companyFavorite/delete.json", r -> s.companyFavorites.remove(companyFavorite(s, r)) ? ok("删除成功", new JSONObject()) : err("未收藏"));

		b.on("companyResume/companyGetResumeList.json", r -> {
			String hiring = r.get("company_hiring_id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : Store.newestFirst(s.pushes))
				if (p.getString("company_id").equals(r.get("company_id"))
						&& (hiring.isEmpty() || hiring.equals("0") || hiring.equals(p.getString("company_hiring_id")))) {
					JSONObject v = s.resumeJson(s.resumes.get(p.getString("resume_id")));
					v.put("company_hiring_id", p.getString("company_hiring_id"));
					v.put("push_create_time", p.getString("push_create_time"));
					rows.add(v);
				}
			return page(r, rows);
		});
		b.on("companyResume/Show.json", r -> resume(s, r));
		b.on("companyResume/Delete.json", r -> s.pushes.removeIf(p -> p.getString("resume_id").equals(r.get("resume_id")))
				? ok("删除成功", new JSONObject()) : err("记录不存在"));
	}

	private static JSONObject resume(Store s, Backend.Req r) {
		JSONObject x = s.resumes.get(r.get("resume_id"));
		return x == null ? err("简历不存在") : ok("", s.resumeJson(x));
	}

	private static JSONObject setStatus(Store s, Backend.Req r, String status, String message) {
		JSONObject h = s.hirings.get(r.get("company_hiring_id"));
		if (h == null)
			return err("招聘信息不存在");
		h.put("status", status);
		return ok(message, new JSONObject());
	}

	private static JSONObject byName(Store s, String name) {
		for (JSONObject c : s.companies.values())
			if (c.getString("name").equals(name))
				return c;
		return null;
	}

	private static JSONObject companyFavorite(Store s, Backend.Req r) {
		for (JSONObject f : s.companyFavorites)
			if (f.getString("company_id").equals(r.get("company_id")) && f.getString("resume_id").equals(r.get("resume_id")))
				return f;
		return null;
	}
}
