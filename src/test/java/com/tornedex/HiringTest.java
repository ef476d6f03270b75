/*
 * Tests a company's hiring posts by driving the real screens under Robolectric against a backend
 * whose store the tests read and change directly. Most tests start with myHirings, which gives a
 * new company profile media and opens its hiring list, and listed, which posts one hiring at the
 * backend and reloads that list. The helpers open, editText, fill and upload then walk the detail
 * screen, the edit-choice popup and the form, in that order. Assertions check both what the
 * screens show and what the store recorded, and two tests check that media players are released
 * and timer threads end.
 */
package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.*;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.R;
import com.tornedex.Recruitment.Activity.*;
import com.tornedex.recorder.*;

import im.yixin.sdk.api.YXAPIFactory;

import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HiringTest extends CompanyFlow {
	/**
	 * Background colours that color() is expected to return for the full-time and part-time ticks
	 * and for the lock button in its two states.
	 */
	static final int CHECKED = 0xFF2E9E3E, UNCHECKED = 0xFFD0D0D0, LOCK_OPEN = 0xFF43A047, LOCK_CLOSED = 0xFFD32F2F;

	/** A company with profile and video that logged in and opened "manage hirings"; the list has loaded. */
	RecruitmentMyRecrumentListActivity myHirings(String company) throws Exception {
		String name = unique("co");
		String id = companyWithProfile(name, company);
		// The company record is changed under the store's lock. Its video and both image fields
		// point at splash media under the backend URL, which postWithCompanyVideo later expects to
		// be copied into a hiring.
		synchronized (backend.store) {
			JSONObject c = backend.store.companies.get(id);
			c.put("video_path", backend.url() + "media/splash.mp4");
			c.put("image_path", backend.url() + "media/splash.jpg");
			c.put("simage_path", backend.url() + "media/splash.jpg");
		}
		// The login returns the company's home screen, whose collect button opens the hiring list.
		RecruitmentPersonalActivity home = login(name, "secret1");
		click(home, R.id.recruitment_personal_collect);
		RecruitmentMyRecrumentListActivity list = next(RecruitmentMyRecrumentListActivity.class);
		// A non-null adapter is taken as the sign that the list's first load has finished.
		waitFor(() -> rows(list).getAdapter() != null);
		return list;
	}

	static ListView rows(RecruitmentMyRecrumentListActivity list) {
		return (ListView) list.findViewById(R.id.jobwanted_myresumelist_listview);
	}

	/**
	 * Builds row i from the adapter with no recycled view, so it works whether or not the list has
	 * laid out children; clicks on it reach whatever listeners the adapter set on that view.
	 */
	static View row(RecruitmentMyRecrumentListActivity list, int i) {
		return rows(list).getAdapter().getView(i, null, rows(list));
	}

	/**
	 * A bitmap background is sampled at pixel (16, 16); any other background is cast to
	 * ColorDrawable, so another drawable type throws ClassCastException.
	 */
	static int color(View v) {
		Drawable d = v.getBackground();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(16, 16) : ((ColorDrawable) d).getColor();
	}

	/**
	 * The lock covers only the lookup; the returned JSONObject is the store's own record, so a
	 * caller's put edits the stored hiring itself.
	 */
	JSONObject hiring(String id) {
		synchronized (backend.store) {
			return backend.store.hirings.get(id);
		}
	}

	/** Opens the first hiring of the list and waits for its details. */
	static RecruitmentRecrumentInforActivity open(RecruitmentMyRecrumentListActivity list) {
		// Row 0 is clicked and the detail screen it starts is taken; a non-empty job name is the
		// sign that its details have arrived.
		row(list, 0).performClick();
		RecruitmentRecrumentInforActivity view = next(RecruitmentRecrumentInforActivity.class);
		waitFor(() -> text(view, R.id.recruitment_resumeinfor_jobname).length() > 0);
		return view;
	}

	static void upload(RecrumentFFmpegPreviewActivity preview) {
		// Upload is save, then the positive button of the dialog that follows; the form finishing
		// marks the upload as done.
		click(preview, R.id.recruitment_resumeinfor_save);
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(preview::isFinishing);
	}

	/** Fills the hiring form: occupation 测试工程师 from the picker, then sex, education, years, salary and contact. */
	static void fill(RecrumentFFmpegPreviewActivity form) {
		// The occupation picker is answered with group 0, child 1, then the first row of its
		// occupation list, then save.
		click(form, R.id.recruitment_resumeinfor_jobname);
		JobListParentsActivity jobs = next(JobListParentsActivity.class);
		clickChild(jobs, 0, 1);
		clickRow((ListView) jobs.findViewById(R.id.listparents_listview), 0);
		click(jobs, R.id.listparents_save);
		// The form is restarted as it would be on returning from the picker, and only then is it
		// expected to show the chosen occupation.
		restart(form);
		assertEquals("测试工程师", text(form, R.id.recruitment_resumeinfor_jobname));
		click(form, R.id.recruitment_resumeinfor_sex);
		// The rows at indexes 1, 2 and 3 of the shared popup list pick education, years and salary
		// in turn.
		clickPopup(R.id.sex_no);
		click(form, R.id.recruitment_resumeinfor_edu);
		clickRow((ListView) popup().findViewById(R.id.list_popupwindow_listview), 1);
		click(form, R.id.recruitment_resumeinfor_time);
		clickRow((ListView) popup().findViewById(R.id.list_popupwindow_listview), 2);
		click(form, R.id.recruitment_resumeinfor_xinzi);
		clickRow((ListView) popup().findViewById(R.id.list_popupwindow_listview), 3);
		type(form, R.id.recruitment_resumeinfor_people, "李主管");
	}

	/** A hiring posted at the backend that the list shows after a reload; returns its id. */
	String listed(RecruitmentMyRecrumentListActivity list, String jobId) throws Exception {
		// Waiting for exactly one row holds only for a company with no other hirings, which is
		// what myHirings provides.
		String id = newHiring(companyOf(list), jobId);
		restart(list);
		waitFor(() -> rows(list).getAdapter().getCount() == 1);
		return id;
	}

	@Test
	public void postHiring() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("晨光餐饮");
		((View) list.findViewById(R.id.creat_resume_title).getParent()).performClick();
		clickPopup(R.id.photoButton); // 重新拍摄视频
		record(next(VideoActivity.class), "hiring");
		RecrumentFFmpegPreviewActivity form = next(RecrumentFFmpegPreviewActivity.class);
		// Saving an empty form must only toast the missing job name.
		click(form, R.id.recruitment_resumeinfor_save);
		assertTrue(ShadowToast.showedToast("职位名称不能为空！"));
		fill(form);
		// The telephone field is filled without typing.
		assertEquals("01066668888", text(form, R.id.recruitment_resumeinfor_tel));
		// full-time is ticked at first; untick it and neither kind is chosen
		View fullTime = form.findViewById(R.id.recruitment_resumeinfor_quanzhi);
		assertEquals(CHECKED, color(fullTime));
		click(form, R.id.recruitment_resumeinfor_quanzhi);
		assertEquals(UNCHECKED, color(fullTime));
		click(form, R.id.recruitment_resumeinfor_save);
		assertTrue(ShadowToast.showedToast("请选择全职或兼职！"));
		// Neither a confirmation dialog nor a stored hiring may result while no work kind is
		// ticked.
		assertNull(dialog());
		assertNull(hiringOf(companyOf(list)));
		click(form, R.id.recruitment_resumeinfor_quanzhi);
		assertEquals(CHECKED, color(fullTime));
		upload(form);
		restart(list);
		waitFor(() -> rows(list).getAdapter().getCount() == 1);
		assertEquals("测试工程师", ((android.widget.TextView) row(list, 0).findViewById(R.id.listview_item_title)).getText().toString());
		JSONObject h = hiringOf(companyOf(list));
		String id = h.getString("company_hiring_id");
		// 121 is the occupation picked in fill, 3 is how the sex_no choice is stored, and 1 is
		// full-time alone.
		assertEquals("121", h.getString("job_id"));
		assertEquals("3", h.getString("work_sex"));
		assertEquals("1", h.getString("work_nature"));
		// The hiring's video is the new recording, not the company's splash video.
		assertFalse(h.getString("video_path").endsWith("splash.mp4"));
		// The new hiring must appear in a job seeker's search for occupation 121; row returns -1
		// when it is absent.
		assertTrue(row(seekerSearch("121"), id) >= 0);
	}

	@Test
	public void postWithCompanyVideo() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("东方书店");
		((View) list.findViewById(R.id.creat_resume_title).getParent()).performClick();
		// Choosing the company's video skips recording, so the form opens at once and the hiring
		// takes the company's video and small image.
		clickPopup(R.id.cameraButton); // 使用企业已有视频
		RecrumentFFmpegPreviewActivity form = next(RecrumentFFmpegPreviewActivity.class);
		fill(form);
		upload(form);
		assertEquals(backend.url() + "media/splash.mp4", hiringOf(companyOf(list)).getString("video_path"));
		assertEquals(backend.url() + "media/splash.jpg", hiringOf(companyOf(list)).getString("simage_path"));
	}

	@Test
	public void editTextThenVideo() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("海风酒店");
		// Occupation 113 is shown as iOS工程师 on the detail screen.
		String id = listed(list, "113");
		RecruitmentRecrumentInforActivity view = open(list);
		assertEquals("iOS工程师", text(view, R.id.recruitment_resumeinfor_jobname));
		assertEquals("王经理", text(view, R.id.recruitment_resumeinfor_people));
		// On the detail screen the save button opens the edit popup, where photoButton edits only
		// the text.
		click(view, R.id.recruitment_resumeinfor_save);
		clickPopup(R.id.photoButton); // 只修改文字
		RecrumentFFmpegPreviewActivity text = next(RecrumentFFmpegPreviewActivity.class);
		// The text-only form comes filled from the existing hiring.
		assertEquals("3000-5000", text(text, R.id.recruitment_resumeinfor_xinzi));
		type(text, R.id.recruitment_resumeinfor_people, "赵经理");
		// A restart, as after coming back from another app, must keep the picked values and the
		// typed contact.
		restart(text); // back from another app: the jobs stay
		upload(text);
		assertEquals("赵经理", hiring(id).getString("work_link_man"));
		assertEquals("113", hiring(id).getString("job_id"));
		// Kept so the later video-only edit can be shown to replace it.
		String oldVideo = hiring(id).getString("video_path");
		restart(list);
		view = open(list);
		assertEquals("赵经理", text(view, R.id.recruitment_resumeinfor_people));
		click(view, R.id.recruitment_resumeinfor_save);
		// cameraButton in the edit popup replaces only the video and leads to a new recording.
		clickPopup(R.id.cameraButton); // 只修改视频
		record(next(VideoActivity.class), "second take");
		upload(next(RecrumentFFmpegPreviewActivity.class));
		String video = hiring(id).getString("video_path");
		assertNotEquals(oldVideo, video);
		// media maps the video URL to its file; the content ends with the text given to record.
		assertTrue(new String(Files.readAllBytes(media(video).toPath())).endsWith("second take"));
		// The video-only edit must leave the text changed earlier in place.
		assertEquals("赵经理", hiring(id).getString("work_link_man"));
	}

	/** From the list, the first hiring's 编辑 → 只修改文字. */
	static RecrumentFFmpegPreviewActivity editText(RecruitmentMyRecrumentListActivity list) {
		// The detail screen is opened and its save button brings up the edit popup.
		click(open(list), R.id.recruitment_resumeinfor_save);
		clickPopup(R.id.photoButton);
		return next(RecrumentFFmpegPreviewActivity.class);
	}

	@Test
	public void editFullAndPartTimeToPartTime() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("青山物流");
		String id = listed(list, "111");
		// Stored work_nature 3 means both kinds are ticked; unticking full-time must leave 2,
		// part-time alone, and the reopened form must tick only part-time.
		hiring(id).put("work_nature", "3");
		RecrumentFFmpegPreviewActivity text = editText(list);
		click(text, R.id.recruitment_resumeinfor_quanzhi);
		upload(text);
		assertEquals("2", hiring(id).getString("work_nature"));
		restart(list);
		text = editText(list);
		assertEquals(UNCHECKED, color(text.findViewById(R.id.recruitment_resumeinfor_quanzhi)));
		assertEquals(CHECKED, color(text.findViewById(R.id.recruitment_resumeinfor_jianzhi)));
	}

	@Test
	public void previewPausedByStopPlaysOnAndIsReleasedWhenClosed() throws Exception {
		// Snapshot of live threads, compared at the end to show the screen's timers have stopped.
		Set<Thread> timers = timers();
		// The preview form is built directly from an intent that carries a video path under the
		// backend URL.
		ActivityController<RecrumentFFmpegPreviewActivity> c = Robolectric.buildActivity(RecrumentFFmpegPreviewActivity.class, new Intent()
				.putExtra("json", "0").putExtra("video", "0").putExtra("path", backend.url() + "media/splash.mp4").putExtra("imagePath", "")).setup();
		RecrumentFFmpegPreviewActivity form = c.get();
		((TextureView) form.findViewById(R.id.preview_video)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		click(form, R.id.previre_play);
		// After pause and stop the play button must be visible again, so playback can be resumed
		// by the user.
		c.pause().stop();
		assertEquals(View.VISIBLE, form.findViewById(R.id.previre_play).getVisibility());
		c.restart().start().resume();
		// The private player field is read by reflection to check its playing and released states.
		java.lang.reflect.Field field = RecrumentFFmpegPreviewActivity.class.getDeclaredField("player");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(form);
		click(form, R.id.previre_play);
		assertTrue(player.isPlaying());
		click(form, R.id.jobwanted_myresume_back);
		c.pause().stop().destroy();
		// ShadowMediaPlayer reaches END only after release, so the closed form must have released
		// its player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// Every thread alive now must have been alive before the test, so none the screen started
		// remains.
		waitFor(() -> timers.containsAll(timers()));
	}

	@Test
	public void hiringVideoPreparesAwayFromScreenAndIsReleasedWhenClosed() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("晨光影视");
		listed(list, "111");
		// Every data source reports a 3000 ms duration and a 400 ms preparation delay, so the
		// duration shows as 00:03.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 400));
		Set<Thread> timers = timers();
		row(list, 0).performClick();
		ActivityController<RecruitmentRecrumentInforActivity> c = nextController(RecruitmentRecrumentInforActivity.class);
		RecruitmentRecrumentInforActivity view = c.get();
		waitFor(() -> text(view, R.id.recruitment_resumeinfor_jobname).length() > 0);
		long before = SystemClock.uptimeMillis();
		((TextureView) view.findViewById(R.id.preview_video)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		// Taking under the 400 ms delay shows that preparing does not block the calling thread.
		assertTrue(SystemClock.uptimeMillis() - before < 400); // the screen's thread does not wait for the video
		assertEquals(View.GONE, view.findViewById(R.id.previre_play).getVisibility()); // no play until it is ready
		waitFor(() -> text(view, R.id.preview_video_job_durationTime).equals("00:03"));
		assertEquals(View.VISIBLE, view.findViewById(R.id.previre_play).getVisibility());
		MediaPlayer player = ReflectionHelpers.getField(view, "mediaPlayer");
		// Destroying through the controller closes the screen directly instead of through its back
		// button.
		c.pause().stop().destroy(); // closed through the edit popup's paths too, not only back
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		waitFor(() -> timers.containsAll(timers()));
	}

	@Test
	public void lockPutsOfflineAndOnline() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("松林家具");
		String id = listed(list, "111");
		RecruitmentRecrumentInforActivity view = open(list);
		View lock = view.findViewById(R.id.recruitment_resumeinfor_clock);
		assertEquals(LOCK_OPEN, color(lock));
		click(view, R.id.recruitment_resumeinfor_clock);
		waitFor(() -> color(lock) == LOCK_CLOSED);
		// Locking stores status 1 and removes the hiring from a seeker's search, where row returns
		// -1.
		assertEquals("1", hiring(id).getString("status"));
		assertEquals(-1, row(seekerSearch("111"), id));
		restart(list);
		// After reloading, the locked hiring's row image must turn grey.
		waitFor(() -> color(row(list, 0).findViewById(R.id.listview_item_image)) == 0xFF757575);
		// The detail screen is still open, so clicking its lock again puts the hiring back online.
		click(view, R.id.recruitment_resumeinfor_clock);
		waitFor(() -> color(lock) == LOCK_OPEN);
		assertTrue(row(seekerSearch("111"), id) >= 0);
	}

	@Test
	public void deleteAfterConfirm() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("白云印刷");
		String id = listed(list, "112");
		View row = row(list, 0);
		View delete = row.findViewById(R.id.listview_item_delete);
		// A long click reveals the row's delete button.
		row.performLongClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Cancelling the confirmation must keep the hiring; only the positive button deletes it.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(hiring(id));
		delete.performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> rows(list).getAdapter().getCount() == 0);
		assertNull(hiring(id));
	}

	@Test
	public void shareToWeChatAndYixin() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("金桥咨询");
		String id = listed(list, "111");
		RecruitmentRecrumentInforActivity view = open(list);
		// Sharing waits for the thumbnail, so the test waits until the field is set.
		waitFor(() -> ReflectionHelpers.getField(view, "shareBitmap") != null); // the thumbnail downloads on its own thread
		click(view, R.id.recruitment_resumeinfor_share);
		clickPopup(R.id.share_weixinpyImage);
		// The latest request sent through the WeChat API.
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
		// The Moments button sends to the timeline scene, with the share link and a title built
		// from the occupation.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
		assertEquals(backend.url() + "share/hiring/" + id, wx.message.mediaObject.webpageUrl);
		assertEquals("【招聘】<Java工程师>好工作等你来！(快试招聘)", wx.message.title);
		assertTrue(wx.message.thumbData.length > 0);
		click(view, R.id.recruitment_resumeinfor_share);
		clickPopup(R.id.share_yixinImage);
		im.yixin.sdk.api.SendMessageToYX.Req yx = YXAPIFactory.sentRequests.get(YXAPIFactory.sentRequests.size() - 1);
		// The Yixin request uses scene 0 and a description built from the company name and the
		// salary.
		assertEquals(0, yx.scene);
		assertEquals(backend.url() + "share/hiring/" + id, yx.message.messageData.webPageUrl);
		assertEquals("<金桥咨询...>正在招聘,我强烈推荐！<月薪3000-5000>", yx.message.description);
	}

	@Test
	public void shareToYixinWithoutItsImage() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("长河旅行");
		String id = listed(list, "111");
		// Both images point at files the backend does not have, yet sharing to Yixin must still
		// send exactly one request with the share link.
		hiring(id).put("simage_path", backend.url() + "media/gone.jpg");
		hiring(id).put("image_path", backend.url() + "media/gone.jpg");
		RecruitmentRecrumentInforActivity view = open(list);
		int sent = YXAPIFactory.sentRequests.size();
		click(view, R.id.recruitment_resumeinfor_share);
		clickPopup(R.id.share_yixinImage);
		assertEquals(sent + 1, YXAPIFactory.sentRequests.size());
		assertEquals(backend.url() + "share/hiring/" + id, YXAPIFactory.sentRequests.get(sent).message.messageData.webPageUrl);
	}

	@Test
	public void failedReloadEmptiesTheShownList() throws Exception {
		RecruitmentMyRecrumentListActivity list = myHirings("远山茶业");
		listed(list, "111");
		// Port 1 on the local host refuses connections, so the reload fails.
		BaseActivity.Urlstr = "http://127.0.0.1:1/";
		restart(list);
		waitFor(() -> ShadowToast.showedToast("服务器连接失败！"));
		// After the failure both the adapter and the list itself must report no rows.
		assertEquals(0, rows(list).getAdapter().getCount());
		assertEquals(0, rows(list).getCount());
	}

	/** The company's hiring in the backend, null when it has none. */
	JSONObject hiringOf(String company) {
		synchronized (backend.store) {
			// The first stored hiring whose company_id matches; with several, map iteration order
			// picks which.
			return backend.store.hirings.values().stream().filter(h -> h.getString("company_id").equals(company)).findFirst().orElse(null);
		}
	}

	String companyOf(RecruitmentMyRecrumentListActivity list) {
		// Mode 0 is MODE_PRIVATE; an empty string is returned when no company is logged in.
		return list.getSharedPreferences("ks_recruitment", 0).getString("company_id", "");
	}
}
