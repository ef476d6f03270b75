/*
 * Tests the job seeker's account and profile screens, starting from the app's first screen through
 * searchForm. Accounts are made by posting the SMS and sign-up forms straight to the backend,
 * using the code the store recorded, so login tests need no UI registration. Telephone numbers
 * come from a clock-based counter, which makes each account new. The tests fill fields with type,
 * wait for toasts or activity starts, and then check shared preferences, screen texts and the
 * backend store.
 */
package com.tornedex;

import static com.tornedex.PickersTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.CityListParentsActivity;
import com.tornedex.Activity.IndustryListParentsActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.R;
import com.tornedex.JobWanted.Activity.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue #4: the job seeker's search form, account screens, personal centre, profile and about. */
public class JobSeekerTest extends Harness {
	/**
	 * Counter appended to the clock so two numbers made in the same millisecond differ.
	 */
	static int seq;

	static String newTel() {
		// Eleven digits: 137 plus the last eight digits of millis * 10 + seq, e.g. millis 1000 and
		// seq 0 give 10000, so 13700010000.
		return String.format("137%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void toastShown(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	void post(String path, String... kv) throws Exception {
		// Builds a form-encoded body from key, value pairs, e.g. tel, 137... gives tel=137...; an
		// odd count of arguments throws ArrayIndexOutOfBoundsException.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response completes the request; HttpURLConnection throws IOException here on
		// an error status.
		c.getInputStream().readAllBytes();
	}

	/** Setup: an account made on the backend directly. */
	String account(String password) throws Exception {
		String tel = newTel();
		post("JobSeeker/upsms.json", "tel", tel);
		// Sign-up sends the MD5 of the password and the code the backend recorded for the SMS
		// request.
		post("JobSeeker/SignUp.json", "tel", tel, "password", BaseActivity.MD5(password), "code", backend.store.lastSmsCode(tel));
		return tel;
	}

	static void logIn(Activity login, String tel, String password) {
		type(login, R.id.jobwanted_login_phone, tel);
		type(login, R.id.jobwanted_login_password, password);
		click(login, R.id.jobwanted_login_btn);
	}

	static void waitStarted() {
		// Peeks without taking the intent, so nextController can still take it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/** From the app's start: the search form's login, then the personal centre it opens. */
	ActivityController<JobWantedPersonalActivity> personal() throws Exception {
		String tel = account("secret1");
		click(searchForm().get(), R.id.jobwanted_findjob_login);
		logIn(next(JobWantedLoginActivity.class), tel, "secret1");
		waitStarted();
		return nextController(JobWantedPersonalActivity.class);
	}

	static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(R.id.list_popupwindow_listview);
	}

	@Test
	public void register() {
		click(searchForm().get(), R.id.jobwanted_findjob_login);
		click(next(JobWantedLoginActivity.class), R.id.jobwanted_login_register);
		JobWantedRegisterActivity reg = next(JobWantedRegisterActivity.class);
		String tel = newTel();
		// Replacing the leading 1 with 2 makes the number fail the format check.
		type(reg, R.id.jobwanted_regsiter_phone, "2" + tel.substring(1));
		type(reg, R.id.jobwanted_regsiter_password, "secret1");
		type(reg, R.id.jobwanted_regsiter_passwordre, "secret1");
		type(reg, R.id.jobwanted_regsiter_code, "1234");
		click(reg, R.id.jobwanted_regsiter_btn);
		assertTrue(ShadowToast.showedToast("您的电话号码格式不正确！"));
		type(reg, R.id.jobwanted_regsiter_phone, tel);
		click(reg, R.id.jobwanted_regsiter_codebtn);
		// The code exists only after the SMS request reaches the backend.
		waitFor(() -> backend.store.lastSmsCode(tel) != null);
		toastShown("验证码已发送: " + backend.store.lastSmsCode(tel));
		type(reg, R.id.jobwanted_regsiter_code, "99999");
		click(reg, R.id.jobwanted_regsiter_btn);
		toastShown("验证码错误");
		type(reg, R.id.jobwanted_regsiter_code, backend.store.lastSmsCode(tel));
		click(reg, R.id.jobwanted_regsiter_btn);
		waitFor(reg::isFinishing);
		// The password must not be kept in preferences; the new account's id must be.
		assertFalse(prefs("ks_job").contains("password"));
		String id = prefs("ks_job").getString("id", "-1");
		synchronized (backend.store) {
			assertEquals(tel, backend.store.seekers.get(id).getString("tel"));
		}
	}

	@Test
	public void logInAndOut() throws Exception {
		String tel = account("secret1");
		click(searchForm().get(), R.id.jobwanted_findjob_login);
		JobWantedLoginActivity login = next(JobWantedLoginActivity.class);
		// A wrong password toasts and keeps the login screen open.
		logIn(login, tel, "secret2");
		toastShown("手机号或密码错误");
		logIn(login, tel, "secret1");
		waitStarted();
		JobWantedPersonalActivity personal = nextController(JobWantedPersonalActivity.class).get();
		assertTrue(login.isFinishing());
		assertFalse(prefs("ks_job").contains("password"));
		// A reopened login screen shows the last telephone number but an empty password.
		JobWantedLoginActivity reopened = launch(JobWantedLoginActivity.class);
		assertEquals(tel, text(reopened, R.id.jobwanted_login_phone));
		assertEquals("", text(reopened, R.id.jobwanted_login_password));
		assertEquals(tel, text(personal, R.id.jobwanted_personal_title));
		// The back key asks to exit; the negative button must leave the personal centre open.
		personal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出快试客户端吗？", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(personal.isFinishing());
		// Logging out sets the stored id back to -1 and the search form's button reads 登录 again.
		click(personal, R.id.jobwanted_personal_zhuxiao);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("-1", prefs("ks_job").getString("id", ""));
		assertEquals("登录", text(next(JobWantedActivity.class), R.id.jobwanted_findjob_login));
	}

	@Test
	public void resetPassword() throws Exception {
		String tel = account("secret1");
		click(searchForm().get(), R.id.jobwanted_findjob_login);
		JobWantedLoginActivity login = next(JobWantedLoginActivity.class);
		click(login, R.id.jobwanted_login_wangjimima);
		JobWantedForgetPasswordActivity reset = next(JobWantedForgetPasswordActivity.class);
		type(reset, R.id.jobwanted_password_phone, tel);
		click(reset, R.id.jobwanted_password_codebtn);
		waitFor(() -> ShadowToast.showedToast("验证码已发送: " + backend.store.lastSmsCode(tel)));
		type(reset, R.id.jobwanted_password_code, backend.store.lastSmsCode(tel));
		type(reset, R.id.jobwanted_password_password, "newpass1");
		type(reset, R.id.jobwanted_password_passwordre, "newpass1");
		click(reset, R.id.jobwanted_password_btn);
		waitFor(reset::isFinishing);
		assertTrue(ShadowToast.showedToast("密码修改成功"));
		// The login screen stayed open under the reset screen, so it is used again with the new
		// password.
		logIn(login, tel, "newpass1");
		waitStarted();
		nextController(JobWantedPersonalActivity.class);
	}

	@Test
	public void editProfile() throws Exception {
		JobWantedPersonalActivity personal = personal().get();
		click(personal, R.id.jobwanted_personal_myinfor);
		JobWantedMyInforActivity info = next(JobWantedMyInforActivity.class);
		// Eleven characters of telephone text means the profile has loaded.
		waitFor(() -> text(info, R.id.jobwanted_myinfor_tel).length() == 11);
		assertEquals("", text(info, R.id.jobwanted_myinfor_name));
		click(info, R.id.jobwanted_myinfor_edit);
		type(info, R.id.jobwanted_myinfor_name, "张三");
		click(info, R.id.jobwanted_myinfor_woman);
		type(info, R.id.jobwanted_myinfor_age, "28");
		click(info, R.id.jobwanted_myinfor_education);
		item(popupList(), 2); // 本科
		type(info, R.id.jobwanted_myinfor_specialty, "计算机");
		type(info, R.id.jobwanted_myinfor_year, "3");
		click(info, R.id.jobwanted_myinfor_address);
		// Choosing a province then dismissing the popup abandons the address choice.
		item(popupList(), 0); // 北京市, then the back key or a touch outside closes the picker
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(info, R.id.jobwanted_myinfor_address);
		ListView regions = popupList();
		// Province, city and district are picked in the same popup list, which is refilled after
		// each level.
		item(regions, 2); // 浙江省
		item(regions, 0); // 杭州市
		item(regions, 1); // 西湖区
		assertEquals("浙江省杭州市西湖区", text(info, R.id.jobwanted_myinfor_address));
		click(info, R.id.jobwanted_myinfor_address);
		// Leaving the second level through the popup's back icon must keep the address already
		// chosen.
		item(popupList(), 0); // 北京市, then the picker's back icon
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_popupwindow_back).performClick();
		click(info, R.id.jobwanted_myinfor_edit);
		// Clicking edit again saves, and the button text returns to 编辑.
		toastShown("保存成功");
		assertEquals("编辑", text(info, R.id.jobwanted_myinfor_edit));
		click(info, R.id.jobwanted_myinfor_back);
		click(personal, R.id.jobwanted_personal_myinfor);
		JobWantedMyInforActivity again = next(JobWantedMyInforActivity.class);
		waitFor(() -> text(again, R.id.jobwanted_myinfor_name).equals("张三"));
		assertEquals("28", text(again, R.id.jobwanted_myinfor_age));
		assertEquals("本科", text(again, R.id.jobwanted_myinfor_education));
		assertEquals("计算机", text(again, R.id.jobwanted_myinfor_specialty));
		assertEquals("3年", text(again, R.id.jobwanted_myinfor_year));
		assertEquals("浙江省杭州市西湖区", text(again, R.id.jobwanted_myinfor_address));
		// The chosen sex shows white text.
		assertEquals(0xFFFFFFFF, ((android.widget.TextView) again.findViewById(R.id.jobwanted_myinfor_woman)).getCurrentTextColor());
	}

