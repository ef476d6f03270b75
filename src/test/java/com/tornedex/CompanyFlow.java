package com.tornedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.R;
import com.tornedex.JobWanted.Activity.JobWantedSearchListActivity;
import com.tornedex.Recruitment.Activity.RecruitmentLoginActivity;
import com.tornedex.Recruitment.Activity.RecruitmentPersonalActivity;
import com.tornedex.recorder.VideoActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** Steps the company tests share: the app's start, logging in, the recorder, pickers, dialogs and popups. */
public abstract class CompanyFlow extends Harness {
	@Before
	public void sdCardMounted() {
		// VideoActivity writes under external storage, which must be mounted for its directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Unique per run, for user names the shared backend has not seen. */
	static String unique(String prefix) {
		// nanoTime in base 36, e.g. 1000000 gives "lfls" after the prefix.
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	/** A form POST straight to the backend, for set-up data. */
	JSONObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// kv holds name/value pairs; an odd count throws. Only the values are URL-encoded.
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply is parsed as UTF-8 JSON. An error status makes getInputStream throw
		// IOException.
		return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A registered company with no profile yet; returns its company_id. */
	String newCompany(String name, String companyName) throws Exception {
		// Stores the MD5 of "secret1", computed by the app's own MD5 function.
		return post("company/signup.json", "name", name, "password", BaseActivity.MD5("secret1"), "company_name", companyName)
				.getJSONObject("data").getString("company_id");
	}

	/** A company with its profile (Beijing, industry 101) saved; returns its company_id. */
	String companyWithProfile(String name, String companyName) throws Exception {
		String id = newCompany(name, companyName);
		// City code 110100 is the one seekerSearch searches in, so this company's hirings can show
		// up there.
		post("company/setMessage.json", "company_id", id, "company_content", "做外贸", "company_scale", "20人", "address_info", "长安街2号",
				"pro_code", "110000", "city_code", "110100", "area_code", "110101", "company_tel", "01066668888",
				"company_email", "hr@example.cn", "industry_job_id", "101");
		return id;
	}

	/** A hiring posted for the company straight at the backend; returns its company_hiring_id. */
	String newHiring(String companyId, String jobId) throws Exception {
		return post("companyHiring/new.json", "company_id", companyId, "job_id", jobId, "work_sex", "3", "work_tel", "13900001111",
				"education_id", "2", "salary_id", "3", "work_yeare", "3", "work_nature", "1", "work_link_man", "王经理")
				.getJSONObject("data").getString("company_hiring_id");
	}

	/** A job seeker's search in Beijing for one occupation, as JobWantedActivity starts it; waits for the list. */
	static JobWantedSearchListActivity seekerSearch(String jobId) {
		// The city is stored as well as passed in the intent, as JobWantedActivity does.
		RuntimeEnvironment.getApplication().getSharedPreferences("ks_job", 0).edit().putString("city_code", "110100").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobWantedSearchListActivity.class).putExtra("city_code", "110100")
				.putExtra("type", "qiuzhi").putExtra("job_ids", jobId).putExtra("industry_job_ids", "");
		JobWantedSearchListActivity list = launch(JobWantedSearchListActivity.class, intent);
		// The list is ready once a header or footer has wrapped its adapter. Rows are read through
		// getWrappedAdapter.
		waitFor(() -> ((ListView) list.findViewById(R.id.jobwanted_searchlist_listview)).getAdapter() instanceof HeaderViewListAdapter);
		return list;
	}

	/** The row of the hiring in a seeker's search list, -1 when it is not listed. */
	static int row(JobWantedSearchListActivity list, String hiringId) {
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.jobwanted_searchlist_listview)).getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (((Map<?, ?>) rows.getItem(i)).get("company_id").equals(hiringId))
				return i;
		return -1;
	}

	/** The company of that login name in the backend, null when there is none. */
	JSONObject company(String name) {
		// The backend changes store on its own thread, so reads lock it.
		synchronized (backend.store) {
			return backend.store.companies.values().stream().filter(c -> c.getString("name").equals(name)).findFirst().orElse(null);
		}
	}

	/** The backend's file behind one of its media URLs. */
	File media(String url) {
		// The file name is the last path segment of the url.
		return new File(backend.mediaDir, url.substring(url.lastIndexOf('/') + 1));
	}

	/** The app's start: MainActivity with its base data stored. */
	static MainActivity start() {
		MainActivity main = launch(MainActivity.class);
		// Waits for the three base-data lists MainActivity stores in "ks". getAddress reads "city"
		// from there.
		waitFor(() -> main.getSharedPreferences("ks", 0).contains("city") && main.getSharedPreferences("ks", 0).contains("jobs")
				&& main.getSharedPreferences("ks", 0).contains("work_year"));
		return main;
	}

	/** From the start screen, "我要招聘" and log in; lands in the personal centre. */
	static RecruitmentPersonalActivity login(String name, String password) {
		MainActivity main = start();
		click(main, R.id.main_leftButton);
		RecruitmentLoginActivity login = next(RecruitmentLoginActivity.class);
		type(login, R.id.recruitment_login_phone, name);
		type(login, R.id.recruitment_login_password, password);
		click(login, R.id.recruitment_login_btn);
		return waitNext(RecruitmentPersonalActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the app to start a screen, then creates it. */
	static <T extends Activity> T waitNext(Class<T> cls) {
		// peekNextStartedActivity leaves the intent in place; next() takes it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(cls);
	}

	/** Back to a screen from one it started: its onRestart, as the system calls it. */
	static void restart(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(a);
		// idle runs the main-thread work that onRestart posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the latest dialog. */
	static void press(int which) {
		AlertDialog d = dialog();
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// null when the latest popup has been closed.
		return p.isShowing() ? p.getContentView() : null;
	}

	static void clickPopup(int id) {
		popup().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list, with the row view its adapter makes. */
	static void clickRow(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// performItemClick needs a row view, so the adapter's own one is made. The id passed is
		// the position.
		list.performItemClick(adapter.getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps child c of group g in a picker's expandable list. */
	static void clickChild(Activity picker, int g, int c) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.listparents_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// With every group collapsed, group g's child c is at flat position g + 1 + c. For g=2,
		// c=1: two group rows before it, g's own header, then child 1, giving 4.
		for (int i = 0; i < adapter.getGroupCount(); i++)
			list.collapseGroup(i);
		list.expandGroup(g);
		list.performItemClick(adapter.getChildView(g, c, false, null, list), g + 1 + c, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records with the recorder: the camera shadow writes nothing, so the test puts the file the camera would. */
	static void record(VideoActivity recorder, String content) throws Exception {
		// The path must match VideoActivity's name "company".
		click(recorder, R.id.video_start);
		File video = new File(Environment.getExternalStorageDirectory(), "kgg/audio/company.mp4");
		// The content follows a 16-byte MP4 ftyp box header. ISO_8859_1 turns each char into one
		// byte unchanged.
		Files.write(video.toPath(), ("\0\0\0\20ftypisom" + content).getBytes(StandardCharsets.ISO_8859_1));
		click(recorder, R.id.video_stop);
	}
}
