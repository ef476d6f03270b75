/*
 * Tests the city, industry and occupation pickers reached from the job seeker's search form, and
 * holds static helpers that JobSeekerTest imports. searchForm launches the first screen, waits
 * until it has stored the city, job and industry lists in preferences, then opens the form. child
 * and item tap rows by building them from the adapters and clicking them as a list would, and back
 * replays the lifecycle of a screen coming to the front again. Picks are capped at five, shown as
 * a count, and are saved per caller type.
 */
package com.tornedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornedex.Activity.CityListParentsActivity;
import com.tornedex.Activity.IndustryListParentsActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.R;
import com.tornedex.JobWanted.Activity.JobWantedActivity;
import com.tornedex.util.DatabaseDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue #3: the city, industry and occupation pickers, opened from the job seeker's search form. */
public class PickersTest extends Harness {

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The app's start as a new user sees it, then "我要求职": the search form. */
	static ActivityController<JobWantedActivity> searchForm() {
		MainActivity main = launch(MainActivity.class);
		// The first screen stores these three lists before the form can use them; the industriy
		// key is spelled as the app uses it.
		waitFor(() -> prefs("ks").contains("city") && prefs("ks").contains("jobs") && prefs("ks").contains("industriy"));
		click(main, R.id.main_rightButton);
		return nextController(JobWantedActivity.class);
	}

	/** The screen comes back to the front after the one it started has closed. */
	static <T extends Activity> T back(ActivityController<T> c) {
		// Replays pause through resume, as when a screen started from it closes, so it rereads the
		// picker's result.
		return c.pause().stop().restart().start().resume().get();
	}

	/** Taps child c of group g, as the list builds its row. */
	static void child(ExpandableListView list, int g, int c) {
		// The group is expanded first so the child has a flat list position to click.
		list.expandGroup(g);
		View row = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
		settle();
	}

	static void item(ListView list, int i) {
		// Position and id are both i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
	}