	@Test
	public void search() {
		ActivityController<JobWantedActivity> form = searchForm();
		click(form.get(), R.id.jobwanted_findjob_sousuo);
		// Searching first needs a city, then at least one occupation or industry.
		assertTrue(ShadowToast.showedToast("未定位成功，请选择城市"));
		click(form.get(), R.id.jobwanted_findjob_city);
		child(next(CityListParentsActivity.class).findViewById(R.id.listparents_list), 2, 0); // 杭州市
		click(back(form), R.id.jobwanted_findjob_sousuo);
		assertTrue(ShadowToast.showedToast("至少要选择一个职业或行业"));
		click(form.get(), R.id.jobwanted_findjob_hangye);
		IndustryListParentsActivity industry = next(IndustryListParentsActivity.class);
		child(industry.findViewById(R.id.listparents_list), 0, 0); // 电子商务
		click(industry, R.id.listparents_save);
		click(back(form), R.id.jobwanted_findjob_zhiye);
		JobListParentsActivity job = next(JobListParentsActivity.class);
		child(job.findViewById(R.id.listparents_list), 0, 0);
		item(job.findViewById(R.id.listparents_listview), 1); // Android工程师
		click(job, R.id.listparents_save);
		click(back(form), R.id.jobwanted_findjob_sousuo);
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JobWantedSearchListActivity.class.getName(), search.getComponent().getClassName());
		// The search screen gets the city code and the chosen occupation and industry ids, and the
		// form finishes.
		assertEquals("330100", search.getStringExtra("city_code"));
		assertEquals("112", search.getStringExtra("job_ids"));
		assertEquals("101", search.getStringExtra("industry_job_ids"));
		assertTrue(form.get().isFinishing());
	}

	@Test
	public void about() throws Exception {
		JobWantedPersonalActivity personal = personal().get();
		click(personal, R.id.jobwanted_personal_about);
		JobWantedAboutActivity about = next(JobWantedAboutActivity.class);
		WebView web = about.findViewById(R.id.jobwanted_about_webview);
		// The about screen loads about.html from the backend URL.
		assertEquals(backend.url() + "about.html", shadowOf(web).getLastLoadedUrl());
	}
}
