/*
 * Drives the job-seeker side of the app through its own screens under Robolectric, against the
 * backend the fixtures expose as backend. Each test first seeds data through fixture calls such as
 * company(), hiring(), seeker(), resume() and post(). It then opens screens from the start screen
 * or a launched activity and asserts on views, dialogs, toasts, sent share requests and media
 * player state. The private helpers chain in the order the app opens screens: search builds on
 * start, hiringScreen builds on search, and deliver works on a hiring screen that is already
 * shown. Random suffixes make each company name unique, so a row's title identifies the hiring the
 * test created.
 */
package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.R;
import com.tornedex.JobWanted.Activity.*;
import com.tornedex.Recruitment.Activity.RecruitmentCompanyInforActivity;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;

public class SeekerSearchTest extends SearchFixtures {

	/** From the app's start: the search form with the city and the one job picked, then its result list. */
	private JobWantedSearchListActivity search(String city, String job) {
		MainActivity main = start();
		// The city is written into the ks_job preferences rather than picked on screen. commit()
		// writes synchronously, so the values are in place before the search screen is opened
		// below.
		app().getSharedPreferences("ks_job", 0).edit().putString("city_code", city).putString("city_name", "某市").commit();
		pickJob("job", job, "某职位");
		click(main, R.id.main_rightButton);
		click(next(JobWantedActivity.class), R.id.jobwanted_findjob_sousuo);
		JobWantedSearchListActivity list = next(JobWantedSearchListActivity.class);
		ListView lv = list.findViewById(R.id.jobwanted_searchlist_listview);
		waitFor(() -> rows(lv) >= 0);
		return list;
	}

	/** The hiring's screen as the app opens it from the search list (the newest hiring comes first). */
	private ActivityController<JobWantedSearchResumeInforActivity> hiringScreen(String city, String job) {
		// Position 0 picks the first row. The first row is the newest hiring, so in tests that
		// seed one matching hiring it is that hiring.
		search(city, job).<ListView>findViewById(R.id.jobwanted_searchlist_listview).performItemClick(null, 0, 0);
		ActivityController<JobWantedSearchResumeInforActivity> c = nextController(JobWantedSearchResumeInforActivity.class);
		// The name field fills only once the hiring's details have arrived. Callers can therefore
		// read the other fields right away.
		waitFor(() -> text(c.get(), R.id.recruitment_resumeinfor_name).length() > 0);
		return c;
	}

	/** Logs in on the log-in screen the app just opened. */
	private static void logIn(String tel) {
		JobWantedLoginActivity login = next(JobWantedLoginActivity.class);
		((EditText) login.findViewById(R.id.jobwanted_login_phone)).setText(tel);
		((EditText) login.findViewById(R.id.jobwanted_login_password)).setText("123456");
		click(login, R.id.jobwanted_login_btn);
		// Waiting for the login screen to finish means the caller goes on with the screen beneath
		// it in front again.
		waitFor(login::isFinishing);
	}

	@Test
	public void searchListsMatchingHiringsPagesAndRecommends() throws InterruptedException {
		// All 11 hirings below share this name, so the title check on row 0 only proves that the
		// rows belong to this company.
		String name = "邯郸客服" + random.nextInt(100000);
		String c = company(name, "130400", "130402");
		for (int i = 0; i < 11; i++)
			hiring(c, "222");
		// A twelfth hiring is created and taken offline at once. It must not be listed, so the
		// total the search may reach stays 11.
		post("companyHiring/setDown.json", "company_hiring_id", hiring(c, "222")); // offline: not found
		// Same job code but a different city code. Filtering by city keeps it out of the results.
		hiring(company("唐山客服" + random.nextInt(100000), "130200", "130202"), "222"); // another city
		JobWantedSearchListActivity list = search("130400", "222");
		ListView lv = list.findViewById(R.id.jobwanted_searchlist_listview);
		// Pages hold 10 rows, so the first page shows 10 of the 11 visible hirings.
		assertEquals(10, rows(lv));
		assertEquals(name, text(row(lv, 0), R.id.listview_item_title));
		// The address shows the city and district text that belongs to the codes passed to
		// company().
		assertEquals("邯郸-邯山区", text(row(lv, 0), R.id.listview_item_address));
		View more = list.findViewById(R.id.Load_more);
		more.performClick();
		more.performClick(); // again before page 2 has come: asked for once
		// Both taps happened before any reply. Blocking here lets a reply to a second request
		// arrive as well, so any duplicate would be queued when the main thread next runs.
		Thread.sleep(1000); // the main thread busy: no reply is handled meanwhile
		waitFor(() -> rows(lv) > 10);
		settle();
		// One page-2 request adds the one remaining hiring, giving 10 + 1 = 11. A second request
		// would append it again and give 12.
		assertEquals(11, rows(lv));

		// Job code 322 has no hiring in this city, so the app falls back to recommended jobs and
		// says so in a toast.
		search("130400", "322"); // no such hiring
		assertTrue(ShadowToast.showedToast("暂无匹配职位，以下为您推荐的热门职位！"));
	}

