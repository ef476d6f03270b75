/*
 * Drives the job seeker's video-resume screens under Robolectric against the test backend from
 * Harness, pressing views as a user would and then checking both the screens and the backend's
 * stored resumes. Each test first calls seeker, which registers an account, fills its profile and
 * writes the login prefs. It then usually reaches the list through myResumes, or starts the
 * preview form directly. The seekerId field set there is what resume files resumes under and what
 * onlyResume filters on, so seeker must run before either. Backend state is read and changed only
 * inside synchronized blocks on backend.store.
 */
package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.IndustryListParentsActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.R;
import com.tornedex.JobWanted.Activity.JobWantedActivity;
import com.tornedex.JobWanted.Activity.JobWantedMyInforActivity;
import com.tornedex.JobWanted.Activity.JobWantedMyResumeInforActivity;
import com.tornedex.JobWanted.Activity.JobWantedMyResumeInforEditActivity;
import com.tornedex.JobWanted.Activity.JobWantedMyResumeListActivity;
import com.tornedex.JobWanted.Activity.JobWantedPersonalActivity;
import com.tornedex.recorder.FFmpegPreviewActivity;
import com.tornedex.recorder.VideoJobWantedActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6: a job seeker's video resumes, reached from the personal centre. */
public class ResumeTest extends Harness {
	/**
	 * Id of the account made by the latest seeker call; resume and onlyResume use it, so it must
	 * be set before them.
	 */
	private String seekerId;