	static void deleteRow(ListView list, int i) {
		list.getAdapter().getView(i, null, list).findViewById(R.id.listview_check_item_delete).performClick();
		settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void chooseCity() {
		ActivityController<JobWantedActivity> form = searchForm();
		click(form.get(), R.id.jobwanted_findjob_city);
		CityListParentsActivity city = next(CityListParentsActivity.class);
		assertEquals("请选择区域", text(city, R.id.listparents_title));
		ExpandableListView tree = city.findViewById(R.id.listparents_list);
		final int[] refreshes = { 0 };
		// Counts data-change notifications so binding a group row can be shown not to trigger a
		// refresh.
		tree.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { refreshes[0]++; }
		});
		tree.getExpandableListAdapter().getGroupView(0, false, null, tree); // a group row is bound
		assertEquals(0, refreshes[0]);
		// Picking a city finishes the picker and stores the name and code in both the job and
		// recruitment preferences.
		child(tree, 1, 0); // 河北省 石家庄市
		assertTrue(city.isFinishing());
		for (String p : new String[] { "ks_job", "ks_recruitment" }) {
			assertEquals("石家庄", prefs(p).getString("city_name", ""));
			assertEquals("130100", prefs(p).getString("city_code", ""));
		}
		assertEquals("石家庄", text(back(form), R.id.jobwanted_findjob_city));
	}

	@Test
	public void chooseIndustries() {
		ActivityController<JobWantedActivity> form = searchForm();
		click(form.get(), R.id.jobwanted_findjob_hangye);
		IndustryListParentsActivity picker = next(IndustryListParentsActivity.class);
		ExpandableListView tree = picker.findViewById(R.id.listparents_list);
		child(tree, 0, 0);
		child(tree, 0, 1);
		child(tree, 0, 2);
		child(tree, 1, 0);
		child(tree, 1, 1);
		// Five picks reach the cap; a sixth toasts and leaves the count at 5/5.
		assertEquals("5/5", text(picker, R.id.listparents_num));
		child(tree, 1, 2);
		assertTrue(ShadowToast.showedToast("最多可以选5个"));
		assertEquals("5/5", text(picker, R.id.listparents_num));
		View drop = picker.findViewById(R.id.listparents_drop);
		ListView chosen = picker.findViewById(R.id.listparents_content_list);
		Object closed = drop.getBackground().getConstantState();
		// The drop button shows the chosen list and changes its own background.
		click(picker, R.id.listparents_drop);
		assertEquals(View.VISIBLE, chosen.getVisibility());
		assertNotEquals(closed, drop.getBackground().getConstantState());
		deleteRow(chosen, 1); // 网络游戏
		assertEquals("4/5", text(picker, R.id.listparents_num));
		click(picker, R.id.listparents_save);
		assertTrue(picker.isFinishing());
		// The remaining picks are shown joined by commas in the order they were chosen.
		assertEquals("电子商务,互联网服务,银行,保险", text(back(form), R.id.jobwanted_findjob_hangye));
	}

	@Test
	public void chooseOccupations() {
		ActivityController<JobWantedActivity> form = searchForm();
		click(form.get(), R.id.jobwanted_findjob_zhiye);
		JobListParentsActivity picker = next(JobListParentsActivity.class);
		ExpandableListView tree = picker.findViewById(R.id.listparents_list);
		ListView jobs = picker.findViewById(R.id.listparents_listview);
		// Choosing a child of the tree swaps it for that category's occupation list, titled with
		// the category.
		child(tree, 0, 0); // 计算机/互联网 > 软件开发
		assertEquals("软件开发", text(picker, R.id.listparents_title));
		assertEquals(View.VISIBLE, jobs.getVisibility());
		item(jobs, 0);
		item(jobs, 1);
		item(jobs, 2);
		// The picker's back button returns from the occupation list to the tree.
		click(picker, R.id.listparents_back); // back to the tree
		assertEquals(View.VISIBLE, tree.getVisibility());
		child(tree, 1, 0); // 销售/客服 > 销售
		item(jobs, 0);
		item(jobs, 1);
		assertEquals("5/5", text(picker, R.id.listparents_num));
		click(picker, R.id.listparents_back);
		child(tree, 1, 1);
		item(jobs, 0);
		assertTrue(ShadowToast.showedToast("最多可以选5个"));
		// Deleting from the chosen list frees a place, bringing the count to 4/5.
		deleteRow((ListView) picker.findViewById(R.id.listparents_content_list), 0); // Java工程师
		assertEquals("4/5", text(picker, R.id.listparents_num));
		click(picker, R.id.listparents_save);
		assertTrue(picker.isFinishing());
		assertEquals("Android工程师,iOS工程师,销售代表,销售经理", text(back(form), R.id.jobwanted_findjob_zhiye));
	}

	@Test
	public void savedOccupationIsDeselectedOnReopening() {
		ActivityController<JobWantedActivity> form = searchForm();
		click(form.get(), R.id.jobwanted_findjob_zhiye);
		JobListParentsActivity picker = next(JobListParentsActivity.class);
		child(picker.findViewById(R.id.listparents_list), 0, 0);
		item(picker.findViewById(R.id.listparents_listview), 1);
		click(picker, R.id.listparents_save);
		back(form);
		click(form.get(), R.id.jobwanted_findjob_zhiye);
		picker = next(JobListParentsActivity.class);
		// The saved pick is counted on reopening, and tapping it again deselects it, so saving
		// leaves the form's field empty.
		assertEquals("1/5", text(picker, R.id.listparents_num));
		child(picker.findViewById(R.id.listparents_list), 0, 0);
		item(picker.findViewById(R.id.listparents_listview), 1);
		assertEquals("0/5", text(picker, R.id.listparents_num));
		click(picker, R.id.listparents_save);
		assertEquals("", text(back(form), R.id.jobwanted_findjob_zhiye));
	}

	@Test
	public void resumePicksAreKeptApartAndStartEmpty() {
		ActivityController<JobWantedActivity> form = searchForm();
		click(form.get(), R.id.jobwanted_findjob_hangye);
		IndustryListParentsActivity picker = next(IndustryListParentsActivity.class);
		child(picker.findViewById(R.id.listparents_list), 0, 0);
		click(picker, R.id.listparents_save);
		// the résumé editor's call: type "job_"
		Intent resume = new Intent(RuntimeEnvironment.getApplication(), IndustryListParentsActivity.class)
				.putExtra("title", "请选择行业").putExtra("count", 5).putExtra("type", "job_");
		picker = launch(IndustryListParentsActivity.class, resume);
		assertEquals("0/5", text(picker, R.id.listparents_num));
		child(picker.findViewById(R.id.listparents_list), 1, 0);
		click(picker, R.id.listparents_save);
		DatabaseDB db = new DatabaseDB(RuntimeEnvironment.getApplication(), "job");
		// The pick made with type job_ is read from the job database, while the search form keeps
		// its earlier industry.
		assertEquals("银行", db.getIndustry_().get(0).get("industry_job_name"));
		db.close();
		assertEquals("电子商务", text(back(form), R.id.jobwanted_findjob_hangye));
		// Launched again with the same intent, the résumé picker starts with none chosen.
		assertEquals("0/5", text(launch(IndustryListParentsActivity.class, resume), R.id.listparents_num));
	}
}