	@Test
	public void hiringShowsFieldsCoverAndPlaysVideo() {
		String name = "邯郸视频" + random.nextInt(100000);
		hiring(company(name, "130400", "130403"), "221");
		JobWantedSearchResumeInforActivity d = hiringScreen("130400", "221").get();
		assertEquals(name, text(d, R.id.recruitment_resumeinfor_name));
		// These values are not passed to hiring(), so they are the fixed values that every hiring
		// created by the fixture carries.
		assertEquals("女", text(d, R.id.recruitment_resumeinfor_sex));
		assertEquals("5000-8000", text(d, R.id.recruitment_resumeinfor_xinzi));
		assertEquals("本科", text(d, R.id.recruitment_resumeinfor_edu));
		View parent = d.findViewById(R.id.recruitment_resumeinfor_parent);
		// The hiring's cover loads into the background of the screen's parent view as a bitmap.
		waitFor(() -> parent.getBackground() instanceof BitmapDrawable); // the cover
		TextureView tv = d.findViewById(R.id.preview_video);
		// Every data source reports a 3000 ms duration and takes 400 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 400));
		long before = SystemClock.uptimeMillis();
		// The listener is called directly, as the framework does when the texture becomes
		// available. This is what makes the screen start preparing the video.
		tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		// A prepare that blocked this thread for the 400 ms delay would push the clock past this
		// bound.
		assertTrue(SystemClock.uptimeMillis() - before < 400); // the screen's thread does not wait for the video
		assertEquals(View.GONE, d.findViewById(R.id.previre_play).getVisibility()); // no play until it is ready
		// 3000 ms shows as 00:03. The duration text is filled once the player is prepared, and
		// only then does the play button appear.
		waitFor(() -> text(d, R.id.preview_video_job_durationTime).equals("00:03"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.previre_play).getVisibility());
		click(d, R.id.previre_play);
		assertEquals(View.GONE, d.findViewById(R.id.previre_play).getVisibility());
		// The current time leaves 00:00 only after playback has run, which shows the screen's
		// clock keeps updating.
		waitFor(() -> !text(d, R.id.preview_video_job_currTime).startsWith("00:00")); // the clock runs
		// Tapping the video itself pauses playback and brings the play button back.
		click(d, R.id.preview_video);
		assertEquals(View.VISIBLE, d.findViewById(R.id.previre_play).getVisibility());
	}

