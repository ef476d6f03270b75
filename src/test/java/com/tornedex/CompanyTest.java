/*
 * Robolectric tests of the company side of the app: registering with a licence photo, logging in
 * and out, recovering a password, the VIP notice, filling in the company profile with a recorded
 * video, a seeker's read-only view of that profile, the profile video's threading and release, and
 * the resume search form. Each test makes its own company under a unique account name, drives the
 * screens with click, type and the picker helpers, and follows each screen the app starts with
 * next. Results are checked on screen, in the ks_recruitment prefs, and in the backend record
 * returned by company(name).
 */
package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.TextureView;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.*;
import com.tornedex.JobWanted.Activity.*;
import com.tornedex.Recruitment.Activity.*;
import com.tornedex.recorder.VideoActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CompanyTest extends CompanyFlow {

	@Test
	public void registerWithLicencePhoto() {
		String name = unique("co");
		MainActivity main = start();
		click(main, R.id.main_leftButton);
		click(next(RecruitmentLoginActivity.class), R.id.recruitment_login_register);
		RecruitmentRegisterActivity reg = next(RecruitmentRegisterActivity.class);
		// abc is too short for the account rule, so register stops at the toast; the name is then
		// retyped with a valid one.
		type(reg, R.id.recruitment_register_name, "abc");
		type(reg, R.id.recruitment_register_password, "secret1");
		type(reg, R.id.recruitment_register_password_, "secret1");
		type(reg, R.id.recruitment_register_company, "星光科技");
		click(reg, R.id.recruitment_register_register);
		assertTrue(ShadowToast.showedToast("用户名为6-16为字母和数字组合！"));
		type(reg, R.id.recruitment_register_name, name);
		// the licence photo: the camera app answers with its thumbnail
		click(reg, R.id.recruitment_register_zhizhao);
		// The licence button starts the camera's image capture action.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40×30 bitmap in the data extra is the shape of a camera thumbnail result.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, photo);
		click(reg, R.id.recruitment_register_register);
		// Without the agreement box ticked, register stops at this toast and nothing is stored in
		// the backend.
		assertTrue(ShadowToast.showedToast("请仔细阅读企业服务协议！"));
		assertNull(company(name));
		click(reg, R.id.recruitment_register_check);
		click(reg, R.id.recruitment_register_register);
		// Success leads back to login with the new account filled in and the password left empty.
		RecruitmentLoginActivity login = waitNext(RecruitmentLoginActivity.class);
		assertEquals(name, text(login, R.id.recruitment_login_phone));
		assertEquals("", text(login, R.id.recruitment_login_password));
		assertEquals("星光科技", company(name).getString("company_name"));
		// business_file points at a stored media file that is not empty, so the photo was uploaded
		// with the registration.
		assertTrue(media(company(name).getString("business_file")).length() > 0);
	}

	@Test
	public void loginShowsCompanyThenLogout() throws Exception {
		String name = unique("co");
		newCompany(name, "蓝海贸易");
		MainActivity main = start();
		click(main, R.id.main_leftButton);
		RecruitmentLoginActivity login = next(RecruitmentLoginActivity.class);
		type(login, R.id.recruitment_login_phone, name);
		type(login, R.id.recruitment_login_password, "wrong11");
		click(login, R.id.recruitment_login_btn);
		// A wrong password gives the error toast and starts no screen.
		waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		type(login, R.id.recruitment_login_password, "secret1");
		click(login, R.id.recruitment_login_btn);
		RecruitmentPersonalActivity home = waitNext(RecruitmentPersonalActivity.class);
		assertEquals("蓝海贸易", text(home, R.id.recruitment_personal_title));
		// the password is not kept: the prefs hold none and the login screen shows an empty field
		assertFalse(home.getSharedPreferences("ks_recruitment", 0).contains("password"));
		assertEquals("", text(launch(RecruitmentLoginActivity.class), R.id.recruitment_login_password));
		// Logging out asks first. The positive button returns to login, finishes the centre and
		// removes company_id from the prefs.
		click(home, R.id.recruitment_personal_zhuxiao);
		press(AlertDialog.BUTTON_POSITIVE);
		next(RecruitmentLoginActivity.class);
		assertTrue(home.isFinishing());
		assertFalse(home.getSharedPreferences("ks_recruitment", 0).contains("company_id"));
	}

	@Test
	public void passwordRecoveryShowsServerAnswer() throws Exception {
		String name = unique("co");
		newCompany(name, "青山物流");
		MainActivity main = start();
		click(main, R.id.main_leftButton);
		click(next(RecruitmentLoginActivity.class), R.id.recruitment_login_wangjimima);
		RecruitmentPasswordActivity form = next(RecruitmentPasswordActivity.class);
		// An unknown account paired with the right company name is refused with the mismatch
		// toast.
		type(form, R.id.recruitment_password_account, unique("nobody"));
		type(form, R.id.recruitment_password_companyname, "青山物流");
		type(form, R.id.recruitment_password_tel, "13800000000");
		type(form, R.id.recruitment_password_email, "hr@qingshan.cn");
		click(form, R.id.recruitment_password_btn);
		waitFor(() -> ShadowToast.showedToast("账号与企业名称不符"));
		type(form, R.id.recruitment_password_account, name);
		click(form, R.id.recruitment_password_btn);
		// With the right account, the answer comes as a dialog holding the temporary password; its
		// positive button closes the form.
		waitFor(() -> dialog() != null && dialog().isShowing());
		String answer = shadowOf(dialog()).getMessage().toString();
		assertTrue(answer, answer.startsWith("您的临时密码为 "));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}

	@Test
	public void vipScreenAndTrialNotice() throws Exception {
		String name = unique("co");
		newCompany(name, "VIP公司");
		RecruitmentPersonalActivity home = login(name, "secret1");
		click(home, R.id.recruitment_personal_vip);
		// The VIP button shows the trial notice in a dialog, which the positive button closes.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("免费试用版(3个月)"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing());
		// The VIP screen is launched directly, only to test its back button.
		RecruitmentVipActivity vip = launch(RecruitmentVipActivity.class);
		click(vip, R.id.recruitment_vip_back);
		assertTrue(vip.isFinishing());
	}

	@Test
	public void companyProfileWithVideo() throws Exception {
		String name = unique("co");
		newCompany(name, "远航科技");
		RecruitmentPersonalActivity home = login(name, "secret1");
		// no video yet: "manage hirings" suggests the company page first
		click(home, R.id.recruitment_personal_collect);
		press(AlertDialog.BUTTON_POSITIVE);
		RecruitmentCompanyInforActivity page = next(RecruitmentCompanyInforActivity.class);
		waitFor(() -> text(page, R.id.recruitment_company_name).equals("远航科技"));
		click(page, R.id.recruitment_company_edit);
		// The edit button offers a popup. Its camera button opens the recorder, and record returns
		// to the profile in edit mode.
		clickPopup(R.id.cameraButton);
		record(next(VideoActivity.class), "company");
		RecruitmentCompanyInforActivity edit = next(RecruitmentCompanyInforActivity.class);
		// While editing, the edit button reads 完成; once the page is shown read-only again it reads
		// 修改.
		assertEquals("完成", text(edit, R.id.recruitment_company_edit));
		// unsaved: back asks to save first; its 确定 stays, 取消 would leave
		click(edit, R.id.recruitment_company_back);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(edit.isFinishing());
		click(edit, R.id.recruitment_company_industry);
		IndustryListParentsActivity industry = next(IndustryListParentsActivity.class);
		// Group 0, child 1 of the industry picker is 网络游戏, stored as industry_job_id 102; child 0
		// is 电子商务, stored as 101, as resumeSearchForm shows.
		clickChild(industry, 0, 1);
		click(industry, R.id.listparents_save);
		// The picked industry is expected on the edit screen once restart brings it back to the
		// front.
		restart(edit);
		assertEquals("网络游戏", text(edit, R.id.recruitment_company_industry));
		// a province picked, then the picker dismissed by an outside tap: reopened, it starts again
		click(edit, R.id.recruitment_company_address);
		// Row 1 is picked as a province, and then the popup is dismissed from outside.
		clickRow((ListView) popup().findViewById(R.id.list_popupwindow_listview), 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(edit, R.id.recruitment_company_address);
		ListView region = (ListView) popup().findViewById(R.id.list_popupwindow_listview);
		// Rows 0, 0 and 2 walk province, city and district (北京市, 北京市, 朝阳区), which are saved as
		// codes 110000, 110100 and 110105.
		clickRow(region, 0);
		clickRow(region, 0);
		clickRow(region, 2);
		assertEquals("北京市北京市朝阳区", text(edit, R.id.recruitment_company_address));
		type(edit, R.id.recruitment_company_guimo, "50人");
		type(edit, R.id.recruitment_company_addressinfor, "建国路1号");
		type(edit, R.id.recruitment_company_tel, "01088886666");
		type(edit, R.id.recruitment_company_email, "hr@yuanhang.cn");
		click(edit, R.id.recruitment_company_edit);
		// The save confirmation is kept so the wait below can tell when a different dialog, the
		// success message, has replaced it.
		AlertDialog confirm = dialog();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> dialog() != confirm);
		assertEquals("企业信息编辑成功，快去发布招聘信息吧！", shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		// Acknowledging the success message opens the company's hiring list.
		next(RecruitmentMyRecrumentListActivity.class);
		JSONObject c = company(name);
		assertEquals("102", c.getString("industry_job_id"));
		assertEquals("110000", c.getString("pro_code"));
		assertEquals("110100", c.getString("city_code"));
		assertEquals("110105", c.getString("area_code"));
		// The recorded video was uploaded and stored as an .mp4 file.
		assertTrue(media(c.getString("video_path")).getName().endsWith(".mp4"));
		// back in the personal centre, "manage hirings" now opens the list at once
		restart(home);
		click(home, R.id.recruitment_personal_collect);
		next(RecruitmentMyRecrumentListActivity.class);
		// the page shows what the server holds
		click(home, R.id.recruitment_personal_nosee);
		RecruitmentCompanyInforActivity shown = next(RecruitmentCompanyInforActivity.class);
		// 修改 on the edit button marks the page as loaded and not in edit mode.
		waitFor(() -> text(shown, R.id.recruitment_company_edit).equals("修改"));
		assertEquals("网络游戏", text(shown, R.id.recruitment_company_industry));
		assertEquals("50人", text(shown, R.id.recruitment_company_guimo));
		assertEquals("北京市北京市朝阳区", text(shown, R.id.recruitment_company_address));
		assertEquals("hr@yuanhang.cn", text(shown, R.id.recruitment_company_email));
		// Fields are disabled outside edit mode.
		assertFalse(shown.findViewById(R.id.recruitment_company_email).isEnabled());
	}

	@Test
	public void seekerSeesCompanyReadOnly() throws Exception {
		// The company's profile has the scale 20人 and the industry 电子商务, as asserted below; the
		// hiring is for job 122, 运维工程师.
		String company = companyWithProfile(unique("co"), "明月食品");
		String hiring = newHiring(company, "122");
		// The seeker side runs with this id stored in its ks_job prefs.
		start().getSharedPreferences("ks_job", 0).edit().putString("id", "seeker-" + company).commit();
		JobWantedSearchListActivity list = seekerSearch("122");
		// row(list, hiring) finds the position of this hiring among the search results.
		clickRow((ListView) list.findViewById(R.id.jobwanted_searchlist_listview), row(list, hiring));
		JobWantedSearchResumeInforActivity detail = next(JobWantedSearchResumeInforActivity.class);
		waitFor(() -> text(detail, R.id.recruitment_resumeinfor_jobname).equals("运维工程师"));
		click(detail, R.id.recruitment_resumeinfor_company);
		RecruitmentCompanyInforActivity page = next(RecruitmentCompanyInforActivity.class);
		waitFor(() -> text(page, R.id.recruitment_company_name).equals("明月食品"));
		assertEquals("20人", text(page, R.id.recruitment_company_guimo));
		// A seeker sees the profile disabled, with the edit button, the phone row and the video
		// area hidden.
		assertFalse(page.findViewById(R.id.recruitment_company_guimo).isEnabled());
		assertEquals(View.GONE, page.findViewById(R.id.recruitment_company_edit).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.recruitment_company_telLayout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.preview_video_job_parent).getVisibility());
		// home and back, without the industry picker: the loaded industry stays
		restart(page);
		// The industry loaded from the server still shows after the restart.
		assertEquals("电子商务", text(page, R.id.recruitment_company_industry));
		click(page, R.id.recruitment_company_back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void companyVideoPreparesAwayFromScreenAndIsReleased() throws Exception {
		String id = companyWithProfile(unique("co"), "云帆传媒");
		// The company's video points at a media file served by the backend.
		synchronized (backend.store) {
			backend.store.companies.get(id).put("video_path", backend.url() + "media/splash.mp4");
		}
		// This media info overrides the Harness one: the video is 3000 ms long, with a 400 ms
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 400));
		// This snapshot holds the Timer threads alive before the page opens, for comparison at the
		// end.
		Set<Thread> timers = timers();
		// These extras open the page as the owner's view of this company, as the 修改 label awaited
		// below shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecruitmentCompanyInforActivity.class).putExtra("json", "0")
				.putExtra("company_id", id).putExtra("activityName", "RecruitmentPersonalActivity");
		ActivityController<RecruitmentCompanyInforActivity> controller = Robolectric.buildActivity(RecruitmentCompanyInforActivity.class, intent).setup();
		RecruitmentCompanyInforActivity page = controller.get();
		waitFor(() -> text(page, R.id.recruitment_company_edit).equals("修改"));
		// the video prepares without holding the screen's thread; its length shows when ready
		long before = SystemClock.uptimeMillis();
		((TextureView) page.findViewById(R.id.preview_video)).getSurfaceTextureListener()
				.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		// Returning in under the 400 ms preparation delay shows the listener did not wait for
		// preparation on the calling thread.
		assertTrue(SystemClock.uptimeMillis() - before < 400);
		assertEquals(View.GONE, page.findViewById(R.id.previre_play).getVisibility()); // no play until it is ready
		// Once preparation ends, 3000 ms shows as 00:03, and only then does the play button
		// appear.
		waitFor(() -> text(page, R.id.preview_video_job_durationTime).equals("00:03"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.previre_play).getVisibility());
		// closed: the player is released and the progress timer's thread ends
		MediaPlayer player = ReflectionHelpers.getField(page, "mediaPlayer");
		// The player is read from the private mediaPlayer field before teardown. Pause, stop and
		// destroy follow the system's shutdown order, and the END state afterwards means the
		// player was released.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// This passes only when no Timer thread remains beyond those alive before, so the progress
		// timer's thread has ended.
		waitFor(() -> timers.containsAll(timers()));
	}

	@Test
	public void resumeSearchForm() throws Exception {
		String name = unique("co");
		newCompany(name, "寻才公司");
		RecruitmentPersonalActivity home = login(name, "secret1");
		click(home, R.id.recruitment_personal_findJob);
		RecruitmentActivity form = next(RecruitmentActivity.class);
		click(form, R.id.jobwanted_findjob_sousuo);
		// With no city known, search stops at the location toast.
		assertTrue(ShadowToast.showedToast("未定位成功，请选择城市"));
		click(form, R.id.jobwanted_findjob_city);
		// Group 0, child 0 of the city picker is 北京, whose city_code 110100 goes into the search.
		clickChild(next(CityListParentsActivity.class), 0, 0);
		restart(form);
		assertEquals("北京", text(form, R.id.jobwanted_findjob_city));
		click(form, R.id.jobwanted_findjob_sousuo);
		// Search needs at least one job or one industry.
		assertTrue(ShadowToast.showedToast("至少要选择一个职业或一个行业"));
		click(form, R.id.jobwanted_findjob_zhiye);
		JobListParentsActivity jobs = next(JobListParentsActivity.class);
		// Group 0, child 0 followed by list row 1 picks Android工程师, sent as job_ids 112.
		clickChild(jobs, 0, 0);
		clickRow((ListView) jobs.findViewById(R.id.listparents_listview), 1);
		click(jobs, R.id.listparents_save);
		click(form, R.id.jobwanted_findjob_hangye);
		IndustryListParentsActivity industries = next(IndustryListParentsActivity.class);
		// Industry group 0, child 0 is 电子商务, sent as industry_job_ids 101.
		clickChild(industries, 0, 0);
		click(industries, R.id.listparents_save);
		restart(form);
		assertEquals("Android工程师", text(form, R.id.jobwanted_findjob_zhiye));
		assertEquals("电子商务", text(form, R.id.jobwanted_findjob_hangye));
		click(form, R.id.jobwanted_findjob_sousuo);
		// peek leaves the intent queued, so next below can still open the list.
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("110100", search.getStringExtra("city_code"));
		assertEquals("112", search.getStringExtra("job_ids"));
		assertEquals("101", search.getStringExtra("industry_job_ids"));
		next(RecruitmentSearchListActivity.class);
		// The form finishes once the search list starts.
		assertTrue(form.isFinishing());
	}
}
