/*
 * Robolectric tests of a logged-in company's resume screens: searching resumes by city and job
 * across two pages, favouriting a resume and deleting it from favourites, filtering and deleting
 * received resumes, and opening screens from push messages. Each test seeds the shared backend
 * through fixture helpers (resume, hiring, post) or by editing backend.store directly, then drives
 * the app with clicks and waits for replies with waitFor. The list tests share clickMore as their
 * paging check. The three resume detail screens share checkResumeScreen, which also checks that
 * the video becomes playable only after the main looper runs.
 */
package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.R;
import com.tornedex.JobWanted.Activity.JobWantedSearchResumeInforActivity;
import com.tornedex.Recruitment.Activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

public class CompanySearchTest extends SearchFixtures {

	/** From the app's start, logged in as a new company (in Handan), at its company centre. */
	private RecruitmentPersonalActivity centre(String name) {
		start();
		companySession(company(name, "130400", "130402"), name);
		return launch(RecruitmentPersonalActivity.class);
	}

	/** A resume of a new job seeker in Handan (Congtai district) for the job; returns its id. */
	private String resume(String name, String job) {
		return resume(seeker(tel()), name, "130400", "130403", job);
	}

	/** The lists wait 2 seconds before loading the next page; a second tap in that time must not load it again. */
	private static void clickMore(Activity list) {
		click(list, R.id.Load_more);
		// The second tap lands inside that wait. Idling 2000 ms of looper time afterwards lets the
		// one delayed load run; if both taps loaded a page, the callers' final count of 11 would
		// be exceeded.
		click(list, R.id.Load_more);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	/** Waits for a resume screen's fields and checks them, then plays its video. */
	private static void checkResumeScreen(Activity d, String name, String job) {
		// The fields fill in from a network reply, so the name is awaited before any value is
		// compared.
		waitFor(() -> text(d, R.id.preview_video_job_name).length() > 0);
		assertEquals(name, text(d, R.id.preview_video_job_name));
		assertEquals(job, text(d, R.id.preview_video_job_zhiyeleibie));
		assertEquals("电子商务", text(d, R.id.preview_video_job_haneyeleibie));
		assertEquals("河北省邯郸市丛台区", text(d, R.id.preview_video_job_address));
		TextureView tv = d.findViewById(R.id.preview_video);
		// Reporting a surface to the view's listener is what sets the player up; a SurfaceTexture
		// with name 0 and a 100×100 size is enough for that.
		tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		assertEquals("00:00", text(d, R.id.preview_video_job_durationTime)); // prepared off the UI thread
		assertEquals(View.GONE, d.findViewById(R.id.previre_play).getVisibility()); // no play until it is ready
		shadowOf(Looper.getMainLooper()).idle();
		// The Harness media info gives every source a 3000 ms length and no preparation delay, so
		// one idle of the main looper delivers the prepared callback, and 3000 ms shows as 00:03.
		assertEquals("00:03", text(d, R.id.preview_video_job_durationTime));
		assertEquals(View.VISIBLE, d.findViewById(R.id.previre_play).getVisibility());
		d.findViewById(R.id.previre_play).performClick();
		// Tapping play hides the play button again.
		assertEquals(View.GONE, d.findViewById(R.id.previre_play).getVisibility());
	}

	@Test
	public void searchResumesPagesAndOpensOne() {
		// Eleven resumes for job 122 in Handan make one full page of 10 and a second page of 1.
		for (int i = 0; i < 11; i++)
			resume("求职者" + i, "122");
		// Its city code 130200 differs from the 130400 put in the prefs below, so it must not be
		// among the 11 rows counted later.
		resume(seeker(tel()), "唐山求职者", "130200", "130202", "122"); // another city
		RecruitmentPersonalActivity centre = centre("搜简历公司" + random.nextInt(100000));
		// With a city in these prefs the search goes ahead; in CompanyTest.resumeSearchForm, with
		// none, the form stops at the 未定位成功 toast.
		app().getSharedPreferences("ks_recruitment", 0).edit().putString("city_code", "130400").putString("city_name", "邯郸").commit();
		pickJob("recruitment", "122", "运维工程师");
		click(centre, R.id.recruitment_personal_findJob);
		RecruitmentActivity form = next(RecruitmentActivity.class);
		click(form, R.id.jobwanted_findjob_sousuo);
		RecruitmentSearchListActivity list = next(RecruitmentSearchListActivity.class);
		ListView lv = list.findViewById(R.id.jobwanted_searchlist_listview);
		waitFor(() -> rows(lv) == 10);
		// The newest resume comes first: 求职者10 was created last. Its title joins name, sex and age
		// with the spacing the adapter uses.
		assertEquals("求职者10    女    26", text(row(lv, 0), R.id.listview_item_title));
		assertEquals("运维工程师", text(row(lv, 0), R.id.listview_item_zhiwei));
		clickMore(list);
		waitFor(() -> rows(lv) > 10);
		settle();
		// Exactly 11 rows after settle shows that the double tap in clickMore loaded the second
		// page once.
		assertEquals(11, rows(lv));

		// Position 10 is the lone row of the second page, which is the oldest resume, 求职者0.
		lv.performItemClick(null, 10, 10);
		RecruitmentSearchInforActivity d = next(RecruitmentSearchInforActivity.class);
		checkResumeScreen(d, "求职者0", "运维工程师");
		assertEquals("女", text(d, R.id.preview_video_job_sex));
		click(d, R.id.preview_video_job_telLayout);
		// The phone row starts a dial intent whose tel: URI carries the seeker's number.
		assertEquals("tel:13800001111", shadowOf(app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void favouriteResumeThenOpenAndDeleteInFavourites() {
		String name = "收藏者" + random.nextInt(1000);
		// Job 112 shows as Android工程师, both in the favourites row and on the detail screen.
		String r = resume(name, "112");
		RecruitmentPersonalActivity centre = centre("收藏公司" + random.nextInt(100000));
		// The detail screen is opened straight from a resume_id extra, skipping the search.
		RecruitmentSearchInforActivity d = launch(RecruitmentSearchInforActivity.class,
				new Intent(app(), RecruitmentSearchInforActivity.class).putExtra("resume_id", r));
		waitFor(() -> text(d, R.id.preview_video_job_name).equals(name));
		click(d, R.id.preview_video_job_shareLayout);
		// Tapping shareLayout favourites the resume; the test waits for the 收藏成功 toast before it
		// opens the list.
		waitFor(() -> ShadowToast.showedToast("收藏成功"));

		// The centre's myresume button opens the favourites list, which holds only this resume
		// because the company is new.
		click(centre, R.id.recruitment_personal_myresume);
		RecruitmentCollectListActivity favs = next(RecruitmentCollectListActivity.class);
		ListView lv = favs.findViewById(R.id.jobwanted_searchlist_listview);
		waitFor(() -> rows(lv) == 1);
		View row = row(lv, 0);
		assertEquals("Android工程师", text(row, R.id.listview_item_zhiwei));
		row.performClick();
		// Tapping a favourites row opens the collect variant of the resume screen, which is
		// checked with the same helper.
		checkResumeScreen(next(RecruitmentCollectInforActivity.class), name, "Android工程师");

		// A long press reveals the row's delete button, and confirm answers the dialog it raises.
		// Afterwards the list is empty and the no-data view shows.
		row.performLongClick();
		row.findViewById(R.id.listview_item_delete).performClick();
		confirm();
		waitFor(() -> rows(lv) == 0);
		assertEquals(View.VISIBLE, favs.findViewById(R.id.jobwanted_searchlist_nodata).getVisibility());
	}

	@Test
	public void receivedResumesFilterPagesOpenAndDelete() {
		RecruitmentPersonalActivity centre = centre("收简历公司" + random.nextInt(100000));
		// company_id is read back from the prefs the session left, and is used to make two hirings
		// for this company: one for job 113 and one for job 121.
		String c = app().getSharedPreferences("ks_recruitment", 0).getString("company_id", "");
		String h1 = hiring(c, "113"), h2 = hiring(c, "121");
		String r2 = resume("投递乙", "113");
		// With sex set to 0, the received list leaves a blank where the sex goes: compare 投递乙
		// 26 with 投递甲   女   26 below.
		synchronized (backend.store) {
			backend.store.resumes.get(r2).put("sex", "0"); // a code other than 1-3
		}
		// Only 投递乙 goes to the 121 hiring, and the eleven other resumes go to the 113 hiring. That
		// gives 12 in all: 1 for one hiring and 11 for the other.
		post("companyResume/pushResumeCompanyHiring.json", "company_hiring_id", h2, "resume_id", r2);
		for (int i = 0; i < 10; i++)
			post("companyResume/pushResumeCompanyHiring.json", "company_hiring_id", h1, "resume_id", resume("投递" + i, "113"));
		// 投递甲 is pushed last, so it heads the list opened later.
		post("companyResume/pushResumeCompanyHiring.json", "company_hiring_id", h1, "resume_id", resume("投递甲", "113"));

		click(centre, R.id.recruitment_personal_toudijilu);
		RecruitmentResumeListActivity list = next(RecruitmentResumeListActivity.class);
		ListView lv = list.findViewById(R.id.jobwanted_myresumelist_listview);
		// Unfiltered, the first page shows 10 of the 12 received resumes.
		waitFor(() -> rows(lv) == 10);
		click(list, R.id.jobwanted_myresumelist_infor); // 筛选
		ListView filter = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_pop_listview);
		// The filter lists 全部 and then one entry per hiring, which makes 3 items for two hirings;
		// entry 1 is job 121, 测试工程师.
		assertEquals(3, filter.getAdapter().getCount());
		assertEquals("全部", text(filter.getAdapter().getView(0, null, filter), R.id.more_list_title));
		assertEquals("测试工程师", text(filter.getAdapter().getView(1, null, filter), R.id.more_list_title));
		filter.performItemClick(null, 1, 1);
		waitFor(() -> rows(lv) == 1);
		assertEquals("投递乙      26", text(row(lv, 0), R.id.listview_item_title));
		click(list, R.id.jobwanted_myresumelist_infor);
		filter = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.more_pop_listview);
		filter.performItemClick(null, 2, 2); // iOS工程师: 11 resumes
		waitFor(() -> rows(lv) == 10);
		clickMore(list);
		waitFor(() -> rows(lv) > 10);
		settle();
		// After the double tap, 11 rows means the 113 hiring's second page, which holds 1 resume,
		// was loaded once.
		assertEquals(11, rows(lv));

		View row = row(lv, 0);
		// Row 0 is 投递甲, the last resume pushed to this hiring.
		assertEquals("投递甲   女   26", text(row, R.id.listview_item_title));
		row.performClick();
		checkResumeScreen(next(RecruitmentResumeInforActivity.class), "投递甲", "iOS工程师");
		row.performLongClick();
		row.findViewById(R.id.listview_item_delete).performClick();
		assertEquals("确定要删除吗？", shadowOf(dialog()).getMessage().toString());
		confirm();
		// Deleting one of the 11 leaves 10.
		waitFor(() -> rows(lv) == 10);
	}

	@Test
	public void favouritesPageOnceAndResumeScreensBearAMissingFieldAndFreeTheirPlayer() throws Exception {
		RecruitmentPersonalActivity centre = centre("多收藏公司" + random.nextInt(100000));
		// By the end of the loop, r holds the id of the last resume made, 缺专业10.
		String c = app().getSharedPreferences("ks_recruitment", 0).getString("company_id", ""), r = null;
		// Eleven favourites are posted straight to the backend, which is enough for a second page.
		for (int i = 0; i < 11; i++)
			post("companyFavorite/up.json", "company_id", c, "resume_id", r = resume("缺专业" + i, "112"));
		// With specialty removed from that resume, its zhuanye field is expected to show as empty
		// text on every resume screen.
		synchronized (backend.store) {
			backend.store.resumes.get(r).remove("specialty");
		}
		click(centre, R.id.recruitment_personal_myresume);
		RecruitmentCollectListActivity favs = next(RecruitmentCollectListActivity.class);
		ListView lv = favs.findViewById(R.id.jobwanted_searchlist_listview);
		waitFor(() -> rows(lv) == 10);
		clickMore(favs);
		waitFor(() -> rows(lv) > 10);
		settle();
		assertEquals(11, rows(lv));
		// no toast of each row's raw job list
		assertFalse(ShadowToast.showedToast(JSONArray.parseArray("[{\"job_id\":\"112\",\"job_title\":\"Android工程师\"}]").toString()));

		// This snapshot holds the Timer threads alive before the screens open. The final wait
		// passes only once every Timer thread still alive was already in this set.
		Set<Thread> timers = timers();
		for (Class<? extends Activity> cls : Arrays.asList(RecruitmentSearchInforActivity.class, RecruitmentCollectInforActivity.class,
				RecruitmentResumeInforActivity.class)) {
			// Each of the three resume screens is built with the same resume_id through a
			// controller, so it can be destroyed as the system would.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra("resume_id", r)).setup();
			waitFor(() -> text(screen.get(), R.id.preview_video_job_name).equals("缺专业10"));
			assertEquals("", text(screen.get(), R.id.preview_video_job_zhuanye));
			// mediaPlayer is a private field on each of these classes, read by reflection.
			Field f = cls.getDeclaredField("mediaPlayer");
			f.setAccessible(true);
			MediaPlayer player = (MediaPlayer) f.get(screen.get());
			screen.destroy();
			// END is the player state after release, so destroying the screen released its player.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
		waitFor(() -> timers.containsAll(timers()));
	}

	@Test
	public void pushesOfType1And5And4OpenReceivedResumesAResumeAndAHiring() {
		String name = "推送简历" + random.nextInt(1000);
		String r = resume(name, "113");
		String h = hiring(company("唐山推送" + random.nextInt(100000), "130200", "130202"), "121");
		centre("推送公司" + random.nextInt(100000));
		// push returns the intents a notification would start: the main screen first, then the
		// target screen.
		Intent[] targets = push("{\"type\":\"1\"}");
		assertEquals(MainActivity.class.getName(), targets[0].getComponent().getClassName());
		RecruitmentResumeListActivity list = launch(RecruitmentResumeListActivity.class, targets[1]);
		// Type 1 opens the received-resumes list, titled 已收简历.
		assertEquals("已收简历", text(list, R.id.jobwanted_myresumelist_title));

		targets = push("{\"type\":\"5\",\"parameId\":\"" + r + "\"}");
		// Type 5 opens the resume named by parameId.
		RecruitmentSearchInforActivity d = launch(RecruitmentSearchInforActivity.class, targets[1]);
		waitFor(() -> text(d, R.id.preview_video_job_name).equals(name));

		// Type 4 opens the hiring named by parameId in the seeker-side detail screen. That hiring
		// belongs to another company in another city, and its job 121 shows as 测试工程师.
		targets = push("{\"type\":\"4\",\"parameId\":\"" + h + "\"}");
		JobWantedSearchResumeInforActivity hd = launch(JobWantedSearchResumeInforActivity.class, targets[1]);
		waitFor(() -> text(hd, R.id.recruitment_resumeinfor_jobname).equals("测试工程师"));
	}
}