	@Test
	public void hiringUsedBeforeItsReplySharesAndPlaysThenReleasesThePlayer() {
		hiring(company("邯郸释放" + random.nextInt(100000), "130400", "130403"), "213");
		JobWantedSearchListActivity list = search("130400", "213");
		// This snapshot of threads is taken before the hiring screen exists. The final wait
		// compares against it to prove the screen's timer threads have ended.
		Set<Thread> timers = timers();
		list.<ListView>findViewById(R.id.jobwanted_searchlist_listview).performItemClick(null, 0, 0);
		ActivityController<JobWantedSearchResumeInforActivity> c;
		int sent = YXAPIFactory.sentRequests.size();
		// Backend.serve runs each handler while holding this lock. While the test holds it, every
		// request the screen makes stays unanswered.
		synchronized (backend.store) { // the backend answers nothing meanwhile
			c = nextController(JobWantedSearchResumeInforActivity.class);
			c.get().<TextureView>findViewById(R.id.preview_video).setSurfaceTexture(new SurfaceTexture(0)); // drawn before the reply
			// Sharing before the hiring's reply means there is no share image yet. The single
			// extra Yixin request checked below shows sharing still goes out exactly once.
			click(c.get(), R.id.recruitment_resumeinfor_share); // no share image yet
			shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_yixinpyImage).performClick();
		}
		assertEquals(sent + 1, YXAPIFactory.sentRequests.size());
		JobWantedSearchResumeInforActivity d = c.get();
		// After the lock is released the reply arrives, and the player prepares on the texture
		// that was set before the reply.
		waitFor(() -> text(d, R.id.preview_video_job_durationTime).equals("00:03")); // prepared on that texture
		// The screen's player is read by reflection from its field mediaPlayer, so its state can
		// be checked after destroy.
		MediaPlayer player = ReflectionHelpers.getField(d, "mediaPlayer");
		c.destroy();
		// Robolectric's MediaPlayer shadow reports END only after release(), so destroying the
		// screen must release the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		waitFor(() -> timers.containsAll(timers()));
	}

	@Test
	public void favouriteAfterLoginThenDeleteFromMyFavourites() {
		String name = "邯郸收藏" + random.nextInt(100000);
		hiring(company(name, "130400", "130404"), "212");
		String tel = tel();
		seeker(tel);
		ActivityController<JobWantedSearchResumeInforActivity> c = hiringScreen("130400", "212");
		click(c.get(), R.id.recruitment_resumeinfor_collect);
		// Favouriting without a session asks for a login. Confirming that dialog opens the login
		// screen that logIn takes over.
		assertEquals("该功能需要登陆后才能使用！", shadowOf(dialog()).getMessage().toString());
		confirm();
		logIn(tel);
		// The hiring screen goes through the lifecycle calls Android makes when the login screen
		// on top of it finishes. The second favourite tap then runs with the new session.
		c.pause().stop().restart().start().resume();
		click(c.get(), R.id.recruitment_resumeinfor_collect);
		waitFor(() -> ShadowToast.showedToast("收藏成功"));

		click(launch(JobWantedPersonalActivity.class), R.id.jobwanted_personal_collect);
		JobWantedCollectListActivity favs = next(JobWantedCollectListActivity.class);
		ListView lv = favs.findViewById(R.id.jobwanted_record_listview);
		waitFor(() -> rows(lv) == 1);
		View row = row(lv, 0);
		assertEquals(name, text(row, R.id.listview_item_title));
		// The long click shows the row's delete control. Clicking delete and confirming removes
		// the favourite.
		row.performLongClick();
		row.findViewById(R.id.listview_item_delete).performClick();
		confirm();
		waitFor(() -> rows(lv) == 0);
		// With the last favourite gone, the empty-list view is shown in place of the rows.
		assertEquals(View.VISIBLE, favs.findViewById(R.id.jobwanted_record_nolist).getVisibility());
	}

	@Test
	public void deliverResumeThenRecordsAndSecondDeliveryRefused() {
		String name = "唐山投递" + random.nextInt(100000);
		String co = company(name, "130200", "130202");
		hiring(co, "211");
		String tel = tel();
		String me = seeker(tel);
		resume(me, "张三", "130200", "130202", "211");
		seekerSession(me, tel);
		JobWantedSearchResumeInforActivity d = hiringScreen("130200", "211").get();
		// The phone does not call before a resume has been delivered for this hiring. Instead a
		// dialog names delivery as the condition.
		click(d, R.id.recruitment_resumeinfor_phone);
		assertEquals("该功能需要投递视频简历后才能使用！", shadowOf(dialog()).getMessage().toString());
		click(d, R.id.recruitment_resumeinfor_company); // the company's page, read-only
		RecruitmentCompanyInforActivity page = next(RecruitmentCompanyInforActivity.class);
		// Opened from the seeker side, the company page hides its edit control and disables the
		// name field.
		assertEquals(View.GONE, page.findViewById(R.id.recruitment_company_edit).getVisibility());
		assertFalse(page.findViewById(R.id.recruitment_company_name).isEnabled());

		deliver(d);
		assertEquals("投递成功", shadowOf(dialog()).getMessage().toString());
		confirm();

		click(launch(JobWantedPersonalActivity.class), R.id.jobwanted_personal_toudijilu);
		ListView lv = next(JobWantedRecordListActivity.class).findViewById(R.id.jobwanted_record_listview);
		waitFor(() -> rows(lv) == 1);
		View row = row(lv, 0);
		assertEquals(name, text(row, R.id.listview_item_title));
		// Only the label and the first two digits of the year are checked, so the test does not
		// depend on the day it runs.
		assertTrue(text(row, R.id.listview_item_shenqingdata).startsWith("申请日期：20"));
		row.performClick(); // the hiring again, now shown as delivered: the phone calls
		JobWantedSearchResumeInforActivity again = next(JobWantedSearchResumeInforActivity.class);
		waitFor(() -> text(again, R.id.recruitment_resumeinfor_name).length() > 0);
		click(again, R.id.recruitment_resumeinfor_phone);
		// Once delivered, the phone control starts an activity whose data is a tel: URI with the
		// company's number.
		assertEquals("tel:05712345678", shadowOf(app()).getNextStartedActivity().getDataString());

		deliver(again);
		// The same seeker delivering the same resume to the same hiring is refused.
		assertEquals("您已投递过该职位，请勿重复投递", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void favouritesLoadTheNextPageOnceOnTwoTaps() throws InterruptedException {
		String tel = tel();
		String me = seeker(tel);
		String co = company("唐山收藏页" + random.nextInt(100000), "130200", "130202");
		for (int i = 0; i < 11; i++)
			post("jobseekerFavorite/up.json", "jobseeker_id", me, "company_hiring_id", hiring(co, "122"));
		seekerSession(me, tel);
		start();
		click(launch(JobWantedPersonalActivity.class), R.id.jobwanted_personal_collect);
		JobWantedCollectListActivity favs = next(JobWantedCollectListActivity.class);
		ListView lv = favs.findViewById(R.id.jobwanted_record_listview);
		waitFor(() -> rows(lv) == 10);
		click(favs, R.id.Load_more);
		click(favs, R.id.Load_more); // again within the two seconds: page 2 is asked for once
		// Advancing the main looper clock by two seconds runs any delayed work the two taps
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Thread.sleep(1000); // the main thread busy: no reply is handled meanwhile
		waitFor(() -> rows(lv) >= 11);
		settle();
		// A single page-2 request adds the one remaining favourite, giving 11. A duplicate request
		// would give 12.
		assertEquals(11, rows(lv));
	}

	/** Toudi on the hiring screen, then the first of my resumes, then yes; waits for the answer dialog. */
	private static void deliver(JobWantedSearchResumeInforActivity d) {
		click(d, R.id.recruitment_resumeinfor_toudi);
		ListView lv = next(JobWantedResumeListActivity.class).findViewById(R.id.jobwanted_myresumelist_listview);
		// The list must hold the seeker's single resume before its first row can be clicked.
		waitFor(() -> rows(lv) == 1);
		row(lv, 0).performClick();
		AlertDialog ask = dialog();
		assertEquals("是否投递该简历？", shadowOf(ask).getMessage().toString());
		confirm();
		// Confirming replaces the question dialog with the answer dialog. Waiting for the change
		// lets callers read the answer through dialog().
		waitFor(() -> dialog() != ask);
	}

	@Test
	public void recordsLoadTheNextPageWhenScrolledToTheEnd() throws InterruptedException {
		String tel = tel();
		String me = seeker(tel);
		String r = resume(me, "王五", "130200", "130202", "211");
		String co = company("唐山记录" + random.nextInt(100000), "130200", "130202");
		for (int i = 0; i < 11; i++)
			post("companyResume/pushResumeCompanyHiring.json", "company_hiring_id", hiring(co, "122"), "resume_id", r);
		seekerSession(me, tel);
		start();
		click(launch(JobWantedPersonalActivity.class), R.id.jobwanted_personal_toudijilu);
		JobWantedRecordListActivity records = next(JobWantedRecordListActivity.class);
		ListView lv = records.findViewById(R.id.jobwanted_record_listview);
		waitFor(() -> rows(lv) == 10);
		// The last position is the footer row after the 10 records.
		lv.setSelection(lv.getCount() - 1); // scrolled to the footer
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
		// The scroll listener is called directly with the idle state, as at the end of a fling.
		// With the footer visible, this starts loading page 2 and the footer shows the loading
		// text.
		records.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the fling ends
		assertEquals("正在加载中...", text(records, R.id.Load_more));
		click(records, R.id.Load_more); // a tap within the two seconds: page 2 is asked for once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Thread.sleep(1000); // the main thread busy: no reply is handled meanwhile
		waitFor(() -> rows(lv) >= 11);
		settle();
		assertEquals(11, rows(lv));
		// A first visible position above 0 means appending page 2 did not jump the list back to
		// the top.
		assertTrue(lv.getFirstVisiblePosition() > 0); // still scrolled down
	}

	@Test
	public void shareSendsTitleDescriptionAndUrlToWeChatAndYixin() {
		// With a suffix below 1000 the name stays short. The description below shows the name cut
		// to its first four characters followed by "...".
		String h = hiring(company("唐山分享公司" + random.nextInt(1000), "130200", "130203"), "311");
		JobWantedSearchResumeInforActivity d = hiringScreen("130200", "311").get();
		click(d, R.id.recruitment_resumeinfor_share);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixinImage).performClick();
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
		assertEquals("【招聘】<招聘专员>好工作等你来！(快试招聘)", wx.message.title);
		assertEquals("<唐山分享...>正在招聘,我强烈推荐！<月薪5000-8000>", wx.message.description);
		// The link is the backend's share page for this hiring id. Backend.serve answers paths
		// under share/ with an HTML page.
		assertEquals(backend.url() + "share/hiring/" + h, wx.message.mediaObject.webpageUrl);

		click(d, R.id.recruitment_resumeinfor_share);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_yixinpyImage).performClick();
		SendMessageToYX.Req yx = YXAPIFactory.sentRequests.get(YXAPIFactory.sentRequests.size() - 1);
		// Yixin gets the same title as WeChat, and its link goes to the same hiring page.
		assertEquals(wx.message.title, yx.message.title);
		assertEquals(backend.url() + "share/hiring/" + h, yx.message.messageData.webPageUrl);
	}

	@Test
	public void playerPlaysFullScreen() {
		String tel = tel();
		String me = seeker(tel);
		String r = resume(me, "李四", "130200", "130202", "111");
		seekerSession(me, tel);
		start();
		// The resume screen is opened with the resume id and empty path and imagePath extras.
		JobWantedMyResumeInforActivity mine = launch(JobWantedMyResumeInforActivity.class,
				new Intent(app(), JobWantedMyResumeInforActivity.class).putExtra("resume_id", r).putExtra("path", "").putExtra("imagePath", ""));
		waitFor(() -> text(mine, R.id.preview_video_job_name).length() > 0);
		click(mine, R.id.preview_video_job_videoview);
		Set<Thread> timers = timers();
		ActivityController<JobWantedPlayerActivity> c = nextController(JobWantedPlayerActivity.class);
		JobWantedPlayerActivity p = c.get();
		View parent = p.findViewById(R.id.player_parent);
		// The player's parent view is laid out square.
		assertEquals(parent.getLayoutParams().width, parent.getLayoutParams().height);
		VideoView v = p.findViewById(R.id.player_video);
		shadowOf(v).setDuration(3000);
		// The video view shadow does not prepare by itself, so the test sets a duration and fires
		// the prepared callback.
		shadowOf(v).getOnPreparedListener().onPrepared(null);
		assertTrue(v.isPlaying());
		// The seek bar's maximum is set from the 3000 ms duration.
		assertEquals(3000, ((ProgressBar) p.findViewById(R.id.player_seekBar)).getMax());
		// Tapping the parent view pauses the video and shows the play button.
		parent.performClick();
		assertFalse(v.isPlaying());
		assertEquals(View.VISIBLE, p.findViewById(R.id.player_play).getVisibility());
		c.destroy(); // back: the screen's timer ends
		waitFor(() -> timers.containsAll(timers()));
	}
}
