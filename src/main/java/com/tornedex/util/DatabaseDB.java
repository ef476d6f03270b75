/*
 * Stores and reads lists of chosen entries in a per-type SQLite database file, using four tables
 * with the same shape: industry and industry_ hold job_name, job_id, group_position and
 * child_position text columns, and job and job_ add a position column. Each table has a save
 * method that inserts one row from a map, a get method that returns every row as maps keyed the
 * way save reads them, a delete-by-id method and a drop method. A per-table exists check, which
 * queries sqlite_master, gates both the get and the drop methods. The one database handle is
 * opened in the constructor and shared by every method until close is called.
 */
package com.tornedex.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseDB {
	/**
	 * Assigned only in the constructor and used by every method below; close releases it and no
	 * method opens it again.
	 */
	private SQLiteDatabase db;
	/**
	 * Used only to build the database file name in the constructor.
	 */
	private String Type;

	/**
	 * Opens the file named type plus .db in the app's private storage, creating it if absent, so
	 * type "a" gives a.db and each distinct type string has its own set of tables. No table is
	 * created here; tables appear on the first save or delete-by-id call for them.
	 */
	public DatabaseDB(Context context, String type) {
			Type = type;
			db = context.openOrCreateDatabase(Type+".db",Context.MODE_PRIVATE, null);
	}

	public void close() {
		if (null != db) {
			db.close();
		}
	}

	/**
	 * Drops the whole industry table, rows and schema together. The existence check comes first
	 * because DROP TABLE on a table that was never created would fail. A later save recreates the
	 * table empty.
	 */
	public void deleteIndustry() {
		if (industryIsExist()) {
			String sql = "DROP TABLE industry";
			db.execSQL(sql);
		}
	}
	/**
	 * Removes every industry row whose job_id equals the value under the industry_job_ids key in
	 * params; that value must be non-null because toString is called on it. The table is created
	 * first if missing, so on a fresh database the select below runs without error and simply
	 * finds nothing.
	 */
	public void deleteIndustry(Map<String, Object> params) {
		String sql = "CREATE table IF NOT EXISTS industry  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT)";
		db.execSQL(sql);
		String sql_selectall = "SELECT * from industry where job_id=?";
		Cursor cursor = db.rawQuery(sql_selectall,
				new String[] { params.get("industry_job_ids").toString() });
		// Stays null when no row matches, which skips the delete and the log lines; when several
		// rows match, each pass replaces it, so it ends holding the last one.
		Map<String, Object> industrylist = null;
		while (cursor.moveToNext()) {
			String industry_job_name = cursor.getString(cursor
					.getColumnIndex("job_name"));
			String industry_job_ids = cursor.getString(cursor
					.getColumnIndex("job_id"));
			String groupPosition = cursor.getString(cursor
					.getColumnIndex("group_position"));
			String childPosition = cursor
					.getString(cursor
							.getColumnIndex("child_position"));
			industrylist = new HashMap<String, Object>();
			industrylist.put("industry_job_name", industry_job_name);
			industrylist.put("industry_job_ids", industry_job_ids);
			industrylist.put("groupPosition", groupPosition);
			industrylist.put("childPosition", childPosition);
		}
		cursor.close();
		if (industrylist != null) {
			// Deletes by the job_id read back from the row, which equals the requested id, so
			// every matching row goes, not only the one kept: with two rows whose job_id is 7,
			// both are removed in this single call.
			db.delete("industry", "job_id=?", new String[] { industrylist.get(
					"industry_job_ids").toString() });
			// Logs the removed row; each column must be non-null, since toString is called on
			// every value.
			System.out.println("_________删________ industry_job_name = "
					+ industrylist.get("industry_job_name").toString());
			System.out.println("_________删________ industry_job_ids = "
					+ industrylist.get("industry_job_ids").toString());
			System.out.println("_________删________ group_position = "
					+ industrylist.get("groupPosition").toString());
			System.out.println("_________删________ child_position = "
					+ industrylist.get("childPosition").toString());
		}
	}

	public void deleteIndustry_() {
		if (industryIsExist_()) {
			String sql = "DROP TABLE industry_";
			db.execSQL(sql);
		}
	}
	/**
	 * Same steps as the industry variant, run against the industry_ table, so the two tables keep
	 * separate sets of rows in the one database file.
	 */
	public void deleteIndustry_(Map<String, Object> params) {
		String sql = "CREATE table IF NOT EXISTS industry_  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT)";
		db.execSQL(sql);
		String sql_selectall = "SELECT * from industry_ where job_id=?";
		Cursor cursor = db.rawQuery(sql_selectall,
				new String[] { params.get("industry_job_ids").toString() });
		// Holds only the last matching row, and stays null when none match so the delete is
		// skipped.
		Map<String, String> industrylist = null;
		while (cursor.moveToNext()) {
			String industry_job_name = cursor.getString(cursor
					.getColumnIndex("job_name"));
			String industry_job_ids = cursor.getString(cursor
					.getColumnIndex("job_id"));
			String groupPosition = cursor.getString(cursor
					.getColumnIndex("group_position"));
			String childPosition = cursor
					.getString(cursor
							.getColumnIndex("child_position"));
			industrylist = new HashMap<String, String>();
			industrylist.put("industry_job_name", industry_job_name);
			industrylist.put("industry_job_ids", industry_job_ids);
			industrylist.put("groupPosition", groupPosition);
			industrylist.put("childPosition", childPosition);
		}
		cursor.close();
		if (industrylist != null) {
			db.delete("industry_", "job_id=?", new String[] { industrylist
					.get("industry_job_ids").toString() });
			System.out.println("_________删________ industry_job_name = "
					+ industrylist.get("industry_job_name").toString());
			System.out.println("_________删________ industry_job_ids = "
					+ industrylist.get("industry_job_ids").toString());
			System.out.println("_________删________ group_position = "
					+ industrylist.get("groupPosition").toString());
			System.out.println("_________删________ child_position = "
					+ industrylist.get("childPosition").toString());

		}
	}

	/**
	 * Drops the job table after checking it exists, so the statement never targets a missing
	 * table.
	 */
	public void deleteJob() {
		if (jobIsExist()) {
			String sql = "DROP TABLE job";
			db.execSQL(sql);
		}
	}

	/**
	 * Removes every job row whose job_id equals the value under the job_ids key in params, which
	 * must be non-null. This table has an extra position column, so the CREATE below must stay in
	 * step with the ones in saveJob and getJob or the first of them to run fixes the schema.
	 */
	public void deleteJob(Map<String, Object> params) {
		String sql = "CREATE table IF NOT EXISTS job  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT,"
				+ "position" + " TEXT)";
		db.execSQL(sql);
		String sql_selectall = "SELECT * from job where job_id=?";
		Cursor cursor = db.rawQuery(sql_selectall,
				new String[] { params.get("job_ids").toString() });
		// Null unless some row matched; with several matches it ends holding the last, though the
		// delete still removes all of them by id.
		Map<String, Object> joblist = null;
		while (cursor.moveToNext()) {
			String job_name = cursor.getString(cursor
					.getColumnIndex("job_name"));
			String job_ids = cursor.getString(cursor
					.getColumnIndex("job_id"));
			String groupPosition = cursor.getString(cursor
					.getColumnIndex("group_position"));
			String childPosition = cursor.getString(cursor
					.getColumnIndex("child_position"));
			String position = cursor.getString(cursor
					.getColumnIndex("position"));
			joblist = new HashMap<String, Object>();
			joblist.put("job_name", job_name);
			joblist.put("job_ids", job_ids);
			joblist.put("groupPosition", groupPosition);
			joblist.put("childPosition", childPosition);
			joblist.put("position", position);
		}
		cursor.close();
		// Nothing is deleted when no row matched, and this variant writes no log.
		if (joblist != null) {
			db.delete("job", "job_id=?",
					new String[] { joblist.get("job_ids").toString() });
		}
	}

	/**
	 * Drops the job_ table after checking it exists.
	 */
	public void deleteJob_() {
		if (jobIsExist_()) {
			String sql = "DROP TABLE job_";
			db.execSQL(sql);
		}
	}

	/**
	 * Same removal as deleteJob, against the job_ table, keyed by params' job_ids value.
	 */
	public void deleteJob_(Map<String, Object> params) {
		String sql = "CREATE table IF NOT EXISTS job_  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT,"
				+ "position" + " TEXT)";
		db.execSQL(sql);
		String sql_selectall = "SELECT * from job_ where job_id=?";
		Cursor cursor = db.rawQuery(sql_selectall,
				new String[] { params.get("job_ids").toString() });
		Map<String, Object> joblist = null;
		while (cursor.moveToNext()) {
			String job_name = cursor.getString(cursor
					.getColumnIndex("job_name"));
			String job_ids = cursor.getString(cursor
					.getColumnIndex("job_id"));
			String groupPosition = cursor.getString(cursor
					.getColumnIndex("group_position"));
			String childPosition = cursor.getString(cursor
					.getColumnIndex("child_position"));
			String position = cursor.getString(cursor
					.getColumnIndex("position"));
			joblist = new HashMap<String, Object>();
			joblist.put("job_name", job_name);
			joblist.put("job_ids", job_ids);
			joblist.put("groupPosition", groupPosition);
			joblist.put("childPosition", childPosition);
			joblist.put("position", position);
		}
		cursor.close();
		// Removes all rows sharing the id, then logs the last matched row; every column must be
		// non-null for these toString calls.
		if (joblist != null) {
			db.delete("job_", "job_id=?",
					new String[] { joblist.get("job_ids").toString() });
			System.out.println("_________删________ job_name = "
					+ joblist.get("job_name").toString());
			System.out.println("_________删________ job_id = "
					+ joblist.get("job_ids").toString());
			System.out.println("_________删________ group_position = "
					+ joblist.get("groupPosition").toString());
			System.out.println("_________删________ child_position = "
					+ joblist.get("childPosition").toString());
			System.out.println("_________删________ position = "
					+ joblist.get("position").toString());
			System.out.println("__________________________删__________________________ ");
		}
	}

	/**
	 * Returns one map per industry row in the order the select yields them, keyed
	 * industry_job_name, industry_job_ids, groupPosition and childPosition, the same keys
	 * saveIndustry reads, so a returned map can be passed straight back to save or to
	 * deleteIndustry(Map). The result is never null: when the table is missing an empty list is
	 * returned and the table is not created.
	 */
	public List<Map<String, Object>> getIndustry() {
		List<Map<String, Object>> industrylistdone = null;
		if (industryIsExist()) {
			String sql = "CREATE table IF NOT EXISTS industry  ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "job_name" + " TEXT,"
					+ "job_id" + " TEXT,"
					+ "group_position" + " TEXT,"
					+ "child_position" + " TEXT)";
			// The table is known to exist here, so this statement leaves it unchanged.
			db.execSQL(sql);
			industrylistdone = new ArrayList<Map<String, Object>>();
			String sql_selectall = "SELECT * from industry";
			Cursor cursor = db.rawQuery(sql_selectall, null);
			Map<String, Object> industrylist = null;
			while (cursor.moveToNext()) {
				{
					// A fresh map per row is needed because the list keeps references; reusing one
					// map would make every entry show the last row.
					industrylist = new HashMap<String, Object>();
					String industry_job_name = cursor
							.getString(cursor
									.getColumnIndex("job_name"));
					String industry_job_ids = cursor
							.getString(cursor
									.getColumnIndex("job_id"));
					String groupPosition = cursor
							.getString(cursor
									.getColumnIndex("group_position"));
					String childPosition = cursor
							.getString(cursor
									.getColumnIndex("child_position"));
					industrylist.put("industry_job_name", industry_job_name);
					industrylist.put("industry_job_ids", industry_job_ids);
					industrylist.put("groupPosition", groupPosition);
					industrylist.put("childPosition", childPosition);
					industrylistdone.add(industrylist);
					// Each column read must be non-null, since toString is called on it for the
					// log line.
					System.out.println("_________取________ industry_job_name = "
							+ industrylist.get("industry_job_name").toString());
					System.out.println("_________取________ industry_job_ids = "
							+ industrylist.get("industry_job_ids").toString());
					System.out.println("_________取________ group_position = "
							+ industrylist.get("groupPosition").toString());
					System.out.println("_________取________ child_position = "
							+ industrylist.get("childPosition").toString());
					System.out
							.println("__________________________取  getIndustry__________________________ ");

				}
			}
			cursor.close();
		}else
		{
			// An empty list rather than null, so callers can iterate the result without a check.
			industrylistdone = new ArrayList<Map<String, Object>>();
		}
		return industrylistdone;
	}

	/**
	 * Same as getIndustry but reads the industry_ table, returning maps with the same four keys.
	 */
	public List<Map<String, Object>> getIndustry_() {
		List<Map<String, Object>> industrylistdone = null;

		if (industryIsExist_()) {

			String sql = "CREATE table IF NOT EXISTS industry_  ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "job_name" + " TEXT,"
					+ "job_id" + " TEXT,"
					+ "group_position" + " TEXT,"
					+ "child_position" + " TEXT)";
			db.execSQL(sql);
			industrylistdone = new ArrayList<Map<String, Object>>();
			String sql_selectall = "SELECT * from industry_";
			Cursor cursor = db.rawQuery(sql_selectall, null);
			Map<String, Object> industrylist = null;
			while (cursor.moveToNext()) {
				{
					industrylist = new HashMap<String, Object>();
					String industry_job_name = cursor
							.getString(cursor
									.getColumnIndex("job_name"));
					String industry_job_ids = cursor
							.getString(cursor
									.getColumnIndex("job_id"));
					String groupPosition = cursor
							.getString(cursor
									.getColumnIndex("group_position"));
					String childPosition = cursor
							.getString(cursor
									.getColumnIndex("child_position"));
					industrylist.put("industry_job_name", industry_job_name);
					industrylist.put("industry_job_ids", industry_job_ids);
					industrylist.put("groupPosition", groupPosition);
					industrylist.put("childPosition", childPosition);
					industrylistdone.add(industrylist);
					System.out.println("_________取________ industry_job_name = "
							+ industrylist.get("industry_job_name").toString());
					System.out.println("_________取________ industry_job_ids = "
							+ industrylist.get("industry_job_ids").toString());
					System.out.println("_________取________ group_position = "
							+ industrylist.get("groupPosition").toString());
					System.out.println("_________取________ child_position = "
							+ industrylist.get("childPosition").toString());
					System.out
							.println("__________________________取  getIndustry__________________________ ");

				}
			}
			cursor.close();
		}else
		{
			industrylistdone = new ArrayList<Map<String, Object>>();
		}
		return industrylistdone;
	}

	/**
	 * Returns one map per job row with keys job_name, job_ids, groupPosition, childPosition and
	 * position, matching what saveJob reads; the job_id column surfaces under the key job_ids. A
	 * missing table gives an empty list, never null.
	 */
	public List<Map<String, Object>> getJob() {
		List<Map<String, Object>> joblistdone = null;

		if (jobIsExist()) {

			String sql = "CREATE table IF NOT EXISTS job  ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "job_name" + " TEXT,"
					+ "job_id" + " TEXT,"
					+ "group_position" + " TEXT,"
					+ "child_position" + " TEXT,"
					+ "position" + " TEXT)";
			// A no-op here, since the existence check has already passed.
			db.execSQL(sql);
			joblistdone = new ArrayList<Map<String, Object>>();
			String sql_selectall = "SELECT * from job";
			Cursor cursor = db.rawQuery(sql_selectall, null);
			Map<String, Object> joblist = null;
			while (cursor.moveToNext()) {
				{
					// Created per row so each list entry keeps its own values.
					joblist = new HashMap<String, Object>();
					String job_name = cursor.getString(cursor
							.getColumnIndex("job_name"));
					String job_ids = cursor.getString(cursor
							.getColumnIndex("job_id"));
					String groupPosition = cursor
							.getString(cursor
									.getColumnIndex("group_position"));
					String childPosition = cursor
							.getString(cursor
									.getColumnIndex("child_position"));
					String position = cursor
							.getString(cursor
									.getColumnIndex("position"));
					joblist.put("job_name", job_name);
					joblist.put("job_ids", job_ids);
					joblist.put("groupPosition", groupPosition);
					joblist.put("childPosition", childPosition);
					joblist.put("position", position);
					joblistdone.add(joblist);
					// Every column of the row must be non-null, as each is passed through toString
					// for logging.
					System.out.println("_________取________ job_name = "
							+ joblist.get("job_name").toString());
					System.out.println("_________取________ job_id = "
							+ joblist.get("job_ids").toString());
					System.out.println("_________取________ group_position = "
							+ joblist.get("groupPosition").toString());
					System.out.println("_________取________ child_position = "
							+ joblist.get("childPosition").toString());
					System.out.println("_________取________ position = "
							+ joblist.get("position").toString());
					System.out.println("__________________________取__________________________ ");

				}
			}
			cursor.close();
		}else
		{
			// Empty list when the job table has not been created yet.
			joblistdone = new ArrayList<Map<String, Object>>();
		}
		return joblistdone;
	}

	/**
	 * Same as getJob but reads the job_ table, with the same five keys in each map.
	 */
	public List<Map<String, Object>> getJob_() {
		List<Map<String, Object>> joblistdone = null;

		if (jobIsExist_()) {

			String sql = "CREATE table IF NOT EXISTS job_  ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "job_name" + " TEXT,"
					+ "job_id" + " TEXT,"
					+ "group_position" + " TEXT,"
					+ "child_position" + " TEXT,"
					+ "position" + " TEXT)";
			db.execSQL(sql);
			joblistdone = new ArrayList<Map<String, Object>>();
			String sql_selectall = "SELECT * from job_";
			Cursor cursor = db.rawQuery(sql_selectall, null);
			Map<String, Object> joblist = null;
			while (cursor.moveToNext()) {
				{
					joblist = new HashMap<String, Object>();
					String job_name = cursor.getString(cursor
							.getColumnIndex("job_name"));
					String job_ids = cursor.getString(cursor
							.getColumnIndex("job_id"));
					String groupPosition = cursor
							.getString(cursor
									.getColumnIndex("group_position"));
					String childPosition = cursor
							.getString(cursor
									.getColumnIndex("child_position"));
					String position = cursor
							.getString(cursor
									.getColumnIndex("position"));
					joblist.put("job_name", job_name);
					joblist.put("job_ids", job_ids);
					joblist.put("groupPosition", groupPosition);
					joblist.put("childPosition", childPosition);
					joblist.put("position", position);
					joblistdone.add(joblist);
					System.out.println("_________取________ job_name = "
							+ joblist.get("job_name").toString());
					System.out.println("_________取________ job_id = "
							+ joblist.get("job_ids").toString());
					System.out.println("_________取________ group_position = "
							+ joblist.get("groupPosition").toString());
					System.out.println("_________取________ child_position = "
							+ joblist.get("childPosition").toString());
					System.out.println("_________取________ position = "
							+ joblist.get("position").toString());
					System.out.println("__________________________取__________________________ ");

				}
			}
			cursor.close();
		}else
		{
			joblistdone = new ArrayList<Map<String, Object>>();
		}
		return joblistdone;

	}

	/**
	 * Counts sqlite_master entries whose type is table and name is industry, giving 1 when the
	 * table exists and 0 otherwise. Any exception from the query is caught and reported as false.
	 * The cursor is closed after the try whether or not the query succeeded; it stays null if
	 * rawQuery itself threw.
	 */
	public boolean industryIsExist() {
		boolean result=false;
		Cursor cursor=null;
		try{
		String sql = "select count(*) from sqlite_master  where type ='table' and name ='industry' ";
		 cursor = db.rawQuery(sql, null);
		// count(*) yields exactly one row, so this reads that single value.
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result=true;
			}
		}
		}catch(Exception e)
		{
			
		}
		if (null != cursor) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Same check for the table named industry_; the name in the query must match the one used by
	 * the industry_ methods exactly.
	 */
	public boolean industryIsExist_() {
		boolean result=false;
		Cursor cursor=null;
		try{
		String sql = "select count(*) from sqlite_master  where type ='table' and name ='industry_' ";
		cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result=true;
			}
		}
		}catch(Exception e)
		{
			
		}
		if (null != cursor) {
			cursor.close();
		}
		return result;
}

	/**
	 * Same check for the table named job, used by getJob and deleteJob to avoid touching a missing
	 * table.
	 */
	public boolean jobIsExist() {
		boolean result=false;
		Cursor cursor=null;
		try{
		String sql = "select count(*) from sqlite_master  where type ='table' and name ='job' ";
		cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result=true;
			}
		}
		}catch(Exception e)
		{
			
		}

		if (null != cursor) {
			cursor.close();
		}
		return result;
	}
	/**
	 * Same check for the table named job_, used by getJob_ and deleteJob_.
	 */
	public boolean jobIsExist_() {
		boolean result=false;
		Cursor cursor=null;
		try{
		String sql = "select count(*) from sqlite_master  where type ='table' and name ='job_' ";
		cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result=true;
			}
		}
		}catch(Exception e)
		{
			
		}
		if (null != cursor) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Appends one industry row from the map, creating the table on first use. The map needs
	 * non-null values under industry_job_name, industry_job_ids, groupPosition and childPosition,
	 * each stored as text through toString, so an Integer 3 is stored as "3". No duplicate check
	 * is made: saving the same entry twice gives two rows, both of which deleteIndustry(Map) later
	 * removes together.
	 */
	public void saveIndustry(Map<String, Object> industrylist) {
		String CREATE_TABLE = "CREATE table IF NOT EXISTS industry  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT)";
		db.execSQL(CREATE_TABLE);
		// Values are bound through placeholders, so quotes inside a name are stored as written and
		// do not change the statement; _ID is left out and filled by AUTOINCREMENT.
		db.execSQL(
				"insert into industry (job_name,job_id,group_position,child_position) values(?,?,?,?)",

				new Object[] { industrylist.get("industry_job_name").toString(),
						industrylist.get("industry_job_ids").toString(),
						industrylist.get("groupPosition").toString(),
						industrylist.get("childPosition").toString() });
		System.out.println("_________存________ industry_job_name = "
				+ industrylist.get("industry_job_name").toString());
		System.out.println("_________存________ industry_job_ids = "
				+ industrylist.get("industry_job_ids").toString());
		System.out.println("_________存________ group_position = "
				+ industrylist.get("groupPosition").toString());
		System.out.println("_________存________ child_position = "
				+ industrylist.get("childPosition").toString());
		System.out.println("__________________________存__________________________ ");

	}

	/**
	 * Same insert as saveIndustry into the industry_ table, with the same four required keys.
	 */
	public void saveIndustry_(Map<String, Object> industrylist) {
		String CREATE_TABLE = "CREATE table IF NOT EXISTS industry_  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT)";
		db.execSQL(CREATE_TABLE);
		db.execSQL(
				"insert into industry_ (job_name,job_id,group_position,child_position) values(?,?,?,?)",

				new Object[] { industrylist.get("industry_job_name").toString(),
						industrylist.get("industry_job_ids").toString(),
						industrylist.get("groupPosition").toString(),
						industrylist.get("childPosition").toString() });
		System.out.println("_________存________ industry_job_name = "
				+ industrylist.get("industry_job_name").toString());
		System.out.println("_________存________ industry_job_ids = "
				+ industrylist.get("industry_job_ids").toString());
		System.out.println("_________存________ group_position = "
				+ industrylist.get("groupPosition").toString());
		System.out.println("_________存________ child_position = "
				+ industrylist.get("childPosition").toString());
		System.out.println("__________________________存__________________________ ");

	}

	/**
	 * Appends one job row, creating the table on first use; the map needs non-null values under
	 * job_name, job_ids, groupPosition, childPosition and position, and the job_ids value lands in
	 * the job_id column.
	 */
	public void saveJob(Map<String, Object> joblist) {
		String CREATE_TABLE = "CREATE table IF NOT EXISTS job  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT,"
				+ "position" + " TEXT)";
		db.execSQL(CREATE_TABLE);
		// Five placeholders bound in column order; the array order must match the column list or
		// values land in the wrong columns.
		db.execSQL(
				"insert into job (job_name,job_id,group_position,child_position,position) values(?,?,?,?,?)",

				new Object[] { joblist.get("job_name").toString(),
						joblist.get("job_ids").toString(),
						joblist.get("groupPosition").toString(),
						joblist.get("childPosition").toString(),
						joblist.get("position").toString() });
		System.out.println("_________存________ job_name = "
				+ joblist.get("job_name").toString());
		System.out.println("_________存________ job_id = "
				+ joblist.get("job_ids").toString());
		System.out.println("_________存________ group_position = "
				+ joblist.get("groupPosition").toString());
		System.out.println("_________存________ child_position = "
				+ joblist.get("childPosition").toString());
		System.out.println("_________存________ position = "
				+ joblist.get("position").toString());
		System.out.println("__________________________存__________________________ ");

	}

	/**
	 * Same insert as saveJob into the job_ table, with the same five required keys.
	 */
	public void saveJob_(Map<String, Object> joblist) {
		String CREATE_TABLE = "CREATE table IF NOT EXISTS job_  ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "job_name" + " TEXT,"
				+ "job_id" + " TEXT,"
				+ "group_position" + " TEXT,"
				+ "child_position" + " TEXT,"
				+ "position" + " TEXT)";
		db.execSQL(CREATE_TABLE);
		db.execSQL(
				"insert into job_ (job_name,job_id,group_position,child_position,position) values(?,?,?,?,?)",

				new Object[] { joblist.get("job_name").toString(),
						joblist.get("job_ids").toString(),
						joblist.get("groupPosition").toString(),
						joblist.get("childPosition").toString(),
						joblist.get("position").toString() });
		System.out.println("_________存________ job_name = "
				+ joblist.get("job_name").toString());
		System.out.println("_________存________ job_id = "
				+ joblist.get("job_ids").toString());
		System.out.println("_________存________ group_position = "
				+ joblist.get("groupPosition").toString());
		System.out.println("_________存________ child_position = "
				+ joblist.get("childPosition").toString());
		System.out.println("_________存________ position = "
				+ joblist.get("position").toString());
		System.out.println("__________________________存__________________________ ");

	}

}
