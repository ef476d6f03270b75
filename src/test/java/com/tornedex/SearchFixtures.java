package com.tornedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.PushDemoReceiver;
import com.tornedex.util.DatabaseDB;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

/** Set-up for the search, favourite and delivery tests: accounts, hirings and resumes made on the backend. */
abstract class SearchFixtures extends Harness {
	static final Random random = new Random();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's start: MainActivity stores the base data (cities, salaries, ...) the screens read. */
	static MainActivity start() {
		MainActivity main = launch(MainActivity.class);
		// Wait until "jobs" has been stored; screens opened earlier would find no base data.
		waitFor(() -> app().getSharedPreferences("ks", 0).contains("jobs"));
		return main;
	}

	/** A form POST to the backend; returns its JSON answer, asserting success. */
	JSONObject post(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			// Each pair gets a leading '&', and substring(1) drops the first one, so at least one
			// pair is needed. Values are URL-encoded; keys are not.
			for (int i = 0; i < kv.length; i += 2)
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
			// Sending a body turns the request into a POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.substring(1).getBytes(StandardCharsets.UTF_8));
			}
			JSONObject res = JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(res.toString(), "success", res.getString("status"));
			return res;
		} catch (Exception e) {
			// Checked exceptions are wrapped, so callers need not declare them.
			throw new RuntimeException(e);
		}
	}

	static String tel() {
		// The number is 139 plus 8 zero-padded digits, e.g. 42 gives 13900000042.
		return "139" + String.format("%08d", random.nextInt(100000000));
	}

	/** A registered job seeker (password 123456); returns its id. */
	String seeker(String tel) {
		post("JobSeeker/upsms.json", "tel", tel);
		// The server gets the MD5 of "123456"; the session below keeps the plain text.
		return post("JobSeeker/SignUp.json", "tel", tel, "password", BaseActivity.MD5("123456"), "code",
				backend.store.lastSmsCode(tel)).getJSONObject("data").getString("id");
	}

	/** What JobWantedLoginActivity stores on success. */
	static void seekerSession(String id, String tel) {
		app().getSharedPreferences("ks_job", 0).edit().putString("id", id).putString("tel", tel).putString("password", "123456").commit();
	}

	/** A company in Hebei (city, area codes) of industry 301; returns its id. */
	String company(String name, String city, String area) {
		String id = post("company/signup.json", "name", name, "password", BaseActivity.MD5("123456"), "company_name", name)
				.getJSONObject("data").getString("company_id");
		// 130000 is the province shared with resume(), and 301 is the company's industry.
		post("company/setMessage.json", "company_id", id, "pro_code", "130000", "city_code", city, "area_code", area, "industry_job_id", "301");
		return id;
	}

	/** What RecruitmentLoginActivity stores on success. */
	static void companySession(String id, String name) {
		// The "tel" key holds the company name, the same name signup used.
		app().getSharedPreferences("ks_recruitment", 0).edit().putString("company_id", id).putString("company_name", name)
				.putString("tel", name).putString("password", "123456").commit();
	}

	/** An online hiring for the job, with the splash media as its video and cover; returns its id. */
	String hiring(String companyId, String jobId) {
		String id = post("companyHiring/new.json", "company_id", companyId, "job_id", jobId, "work_sex", "2", "salary_id", "4",
				"education_id", "3", "work_yeare", "3", "work_nature", "1", "work_link_man", "李经理", "work_tel", "05712345678")
				.getJSONObject("data").getString("company_hiring_id");
		synchronized (backend.store) {
			// The store is changed under its lock, overwriting the media paths the backend set.
			withMedia(backend.store.hirings.get(id));
		}
		return id;
	}

	/** A resume in Hebei for the jobs and industry 101, with the splash media; returns its id. */
	String resume(String seekerId, String name, String city, String area, String jobIds) {
		// work_year goes as the text "3年", not a bare number.
		String id = post("jobResume/new.json", "jobseeker_id", seekerId, "name", name, "tel", "13800001111", "sex", "2", "age", "26",
				"education_id", "3", "specialty", "计算机", "work_year", "3年", "work_nature", "3", "pro_code", "130000", "city_code", city,
				"area_code", area, "job_ids", jobIds, "industry_job_ids", "101").getJSONObject("data").getString("resume_id");
		synchronized (backend.store) {
			withMedia(backend.store.resumes.get(id));
		}
		return id;
	}

	private void withMedia(JSONObject o) {
		o.put("video_path", backend.url() + "media/splash.mp4");
		o.put("image_path", backend.url() + "media/splash.jpg");
		o.put("simage_path", backend.url() + "media/splash.jpg");
	}

	/** The one job picked in the search form, as the picker keeps it ("job" for job seekers, "recruitment" for companies). */
	static void pickJob(String db, String jobId, String title) {
		Map<String, Object> m = new HashMap<>();
		m.put("job_name", title);
		m.put("job_ids", jobId);
		m.put("groupPosition", "0");
		m.put("childPosition", "0");
		m.put("position", "0");
		DatabaseDB sql = new DatabaseDB(app(), db);
		// Clear the picks first, so the form holds only this job.
		sql.deleteJob();
		sql.saveJob(m);
		sql.close();
	}

	/** Hands PushDemoReceiver a Getui payload and returns the intents of the notification it shows. */
	static Intent[] push(String payload) {
		Intent intent = new Intent(app(), PushDemoReceiver.class);
		Bundle b = new Bundle();
		b.putInt("action", 10001);
		b.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
		intent.putExtras(b);
		new PushDemoReceiver().onReceive(app(), intent);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver's notification has id 0; return what its PendingIntent would start.
		return shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntents();
	}

	static int rows(ListView list) {
		// -1 means the list has not loaded; 0 means it is empty. Header and footer are not
		// counted.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int i) {
		// With no view to reuse, the row is built fresh, whether or not it is on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Let the click's effects run before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