	@Test
	public void createResumeFromARecording() throws Exception {
		seeker("张三");
		ActivityController<JobWantedMyResumeListActivity> list = myResumes();
		ListView rows = list.get().findViewById(R.id.jobwanted_myresumelist_listview);
		// The last child of the list is the footer that starts a new resume; with the profile name
		// filled in it opens the editor straight away.
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		JobWantedMyResumeInforEditActivity edit = next(JobWantedMyResumeInforEditActivity.class);
		// Tapping the video area sends the editor to the recorder; after recording, a fresh editor
		// is started, and that is the one used from here on.
		click(edit, R.id.preview_video_job_videoview);
		ActivityController<JobWantedMyResumeInforEditActivity> form = record(next(VideoJobWantedActivity.class), "first take");
		edit = form.get();
		click(edit, R.id.preview_video_job_zhiyeleibie);
		// The form is stopped before the picker runs and restarted after, as the system does while
		// one screen covers another, so the form's restart and resume run before its label is
		// read.
		form.pause().stop();
		pickFirst(next(JobListParentsActivity.class), R.id.listparents_listview);
		form.restart().resume();
		assertEquals("Java工程师", text(edit, R.id.preview_video_job_zhiyeleibie));

		JobWantedMyResumeInforActivity shown = save(edit);
		JSONObject resume = onlyResume();
		// The stored video holds exactly the text written into the recorder's file, so the upload
		// carried the recorded file unchanged.
		assertEquals("first take", media(resume.getString("video_path")));
		assertTrue(resume.getString("image_path").endsWith(".jpg"));
		// pickFirst ticked the first job of the first group, which the backend stored as the
		// single id 111.
		assertEquals("[\"111\"]", resume.getJSONArray("job_ids").toJSONString());
		waitFor(() -> text(shown, R.id.preview_video_job_zhiyeleibie).equals("Java工程师"));
		assertEquals("张三", text(shown, R.id.preview_video_job_name));
		// The background becomes a BitmapDrawable only once the video thumbnail is ready, which
		// comes off the main thread, hence the wait.
		waitFor(() -> shown.findViewById(R.id.preview_video_job_videoview).getBackground() instanceof BitmapDrawable);
		// back in the list, which reloads after a save
		shown.finish();
		list.pause().stop().restart().resume();
		// The adapter count includes the row at position 0 and the footer, so 3 means the list now
		// holds the one new resume.
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	@Test
	public void aMissingFieldIsToldAndNothingSent() throws Exception {
		seeker("张三");
		ListView rows = myResumes().get().findViewById(R.id.jobwanted_myresumelist_listview);
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		JobWantedMyResumeInforEditActivity edit = next(JobWantedMyResumeInforEditActivity.class);
		// Waits for the profile data to fill the name first; clearing it earlier would let that
		// later fill undo the blank.
		waitFor(() -> text(edit, R.id.preview_video_job_name).length() > 0);
		((EditText) edit.findViewById(R.id.preview_video_job_name)).setText("");
		click(edit, R.id.preview_video_job_save);
		// The name is checked before the job and industry categories, so a blank name gives this
		// toast and the second press reports the missing categories instead.
		assertEquals("姓名不能为空！", toast());
		((EditText) edit.findViewById(R.id.preview_video_job_name)).setText("张三");
		click(edit, R.id.preview_video_job_save);
		assertEquals("职业类别或行业类别不能为空！", toast());
		// Failed checks stop before the confirmation dialog, and the backend holds no resume for
		// the seeker.
		assertNull(dialog());
		assertNull(onlyResume());
	}

	@Test
	public void viewThenEditOnlyTheTextThenOnlyTheVideo() throws Exception {
		seeker("李四");
		resume("111", "old take");
		ListView rows = myResumes().get().findViewById(R.id.jobwanted_myresumelist_listview);
		// Child 0 is the row at the top of the list, so child 1 is the first resume.
		rows.getChildAt(1).performClick();
		JobWantedMyResumeInforActivity info = opened();
		assertEquals("计算机", text(info, R.id.preview_video_job_zhuanye));
		assertEquals("北京市北京市东城区", text(info, R.id.preview_video_job_address));

		// On this screen the save button opens a popup of two choices: photoButton edits only the
		// text, cameraButton records a new video first.
		click(info, R.id.preview_video_job_save);
		popup().findViewById(R.id.photoButton).performClick();
		JobWantedMyResumeInforEditActivity edit = next(JobWantedMyResumeInforEditActivity.class);
		((EditText) edit.findViewById(R.id.preview_video_job_zhuanye)).setText("软件工程");
		click(edit, R.id.preview_video_job_edu);
		ListView educations = popup().findViewById(R.id.list_popupwindow_listview);
		choose(educations, 3);
		// Leaves the address at 浙江省杭州市西湖区 after a province choice that was abandoned halfway.
		pickAfterAnAbandonedProvince(edit, 2);
		click(edit, R.id.preview_video_job_address);
		choose(popup().findViewById(R.id.list_popupwindow_listview), 0); // 北京市, then the back icon
		// Choosing a province and then pressing back must not change the address already shown, as
		// the assertion below checks.
		popup().findViewById(R.id.list_popupwindow_back).performClick();
		JobWantedMyResumeInforActivity after = save(edit);
		waitFor(() -> text(after, R.id.preview_video_job_zhuanye).equals("软件工程"));
		assertEquals("硕士及以上", text(after, R.id.preview_video_job_edu));
		assertEquals("浙江省杭州市西湖区", text(after, R.id.preview_video_job_address));
		// A text-only edit keeps the earlier video on the server.
		assertEquals("old take", media(onlyResume().getString("video_path")));
		assertEquals("Java工程师", text(after, R.id.preview_video_job_zhiyeleibie));

		click(after, R.id.preview_video_job_save);
		popup().findViewById(R.id.cameraButton).performClick();
		ActivityController<JobWantedMyResumeInforEditActivity> form = record(next(VideoJobWantedActivity.class), "new take");
		// Saving after a new recording keeps the text edited before, as the stored specialty
		// shows.
		JobWantedMyResumeInforActivity last = save(form.get());
		waitFor(() -> text(last, R.id.preview_video_job_zhuanye).length() > 0);
		JSONObject stored = onlyResume();
		assertEquals("new take", media(stored.getString("video_path")));
		assertEquals("软件工程", stored.getString("specialty"));
	}

	@Test
	public void listBothResumesAndDeleteOneAfterConfirming() throws Exception {
		seeker("王五");
		resume("111", "a");
		resume("112", "b");
		ListView rows = myResumes().get().findViewById(R.id.jobwanted_myresumelist_listview);
		assertEquals("Android工程师", ((TextView) rows.getChildAt(1).findViewById(R.id.listview_item_title)).getText());
		assertEquals("Java工程师", ((TextView) rows.getChildAt(2).findViewById(R.id.listview_item_title)).getText());
		assertEquals("北京-东城区", ((TextView) rows.getChildAt(2).findViewById(R.id.listview_item_address)).getText());

		View row = rows.getChildAt(1);
		// A long press shows the row's own delete button; clicking it only asks for confirmation,
		// and the row goes once the positive button is pressed.
		row.performLongClick();
		Button delete = row.findViewById(R.id.listview_item_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Runs the main looper so the confirmation dialog is shown before its button is pressed.
		idle();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two resumes gave a count of 4 with the top row and footer; 3 means one was removed.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("[\"111\"]", onlyResume().getJSONArray("job_ids").toJSONString());
		// Lets the list lay out its rows again so child 1 reflects the remaining resume.
		idle();
		assertEquals("Java工程师", ((TextView) rows.getChildAt(1).findViewById(R.id.listview_item_title)).getText());
	}

	@Test
	public void shareAResumeToWeChatAndYixin() throws Exception {
		seeker("赵六");
		// The resume comes from resume(), which always names it 李四, so the share title carries
		// that name and not the seeker's.
		String id = resume("111", "v");
		ListView rows = myResumes().get().findViewById(R.id.jobwanted_myresumelist_listview);
		rows.getChildAt(1).performClick();
		JobWantedMyResumeInforActivity info = opened();
		waitFor(() -> ReflectionHelpers.getField(info, "shareBitmap") != null); // the thumbnail comes on its own thread

		click(info, R.id.preview_video_job_share);
		popup().findViewById(R.id.share_weixinImage).performClick();
		// The factory records each request it was given; the last one is the request this tap
		// made.
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
		assertEquals(backend.url() + "share/resume/" + id, wx.message.mediaObject.webpageUrl);
		assertEquals("【求职】快试好人才推荐：《李四》", wx.message.title);
		// share_weixinImage sends to a single chat; the share_yixinpyImage button below sends with
		// scene 1.
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
		assertNotNull(wx.message.thumbData);

		click(info, R.id.preview_video_job_share);
		popup().findViewById(R.id.share_yixinpyImage).performClick();
		SendMessageToYX.Req yx = YXAPIFactory.sentRequests.get(YXAPIFactory.sentRequests.size() - 1);
		// Both services get the same page url, built from the backend address and the resume id.
		assertEquals(wx.message.mediaObject.webpageUrl, yx.message.messageData.webPageUrl);
		assertTrue(yx.message.description.contains("Java工程师"));
		assertEquals(1, yx.scene);
		assertNotNull(yx.message.thumbData);
	}

	@Test
	public void theShareThumbnailDownloadsBesideTheScreenAndYixinGoesWithoutIt() throws Exception {
		seeker("钱十");
		String id = resume("111", "v");
		ListView rows = myResumes().get().findViewById(R.id.jobwanted_myresumelist_listview);
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean served = new AtomicBoolean();
		// Port 0 lets the system pick a free port; the handler holds each request until the latch
		// is released or five seconds pass, then answers 404 with no body, so no thumbnail ever
		// arrives.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", x -> {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			served.set(true);
			x.sendResponseHeaders(404, -1);
			x.close();
		});
		slow.start();
		// The resume's simage_path is pointed at the slow server, and the store is changed under
		// its lock as every other access to it is.
		synchronized (backend.store) {
			backend.store.resumes.get(id).put("simage_path", "http://127.0.0.1:" + slow.getAddress().getPort() + "/cover.jpg");
		}
		try {
			rows.getChildAt(1).performClick();
			JobWantedMyResumeInforActivity info = opened();
			// Had opening the screen waited for the download, the handler would have run by now;
			// served still false shows the screen came up first.
			assertFalse("the screen waited for the thumbnail", served.get());
			int sent = YXAPIFactory.sentRequests.size();
			click(info, R.id.preview_video_job_share);
			popup().findViewById(R.id.share_yixinImage).performClick();
			assertEquals(sent + 1, YXAPIFactory.sentRequests.size());
			// Sharing to Yixin before the thumbnail exists still sends, only with no thumbData.
			assertNull(YXAPIFactory.sentRequests.get(sent).message.thumbData);
		} finally {
			// Releasing the latch and stopping the server in finally lets the blocked handler end
			// even when an assertion fails.
			release.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void thePreviewFormCreatesAResumeFromARecording() throws Exception {
		seeker("孙七");
		// The preview form reads base data that the app's start stores, so MainActivity runs
		// first.
		baseData();
		File video = take("tornedex.mp4", "preview take"), cover = take("tornedex.jpg", "cover");
		// The threads present now; at the end every thread still running must be one of these, so
		// the form leaves none behind.
		Set<Thread> timers = timers();
		ActivityController<FFmpegPreviewActivity> preview = Robolectric.buildActivity(FFmpegPreviewActivity.class,
				new Intent().putExtra("json", "0").putExtra("path", video.getPath()).putExtra("imagePath", cover.getPath())).setup();
		FFmpegPreviewActivity form = preview.get();
		waitFor(() -> text(form, R.id.preview_video_job_name).equals("孙七"));
		((TextureView) form.findViewById(R.id.preview_video)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		click(form, R.id.previre_play);
		click(form, R.id.preview_video_job_haneyeleibie);
		preview.pause().stop();
		assertEquals(View.VISIBLE, form.findViewById(R.id.previre_play).getVisibility()); // paused: a tap plays on
		// The industry picker has no third list, hence 0.
		pickFirst(next(IndustryListParentsActivity.class), 0);
		preview.restart().resume();
		assertEquals("电子商务", text(form, R.id.preview_video_job_haneyeleibie));
		click(form, R.id.preview_video_job_sex);
		popup().findViewById(R.id.sex_women).performClick();
		((EditText) form.findViewById(R.id.preview_video_job_time)).setText("3"); // not prefilled here

		click(form, R.id.preview_video_job_save);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(form::isFinishing);
		JSONObject resume = onlyResume();
		assertEquals("preview take", media(resume.getString("video_path")));
		assertEquals("cover", media(resume.getString("image_path")));
		assertEquals("[\"101\"]", resume.getJSONArray("industry_job_ids").toJSONString());
		// sex_women is stored as "2".
		assertEquals("2", resume.getString("sex"));
		assertEquals("1", resume.getString("work_nature")); // full-time is ticked from the start
		java.lang.reflect.Field field = FFmpegPreviewActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		// The player field is private, so it is read by reflection to check its state after the
		// form is destroyed.
		MediaPlayer player = (MediaPlayer) field.get(form);
		preview.pause().stop().destroy();
		// END means the player was released when the form was destroyed.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		waitFor(() -> timers.containsAll(timers()));
	}

	@Test
	public void thePreviewFormStartedForAVideoEditSavesTheAddressShown() throws Exception {
		seeker("郑十");
		String id = resume("111", "kept take");
		baseData();
		// The resume as the backend's view call returns it, passed to the form as its json extra.
		JSONObject json = post("jobResume/view.json", "resume_id", id).getJSONObject("data");
		FFmpegPreviewActivity form = launch(FFmpegPreviewActivity.class, new Intent().putExtra("json", json.toJSONString())); // as 只修改视频 starts it: no "video" extra
		// Province 3 chosen and abandoned, then 浙江省杭州市西湖区 picked; the next visit choosing province
		// 1 and backing out must leave that address.
		pickAfterAnAbandonedProvince(form, 3);
		click(form, R.id.preview_video_job_address);
		choose(popup().findViewById(R.id.list_popupwindow_listview), 1);
		popup().findViewById(R.id.list_popupwindow_back).performClick();
		click(form, R.id.preview_video_job_save);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(form::isFinishing);
		JSONObject resume = onlyResume();
		// The stored codes are those of the address shown, 浙江省杭州市西湖区, not of a province touched in
		// the picker and backed out of.
		assertEquals("330000 330100 330106", resume.getString("pro_code") + " " + resume.getString("city_code") + " " + resume.getString("area_code"));
		assertEquals("kept take", media(resume.getString("video_path")));
	}

	@Test
	public void withoutAProfileNameTheFooterAsksFirstAndAResumeMayGoWithoutVideo() throws Exception {
		// An empty profile name makes the footer ask for the profile before a resume.
		seeker("");
		ListView rows = myResumes().get().findViewById(R.id.jobwanted_myresumelist_listview);
		View footer = rows.getChildAt(rows.getChildCount() - 1);
		footer.performClick();
		// The positive button opens the profile screen in edit mode.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JobWantedMyInforActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("isEdit", false));

		footer.performClick();
		// The negative button goes on to the resume editor without a profile name.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		ActivityController<JobWantedMyResumeInforEditActivity> form = nextController(JobWantedMyResumeInforEditActivity.class);
		JobWantedMyResumeInforEditActivity edit = form.get();
		// The phone number fills in from the seeker's data; waiting for it keeps that fill from
		// overwriting the name typed next.
		waitFor(() -> text(edit, R.id.preview_video_job_tel).length() > 0);
		((EditText) edit.findViewById(R.id.preview_video_job_name)).setText("周八");
		click(edit, R.id.preview_video_job_zhiyeleibie);
		form.pause().stop();
		pickFirst(next(JobListParentsActivity.class), R.id.listparents_listview);
		form.restart().resume();
		JobWantedMyResumeInforActivity shown = save(edit);
		waitFor(() -> text(shown, R.id.preview_video_job_name).equals("周八"));
		// Saved without recording, the resume's video path is empty, and tapping the video area
		// only toasts.
		assertEquals("", onlyResume().getString("video_path"));
		click(shown, R.id.preview_video_job_videoview);
		assertEquals("没有视频资源！", toast());
	}

	@Test
	public void thePreviewFormStartedForATextEditKeepsTheVideoAndJobs() throws Exception {
		seeker("吴九");
		String id = resume("111", "kept take");
		baseData();
		JSONObject json = post("jobResume/view.json", "resume_id", id).getJSONObject("data");
		// With the "video" extra set to "1", plus the existing path and imagePath, the form edits
		// the text and keeps the video.
		FFmpegPreviewActivity form = launch(FFmpegPreviewActivity.class, new Intent().putExtra("json", json.toJSONString())
				.putExtra("path", json.getString("video_path")).putExtra("imagePath", json.getString("image_path")).putExtra("video", "1"));
		// The job labels come from the json extra before anything is picked.
		assertEquals("Java工程师", text(form, R.id.preview_video_job_zhiyeleibie));
		((EditText) form.findViewById(R.id.preview_video_job_zhuanye)).setText("软件工程");
		click(form, R.id.preview_video_job_save);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(form::isFinishing);
		JSONObject resume = onlyResume();
		assertEquals("软件工程", resume.getString("specialty"));
		assertEquals("kept take", media(resume.getString("video_path")));
		assertEquals("[\"111\"]", resume.getJSONArray("job_ids").toJSONString());
	}

	// ---- helpers ----

	/** Registers a seeker with a full profile and logs in as the login screen does (the "ks_job" prefs). */
	private void seeker(String name) throws Exception {
		// An 11-digit number from "136" and the last eight decimal digits of nanoTime,
		// zero-padded: a remainder of 1234 gives 13600001234.
		String tel = String.format("136%08d", System.nanoTime() % 100000000);
		post("JobSeeker/upsms.json", "tel", tel);
		// Sign-up needs the code the backend recorded for this number; the password goes as its
		// MD5 hash, while the prefs below keep it plain.
		seekerId = post("JobSeeker/SignUp.json", "tel", tel, "code", backend.store.lastSmsCode(tel), "password", BaseActivity.MD5("pw"))
				.getJSONObject("data").getString("id");
		// A full profile with a name lets the resume list skip asking for the profile; seeker("")
		// leaves the name empty to reach that question.
		post("JobSeeker/setmessage.json", "id", seekerId, "name", name, "sex", "1", "age", "25", "education_id", "3",
				"specialty", "计算机", "work_year", "3", "pro_code", "110000", "city_code", "110100", "area_code", "110101");
		// commit writes synchronously, so the prefs are in place before any screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("ks_job", 0).edit()
				.putString("id", seekerId).putString("tel", tel).putString("password", "pw").commit();
	}

	/** The app's start, which stores the base data; returns it. */
	private MainActivity baseData() {
		MainActivity main = launch(MainActivity.class);
		// Waits until both keys are in the "ks" prefs, the base data the later screens read.
		waitFor(() -> main.getSharedPreferences("ks", 0).contains("city") && main.getSharedPreferences("ks", 0).contains("industriy"));
		return main;
	}

	/** From the app's start to the personal centre and "my resumes", loaded. */
	private ActivityController<JobWantedMyResumeListActivity> myResumes() {
		// Through the start screen's right button, the job-seeker screen and the personal centre
		// to the list of resumes.
		click(baseData(), R.id.main_rightButton);
		click(next(JobWantedActivity.class), R.id.jobwanted_findjob_login);
		click(next(JobWantedPersonalActivity.class), R.id.jobwanted_personal_myresume);
		ActivityController<JobWantedMyResumeListActivity> list = nextController(JobWantedMyResumeListActivity.class);
		// the list, then the profile name (which decides whether the footer asks for the profile first):
		// the app's tasks run one by one, so a task queued after them ends after theirs
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// The tasks' results are posted to the main looper; idle runs them so the list is filled
		// on return.
		idle();
		return list;
	}

	/** A resume of the seeker made through the backend, with a video and a cover; returns its id. */
	private String resume(String jobIds, String video) throws Exception {
		// Every resume made here has the name 李四 and an empty industry list; the video is written
		// to r.mp4 and uploaded in the same call, so a later call's overwrite of that file leaves
		// the earlier resume's video as it was.
		return post("jobResume/new.json", "jobseeker_id", seekerId, "name", "李四", "tel", "13600000000", "sex", "1", "age", "30",
				"education_id", "3", "specialty", "计算机", "work_year", "5", "work_nature", "1", "pro_code", "110000",
				"city_code", "110100", "area_code", "110101", "job_ids", jobIds, "industry_job_ids", "",
				"resume_video", take("r.mp4", video), "resume_image", cover()).getJSONObject("data").getString("resume_id");
	}

	/** The resume screen that was started, once its data has come. */
	private static JobWantedMyResumeInforActivity opened() {
		JobWantedMyResumeInforActivity info = next(JobWantedMyResumeInforActivity.class);
		waitFor(() -> text(info, R.id.preview_video_job_name).length() > 0);
		return info;
	}

	/** Presses start, writes what the camera would into the recorder's file, presses stop: the editor comes next. */
	private static ActivityController<JobWantedMyResumeInforEditActivity> record(VideoJobWantedActivity rec, String video) throws Exception {
		// Between start and stop the recorder's file is written with the given text, standing for
		// what the camera produced.
		click(rec, R.id.video_start);
		take("tornedex.mp4", video);
		click(rec, R.id.video_stop);
		ActivityController<JobWantedMyResumeInforEditActivity> edit = nextController(JobWantedMyResumeInforEditActivity.class);
		// Waits for the new editor to fill the name, so callers can use the form at once.
		waitFor(() -> text(edit.get(), R.id.preview_video_job_name).length() > 0);
		return edit;
	}

	/** Opens the picker's first group, ticks its first entry (in the list of the third level if given) and saves. */
	private static void pickFirst(Activity picker, int thirdLevel) {
		ExpandableListView groups = picker.findViewById(R.id.listparents_list);
		groups.expandGroup(0);
		idle();
		// After expanding group 0, its first child sits just below the group row, at flat position
		// 1, which is where the click is made.
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		groups.performItemClick(groups.getChildAt(flat), flat, 0);
		// 0 means the picker has only two levels, as for industries.
		if (thirdLevel != 0) {
			ListView jobs = picker.findViewById(thirdLevel);
			idle();
			jobs.performItemClick(jobs.getChildAt(0), 0, 0);
		}
		click(picker, R.id.listparents_save);
		// The picker closes itself after saving.
		assertTrue(picker.isFinishing());
	}

	/** Presses save, confirms, and returns the resume screen opened after the upload. */
	private static JobWantedMyResumeInforActivity save(Activity edit) {
		click(edit, R.id.preview_video_job_save);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the upload ends and the app starts the resume screen.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(JobWantedMyResumeInforActivity.class);
	}

	/** The region picker: a province chosen, the picker closed by the back key or a touch outside, then 浙江省杭州市西湖区 picked anew. */
	private static void pickAfterAnAbandonedProvince(Activity screen, int province) {
		click(screen, R.id.preview_video_job_address);
		choose(popup().findViewById(R.id.list_popupwindow_listview), province);
		// Dismissing the popup acts as the back key or a touch outside.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(screen, R.id.preview_video_job_address);
		ListView regions = popup().findViewById(R.id.list_popupwindow_listview);
		// The same list shows provinces, then cities, then areas; positions 2, 0, 1 give the
		// address asserted below.
		choose(regions, 2);
		choose(regions, 0);
		choose(regions, 1);
		assertEquals("浙江省杭州市西湖区", text(screen, R.id.preview_video_job_address));
	}

	private static void choose(ListView list, int position) {
		idle();
		// The position doubles as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static View popup() {
		idle();
		// The most recently shown popup, taken after the looper has run so a just-opened one
		// counts.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The seeker's only resume on the server, null if none. */
	private JSONObject onlyResume() {
		synchronized (backend.store) {
			JSONObject found = null;
			for (JSONObject r : backend.store.resumes.values())
				if (r.getString("jobseeker_id").equals(seekerId)) {
					// Fails if the seeker has more than one resume.
					assertNull("one resume", found);
					found = r;
				}
			return found;
		}
	}

	private String media(String url) throws Exception {
		// The url's last path segment names the file in the backend's media folder: a url ending
		// in /x.mp4 reads mediaDir/x.mp4 as UTF-8 text.
		return new String(Files.readAllBytes(new File(backend.mediaDir, url.substring(url.lastIndexOf('/') + 1)).toPath()), StandardCharsets.UTF_8);
	}

	/** A file where the recorders keep theirs. */
	private static File take(String name, String content) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "kgg/audio/" + name);
		// Creates the folders when missing, then writes or replaces the file.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static File cover() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "cover.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 64 by 48 JPEG, so the cover decodes as an image.
			Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A multipart POST to the backend (File values go as files). */
	private JSONObject post(String path, Object... kv) throws Exception {
		MultipartEntity body = new MultipartEntity();
		// kv is read in pairs of name and value; File values are sent as file parts, and all
		// others must be Strings sent as UTF-8 text.
		for (int i = 0; i < kv.length; i += 2)
			body.addPart((String) kv[i], kv[i + 1] instanceof File ? new FileBody((File) kv[i + 1])
					: new StringBody((String) kv[i + 1], StandardCharsets.UTF_8));
		HttpPost req = new HttpPost(backend.url() + path);
		req.setEntity(body);
		JSONObject res = JSONObject.parseObject(EntityUtils.toString(new DefaultHttpClient().execute(req).getEntity(), "UTF-8"));
		// Fails with the backend's message unless its status is "success".
		assertEquals(res.getString("message"), "success", res.getString("status"));
		return res;
	}
}
