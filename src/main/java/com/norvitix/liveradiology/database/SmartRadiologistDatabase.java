/*
 * SQLite store for one device user. onCreate runs the SCHEMA statements in order, and the private
 * helpers route every bind argument and written value through orEmpty, so null is stored and
 * matched as "". Reads come back as HashMaps of column name to string and are mapped onto models.
 * Work that has not reached the server lives in the temp_* tables under local ids, and queue lists
 * Type/TypeID pairs in insertion order. When the server assigns ids, the Update*ID / Update*CaseID
 * methods rewrite the local ids in each table. Multi-step read-then-write methods are synchronized
 * on the instance.
 */
package com.norvitix.liveradiology.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvitix.liveradiology.model.CaseModel;
import com.norvitix.liveradiology.model.CommentModel;
import com.norvitix.liveradiology.model.InterestModel;
import com.norvitix.liveradiology.model.MemberModel;
import com.norvitix.liveradiology.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's local store: the logged-in user, cases with their images and comments, members,
 * notifications, settings, reference data, and the queue of actions waiting to be sent.
 * Local ids: a case not yet sent is "C"+temp_case.Id, a comment "CO"+temp_comment.Id.
 */
public class SmartRadiologistDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "SmartRadiologist.db";
	/**
	 * onUpgrade has an empty body, so raising this number changes no table.
	 */
	private static final int DATABASE_VERSION = 1;
	/** Rows on one page of a case list. */
	private static final int PAGE_SIZE = 10;
	/** Cases older than this many days leave the wall, unless they are favourites. */
	private static final String CASE_RETENTION = "-90 days";
	/**
	 * SETTING_DEFAULTS and SETTING_NAMES are parallel: index i of one belongs with index i of the
	 * other. getSetting depends on that pairing when a parameter is missing.
	 */
	private static final String[] SETTING_DEFAULTS = { "800", "600", "50", "150" };
	private static final String[] SETTING_NAMES = { "ImageWidth", "ImageHeight", "ImageQuality", "ImageSize" };
	private static final String CASE_COLUMNS = "caseid,memberid,date,title,history,likecount,commentcount,postedmethod,repostedby,originalcaseid,likebyu,flag,newcaseflag,reposted,lastupdate";
	/**
	 * Selected explicitly by the member list queries, so memberOf finds the same keys as it does
	 * after SELECT *.
	 */
	private static final String MEMBER_COLUMNS = "memberid,name,country,state,rank,followercount,casecount,profilepic,isfollowedby,isfollowed,hospitalname,aboutme,status,profilepicupdate";

	/**
	 * Run in this order, once, when the file is created. UNIQUE(caseid, imageurl) and
	 * UNIQUE(memberid, followedby) are what the insert-or-ignore calls rely on to drop duplicates.
	 * The temp tables spell columns CaseID, Id and so on, and SQLite matches column names
	 * regardless of case. The last statement seeds the four notification settings with equal name
	 * and value.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE user (userid TEXT PRIMARY KEY, username TEXT, password TEXT, contactname TEXT, contactno TEXT, emailid TEXT, hospitalname TEXT, country TEXT, state TEXT, rank TEXT, followercount TEXT, casecount TEXT, profilepic TEXT, aboutme TEXT, gcmregid TEXT, loginwithfacebook TEXT)",
		"CREATE TABLE cases (caseid TEXT PRIMARY KEY, memberid TEXT, date TEXT, title TEXT, history TEXT, likecount TEXT, commentcount TEXT, postedmethod TEXT, repostedby TEXT, originalcaseid TEXT, likebyu TEXT, flag TEXT, newcaseflag TEXT, reposted TEXT DEFAULT '0', lastupdate TEXT)",
		"CREATE TABLE case_image (id INTEGER PRIMARY KEY AUTOINCREMENT, caseid TEXT, imageurl TEXT, uploadeddatetime TEXT, UNIQUE(caseid, imageurl))",
		"CREATE TABLE comment (commentid TEXT PRIMARY KEY, caseid TEXT, memberid TEXT, comment TEXT, datetime TEXT, likecount TEXT, correct TEXT, likebyuser TEXT)",
		"CREATE TABLE favourite_case (caseid TEXT PRIMARY KEY, added INTEGER)",
		"CREATE TABLE member (memberid TEXT PRIMARY KEY, name TEXT, country TEXT, state TEXT, rank TEXT, followercount TEXT, casecount TEXT, profilepic TEXT, isfollowedby TEXT, isfollowed TEXT, hospitalname TEXT, aboutme TEXT, status TEXT, profilepicupdate TEXT)",
		"CREATE TABLE other_member_follower (memberid TEXT, followedby TEXT, UNIQUE(memberid, followedby))",
		"CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, typeid TEXT, name TEXT, message TEXT)",
		"CREATE TABLE location (id TEXT PRIMARY KEY, country TEXT, state TEXT)",
		"CREATE TABLE case_setting (parameter TEXT PRIMARY KEY, value TEXT)",
		"CREATE TABLE notification_setting (type TEXT PRIMARY KEY, name TEXT, value TEXT)",
		"CREATE TABLE case_title (titleid TEXT PRIMARY KEY, title TEXT, interest TEXT)",
		"CREATE TABLE queue (Id INTEGER PRIMARY KEY AUTOINCREMENT, Type TEXT, TypeID TEXT)",
		"CREATE TABLE temp_case (Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, history TEXT, postedmethod TEXT, userid TEXT, originalcaseid TEXT, flag TEXT)",
		"CREATE TABLE temp_case_image (Id INTEGER PRIMARY KEY AUTOINCREMENT, CaseID TEXT, imageurl TEXT, Count TEXT, LastFlag TEXT)",
		"CREATE TABLE temp_comment (Id INTEGER PRIMARY KEY AUTOINCREMENT, CaseID TEXT, Comment TEXT, MemberID TEXT)",
		"CREATE TABLE temp_comment_like (Id INTEGER PRIMARY KEY AUTOINCREMENT, CaseID TEXT, CommentID TEXT, MemberID TEXT, LikeFlag TEXT)",
		"CREATE TABLE temp_comment_correct (Id INTEGER PRIMARY KEY AUTOINCREMENT, CaseID TEXT, CommentID TEXT, MemberID TEXT, CorrectFlag TEXT)",
		"CREATE TABLE temp_case_like (Id INTEGER PRIMARY KEY AUTOINCREMENT, CaseID TEXT, MemberID TEXT, LikeFlag TEXT)",
		"CREATE TABLE temp_case_invitation (Id INTEGER PRIMARY KEY AUTOINCREMENT, CaseID TEXT, MemberID TEXT, MemberList TEXT)",
		"CREATE TABLE temp_follower (Id INTEGER PRIMARY KEY AUTOINCREMENT, UserID TEXT, MemberID TEXT, Flag TEXT)",
		"INSERT INTO notification_setting VALUES ('Sound','On','On'), ('Vibrate','On','On'), ('Light','None','None'), ('Ringtone','Default','Default')",
	};

	public SmartRadiologistDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---- helpers ----

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Turns null bind values into "", so a condition such as caseid=? with a null id matches rows
	 * holding "" instead of throwing.
	 */
	private static String[] args(String... values) {
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = orEmpty(values[i]);
		}
		return out;
	}

	/**
	 * Takes alternating column/value pairs: values("a", "1", "b", null) gives a="1", b="". An odd
	 * number of arguments throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private static ContentValues values(String... pairs) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			cv.put(pairs[i], orEmpty(pairs[i + 1]));
		}
		return cv;
	}

	private void replace(String table, ContentValues cv) {
		// SQLite REPLACE deletes the conflicting row and inserts a new one. The row gets a new
		// rowid, and columns not in cv fall back to their default. save is used where either would
		// matter.
		getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Updates the row with this key in place, so it keeps its order, or inserts it. */
	private synchronized void save(String table, String keyColumn, ContentValues cv) {
		// Only the columns in cv change on update, so columns left out of cv keep their stored
		// values. The insert happens only when no row has the key.
		if (getWritableDatabase().update(table, cv, keyColumn + "=?", args(cv.getAsString(keyColumn))) == 0) {
			insert(table, cv);
		}
	}

	private int insert(String table, ContentValues cv) {
		// Returns the new rowid, which for the temp tables is their Id and what the getTemp*(id)
		// lookups take. SQLiteDatabase.insert gives -1 if the insert fails.
		return (int) getWritableDatabase().insert(table, null, cv);
	}

	private void exec(String sql, String... values) {
		getWritableDatabase().execSQL(sql, args(values));
	}

	private Cursor query(String sql, String... values) {
		return getWritableDatabase().rawQuery(sql, args(values));
	}

	private int count(String sql, String... values) {
		Cursor c = query(sql, values);
		try {
			// Reads the first column of the first row; a query with no rows yields 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private ArrayList<String> strings(String sql, String... values) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = query(sql, values);
		while (c.moveToNext()) {
			list.add(orEmpty(c.getString(0)));
		}
		c.close();
		return list;
	}

	private ArrayList<HashMap<String, String>> rows(String sql, String... values) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor c = query(sql, values);
		while (c.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Column names, including SQL aliases such as "Id" and "Message", become the map
				// keys. Null cells become "".
				row.put(c.getColumnName(i), orEmpty(c.getString(i)));
			}
			list.add(row);
		}
		c.close();
		return list;
	}

	private HashMap<String, String> row(String sql, String... values) {
		ArrayList<HashMap<String, String>> list = rows(sql, values);
		// Callers tell "not found" apart by checking isEmpty(); it never returns null.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	private static int pages(int rows) {
		// Rounds up: 0 rows give 0 pages, 10 give 1, 11 give 2.
		return (rows + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	private static String page(int page) {
		// Pages start at 1, and 0 or a negative page is treated as page 1. Page 3 gives "LIMIT 10
		// OFFSET 20".
		return " LIMIT " + PAGE_SIZE + " OFFSET " + (Math.max(page, 1) - 1) * PAGE_SIZE;
	}

	private void inTransaction(Runnable work) {
		SQLiteDatabase db = getWritableDatabase();
		// The helper's getWritableDatabase() hands back the same SQLiteDatabase, so exec and
		// delete calls inside work join this transaction. If work throws, success is never flagged
		// and endTransaction rolls everything back.
		db.beginTransaction();
		try {
			work.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A null or unparseable count reads as 0; the NullPointerException from trim is caught too.
	 * The result never drops below 0: "5" up gives "6", "0" down gives "0", "abc" up gives "1".
	 */
	private static String flip(String count, boolean up) {
		int n = 0;
		try {
			n = Integer.parseInt(count.trim());
		} catch (Exception e) {
			n = 0;
		}
		return String.valueOf(Math.max(0, up ? n + 1 : n - 1));
	}

	// ---- user ----

	public synchronized void StoreUser(UserModel u) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting first keeps the table at a single row, which getUserDetails reads without a
		// WHERE clause.
		db.delete("user", null, null);
		db.insert("user", null, values("userid", u.userid, "username", u.username, "password", u.password,
				"contactname", u.contactname, "contactno", u.contactno, "emailid", u.emailid, "hospitalname", u.hospitalname,
				"country", u.country, "state", u.state, "rank", u.rank, "followercount", u.followercount,
				"casecount", u.casecount, "profilepic", u.profilepic, "aboutme", u.aboutme, "gcmregid", u.gcmregid,
				"loginwithfacebook", u.loginwithfacebook));
	}

	public UserModel getUserDetails() {
		UserModel u = new UserModel();
		// With no stored user the fields stay as UserModel's defaults.
		HashMap<String, String> r = row("SELECT * FROM user");
		if (!r.isEmpty()) {
			u.userid = r.get("userid");
			u.username = r.get("username");
			u.password = r.get("password");
			u.contactname = r.get("contactname");
			u.contactno = r.get("contactno");
			u.emailid = r.get("emailid");
			u.hospitalname = r.get("hospitalname");
			u.country = r.get("country");
			u.state = r.get("state");
			u.rank = r.get("rank");
			u.followercount = r.get("followercount");
			u.casecount = r.get("casecount");
			u.profilepic = r.get("profilepic");
			u.aboutme = r.get("aboutme");
			u.gcmregid = r.get("gcmregid");
			u.loginwithfacebook = r.get("loginwithfacebook");
		}
		return u;
	}

	public void UpdatePassword(String userid, String password) {
		exec("UPDATE user SET password=? WHERE userid=?", password, userid);
	}

	/** Logout: everything of the user goes; countries, case titles and settings stay. */
	public synchronized void DeleteAllData() {
		// All deletions commit together or not at all. location, case_setting and
		// notification_setting are not in the list.
		inTransaction(new Runnable() {
			public void run() {
				for (String table : new String[] { "user", "cases", "case_image", "comment", "favourite_case", "member",
						"other_member_follower", "notification", "queue", "temp_case", "temp_case_image", "temp_comment",
						"temp_comment_like", "temp_comment_correct", "temp_case_like", "temp_case_invitation", "temp_follower" }) {
					getWritableDatabase().delete(table, null, null);
				}
				// Titles stay, but every interest is reset, so getCaseTitles falls back to listing
				// all titles.
				exec("UPDATE case_title SET interest='No'");
			}
		});
	}

	// ---- settings ----

	/** [width, height, quality, size in KB]; empty while nothing is stored. */
	public ArrayList<String> getSetting() {
		ArrayList<String> list = new ArrayList<String>();
		// An empty list tells callers that no setting was ever saved. Once any parameter exists,
		// all four are returned, and missing ones come from SETTING_DEFAULTS: only ImageQuality
		// "70" stored gives [800, 600, 70, 150].
		if (count("SELECT COUNT(*) FROM case_setting") == 0) {
			return list;
		}
		for (int i = 0; i < SETTING_NAMES.length; i++) {
			ArrayList<String> v = strings("SELECT value FROM case_setting WHERE parameter=?", SETTING_NAMES[i]);
			list.add(v.isEmpty() ? SETTING_DEFAULTS[i] : v.get(0));
		}
		return list;
	}

	public void StoreCaseSetting(String parameter, String value) {
		replace("case_setting", values("parameter", parameter, "value", value));
	}

	/** [Sound, Vibrate, light name, ringtone] for the settings screen. */
	public ArrayList<String> getNotificationSetting() {
		// The CASE expression fixes the order Sound, Vibrate, Light, then any other type such as
		// Ringtone, so callers can read results by index. This method reads name and the next one
		// reads value.
		return strings("SELECT name FROM notification_setting ORDER BY CASE type WHEN 'Sound' THEN 0 WHEN 'Vibrate' THEN 1 WHEN 'Light' THEN 2 ELSE 3 END");
	}

	/** [Sound, Vibrate, light colour, ringtone uri] for a notification. */
	public ArrayList<String> getNotificationSettings() {
		return strings("SELECT value FROM notification_setting ORDER BY CASE type WHEN 'Sound' THEN 0 WHEN 'Vibrate' THEN 1 WHEN 'Light' THEN 2 ELSE 3 END");
	}

	public void StoreNotificationSetting(String type, String value) {
		// For settings whose display text and stored value are the same.
		StoreNotificationSetting(type, value, value);
	}

	public void StoreNotificationSetting(String type, String name, String value) {
		// Keyed by type, so saving a type again replaces its row.
		replace("notification_setting", values("type", type, "name", name, "value", value));
	}

	// ---- locations and case titles ----

	public void StoreLocations(String country, String state, String id) {
		replace("location", values("id", id, "country", country, "state", state));
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getCoutries() {
		return strings("SELECT DISTINCT country FROM location ORDER BY country");
	}

	public ArrayList<String> getState() {
		return strings("SELECT DISTINCT state FROM location ORDER BY state");
	}

	public ArrayList<String> getCountryWiseState(String country) {
		// The country is bound twice. "All" makes the second test true and returns every state.
		return strings("SELECT DISTINCT state FROM location WHERE country=? OR ?='All' ORDER BY state", country, country);
	}

	public void StoreCaseTitles(String titleid, String title, String interest) {
		replace("case_title", values("titleid", titleid, "title", title, "interest", interest));
	}

	/**
	 * Matches any of four spellings of yes. It is used both as a WHERE filter and as a 0/1 column.
	 */
	private static final String INTERESTED = "interest IN ('Yes','yes','1','true')";

	/** The titles the user is interested in, or every title while there are none. */
	public ArrayList<String> getCaseTitles() {
		ArrayList<String> titles = strings("SELECT title FROM case_title WHERE " + INTERESTED + " ORDER BY title");
		// The second query runs only when no title is marked as an interest.
		return titles.isEmpty() ? strings("SELECT title FROM case_title ORDER BY title") : titles;
	}

	public ArrayList<InterestModel> getCaseTitlesList() {
		ArrayList<InterestModel> list = new ArrayList<InterestModel>();
		// SQLite evaluates the IN expression to 1 or 0, read back as the string "1" or "0".
		for (HashMap<String, String> r : rows("SELECT title, titleid, " + INTERESTED + " AS selected FROM case_title ORDER BY title")) {
			list.add(new InterestModel(r.get("title"), r.get("titleid"), "1".equals(r.get("selected"))));
		}
		return list;
	}

	public ArrayList<InterestModel> getCaseTitlesListRegister() {
		ArrayList<InterestModel> list = new ArrayList<InterestModel>();
		for (HashMap<String, String> r : rows("SELECT title, titleid FROM case_title ORDER BY title")) {
			list.add(new InterestModel(r.get("title"), r.get("titleid"), false));
		}
		return list;
	}

	// ---- cases ----

	private static CaseModel caseOf(HashMap<String, String> r) {
		// Columns missing from the query come back as null from the map.
		return new CaseModel(r.get("caseid"), r.get("memberid"), r.get("date"), r.get("title"), r.get("history"),
				r.get("likecount"), r.get("commentcount"), r.get("postedmethod"), r.get("repostedby"),
				r.get("originalcaseid"), r.get("likebyu"), r.get("flag"), r.get("newcaseflag"), r.get("reposted"),
				r.get("lastupdate"));
	}

	private ArrayList<CaseModel> cases(String sql, String... values) {
		ArrayList<CaseModel> list = new ArrayList<CaseModel>();
		for (HashMap<String, String> r : rows(sql, values)) {
			list.add(caseOf(r));
		}
		return list;
	}

	private static ContentValues caseValues(CaseModel c) {
		// reposted and lastupdate are left out on purpose of each caller: StoreCaseFirstTime and
		// StoreCase decide whether to overwrite them.
		return values("caseid", c.caseid, "memberid", c.memberid, "date", c.date, "title", c.title, "history", c.history,
				"likecount", c.likecount, "commentcount", c.commentcount, "postedmethod", c.postedmethod,
				"repostedby", c.repostedby, "originalcaseid", c.OriginalCaseId, "likebyu", c.likebyu, "flag", c.flag,
				"newcaseflag", c.newcaseflag);
	}

	/** A case from a sync or a new local case: inserted, or refreshed keeping my repost mark. */
	public synchronized void StoreCaseFirstTime(CaseModel c) {
		ContentValues cv = caseValues(c);
		// For a new row, reposted comes from the model, or "0". For an existing row cv has neither
		// reposted nor lastupdate, so save's update keeps the stored repost mark and last update.
		if (count("SELECT COUNT(*) FROM cases WHERE caseid=?", c.caseid) == 0) {
			cv.put("reposted", c.reposted == null ? "0" : c.reposted);
		}
		save("cases", "caseid", cv);
	}

	public void StoreCase(CaseModel c) {
		ContentValues cv = caseValues(c);
		// Unlike StoreCaseFirstTime, both columns are always overwritten; a null lastupdate is
		// stored as "".
		cv.put("reposted", c.reposted == null ? "0" : c.reposted);
		cv.put("lastupdate", orEmpty(c.lastupdate));
		save("cases", "caseid", cv);
	}

	/** The case, or an empty CaseModel when it is not stored. */
	public CaseModel getSpecificCaseDetails(String caseid) {
		HashMap<String, String> r = row("SELECT * FROM cases WHERE caseid=?", caseid);
		return r.isEmpty() ? new CaseModel() : caseOf(r);
	}

	public int getAllCaseCount() {
		// Returns the number of pages, not rows.
		return pages(count("SELECT COUNT(*) FROM cases"));
	}

	public ArrayList<CaseModel> getAllCaseDetailsWithCount(int page) {
		// rowid breaks ties between equal dates so page boundaries stay stable. save updates in
		// place, so a refreshed case keeps its rowid and position.
		return cases("SELECT * FROM cases ORDER BY date DESC, rowid DESC" + page(page));
	}

	/**
	 * Matches the user's own cases plus cases they reposted. Both placeholders take the user id.
	 */
	private static final String MINE = " FROM cases WHERE memberid=? OR (postedmethod='Repost' AND repostedby=?)";

	public int getMyCaseDetailsCount(String userid) {
		return pages(count("SELECT COUNT(*)" + MINE, userid, userid));
	}

	public ArrayList<CaseModel> getMyCaseDetailsWithCount(String userid, int page) {
		return cases("SELECT *" + MINE + " ORDER BY date DESC, rowid DESC" + page(page), userid, userid);
	}

	/**
	 * The inner join skips favourites whose case row is gone. Newest-marked favourites come first.
	 */
	private static final String FAVOURITES = "SELECT cases.* FROM favourite_case JOIN cases ON cases.caseid=favourite_case.caseid ORDER BY favourite_case.added DESC";

	public int getFavouriteCaseDetailsCount() {
		// Uses the same join as FAVOURITES so the page count matches what the pages return.
		return pages(count("SELECT COUNT(*) FROM favourite_case JOIN cases ON cases.caseid=favourite_case.caseid"));
	}

	public ArrayList<CaseModel> getFavouriteCaseDetailsWithCount(int page) {
		return cases(FAVOURITES + page(page));
	}

	public ArrayList<CaseModel> getFavouriteCaseDetails() {
		return cases(FAVOURITES);
	}

	public int IsFavouriteCase(String caseid) {
		// caseid is the key of favourite_case, so this is 0 or 1.
		return count("SELECT COUNT(*) FROM favourite_case WHERE caseid=?", caseid);
	}

	public void StoreFavouriteCase(String caseid) {
		ContentValues cv = values("caseid", caseid);
		cv.put("added", System.currentTimeMillis());
		// IGNORE keeps the first row, so marking a favourite again leaves its added time and list
		// position as they were.
		getWritableDatabase().insertWithOnConflict("favourite_case", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void DeleteFavouriteCase(String caseid) {
		exec("DELETE FROM favourite_case WHERE caseid=?", caseid);
	}

	public void StoreRepostCase(String caseid) {
		exec("UPDATE cases SET reposted='1' WHERE caseid=?", caseid);
	}

	public void UpdateNewCaseFlag(String caseid) {
		exec("UPDATE cases SET newcaseflag='Old' WHERE caseid=?", caseid);
	}

	/** Drops server cases past CASE_RETENTION, but not favourites or cases still being sent. */
	public synchronized void DeleteExpiredCase(final String now) {
		// now must be in a format datetime() accepts, and date is compared as text, so stored
		// dates have to use the same format. "C%" skips local unsent cases, and the
		// temp_case_image test skips cases with images still waiting.
		final String old = "SELECT caseid FROM cases WHERE date < datetime(?, ?)"
				+ " AND caseid NOT LIKE 'C%' AND caseid NOT IN (SELECT caseid FROM favourite_case)"
				+ " AND caseid NOT IN (SELECT CaseID FROM temp_case_image)";
		inTransaction(new Runnable() {
			public void run() {
				// Child rows are deleted first because every statement re-runs the subquery
				// against cases. Deleting cases first would leave the subquery empty and orphan
				// the images, comments and notifications.
				exec("DELETE FROM case_image WHERE caseid IN (" + old + ")", now, CASE_RETENTION);
				exec("DELETE FROM comment WHERE caseid IN (" + old + ")", now, CASE_RETENTION);
				// For case and comment notifications, typeid holds the case id.
				exec("DELETE FROM notification WHERE type IN ('case','comment') AND typeid IN (" + old + ")", now, CASE_RETENTION);
				exec("DELETE FROM cases WHERE caseid IN (" + old + ")", now, CASE_RETENTION);
			}
		});
	}

	public synchronized void DeleteSpecificCaseData(final String caseid) {
		inTransaction(new Runnable() {
			public void run() {
				// The permanent tables name the column caseid and the temp tables CaseID, hence
				// two loops. Notifications go in the same transaction.
				for (String table : new String[] { "cases", "case_image", "comment", "favourite_case" }) {
					exec("DELETE FROM " + table + " WHERE caseid=?", caseid);
				}
				for (String table : new String[] { "temp_comment", "temp_comment_like", "temp_comment_correct", "temp_case_like", "temp_case_invitation" }) {
					exec("DELETE FROM " + table + " WHERE CaseID=?", caseid);
				}
				deleteCaseNotification(caseid);
			}
		});
	}

	/** A sent case gets its server id (its images and favourite mark follow) and server time. */
	public synchronized void UpdateCaseId(final String caseid, final String localId, final String datetime) {
		inTransaction(new Runnable() {
			public void run() {
				// Example: localId "C5" becomes the server id in cases, case_image and
				// favourite_case together. Comments and temp rows have their own Update methods,
				// so those have to be called separately.
				exec("UPDATE cases SET caseid=?, date=? WHERE caseid=?", caseid, datetime, localId);
				exec("UPDATE case_image SET caseid=? WHERE caseid=?", caseid, localId);
				exec("UPDATE favourite_case SET caseid=? WHERE caseid=?", caseid, localId);
			}
		});
	}

	public void UpdateCaseImage(String caseid, String localId, String datetime) {
		// Also stamps the upload time, which UpdateCaseId leaves alone.
		exec("UPDATE case_image SET caseid=?, uploadeddatetime=? WHERE caseid=?", caseid, datetime, localId);
	}

	public synchronized void UpdateLikeOfCase(String caseid, String action) {
		// Synchronized so the read of likecount and the write of the flipped count cannot
		// interleave with another like. "Like" moves the count up by one and any other action down
		// by one: "3" with "Unlike" gives "2" and likebyu "No".
		CaseModel c = getSpecificCaseDetails(caseid);
		if (c.caseid != null) {
			boolean like = "Like".equals(action);
			exec("UPDATE cases SET likebyu=?, likecount=? WHERE caseid=?", like ? "Yes" : "No", flip(orEmpty(c.likecount), like), caseid);
		}
	}

	public void UpdateLikeCountOfCase(String caseid, String likecount, String likeflag) {
		// Server values are stored as given, without flip.
		exec("UPDATE cases SET likecount=?, likebyu=? WHERE caseid=?", likecount, "Like".equals(likeflag) ? "Yes" : "No", caseid);
	}

	// ---- case images ----

	public void StoreCaseImage(String caseid, String image, String datetime) {
		// The unique pair means the same image added twice for a case keeps only the first row,
		// with its id and time.
		getWritableDatabase().insertWithOnConflict("case_image", null,
				values("caseid", caseid, "imageurl", image, "uploadeddatetime", datetime), SQLiteDatabase.CONFLICT_IGNORE);
	}

	public ArrayList<String> getCaseImages(String caseid) {
		// id is the autoincrement key, so images come back in the order they were stored.
		return strings("SELECT imageurl FROM case_image WHERE caseid=? ORDER BY id", caseid);
	}

	public void DeleteCaseImage(String caseid, String path) {
		exec("DELETE FROM case_image WHERE caseid=? AND imageurl=?", caseid, path);
	}

	public void repostCaseImages(String newCaseid, String fromCaseid, String datetime) {
		// Copies the source case's images under the new id with a new timestamp, keeping their
		// order. Pairs that already exist are skipped.
		exec("INSERT OR IGNORE INTO case_image (caseid, imageurl, uploadeddatetime) SELECT ?, imageurl, ? FROM case_image WHERE caseid=? ORDER BY id",
				newCaseid, datetime, fromCaseid);
	}

	/** 1 while images of the case wait to be sent. */
	public int CheckTempCasesImage(String caseid) {
		return count("SELECT COUNT(*) FROM temp_case_image WHERE CaseID=?", caseid) > 0 ? 1 : 0;
	}

	// ---- comments ----

	private static ContentValues commentValues(CommentModel cm) {
		return values("commentid", cm.commentid, "caseid", cm.caseid, "memberid", cm.memberid, "comment", cm.comment,
				"datetime", cm.datetime, "likecount", cm.likecount, "correct", cm.correct, "likebyuser", cm.likebyuser);
	}

	public void StoreComment(CommentModel cm) {
		// Keyed on commentid: an existing comment is updated in place and keeps its rowid, which
		// getCommentData uses to order comments with the same datetime.
		save("comment", "commentid", commentValues(cm));
	}

	/** A pushed new comment: stored unless it is there already. */
	public void StoreComment1(CommentModel cm) {
		// IGNORE leaves an already stored comment, with its local like and correct state,
		// untouched.
		getWritableDatabase().insertWithOnConflict("comment", null, commentValues(cm), SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void StoreCommentCorrectStatus(CommentModel cm, String datetime) {
		StoreComment(cm);
		// The comment is saved first, then the case's lastupdate is moved to datetime.
		exec("UPDATE cases SET lastupdate=? WHERE caseid=?", datetime, cm.caseid);
	}

	public ArrayList<CommentModel> getCommentData(String caseid) {
		ArrayList<CommentModel> list = new ArrayList<CommentModel>();
		for (HashMap<String, String> r : rows("SELECT * FROM comment WHERE caseid=? ORDER BY datetime, rowid", caseid)) {
			list.add(new CommentModel(r.get("commentid"), r.get("caseid"), r.get("memberid"), r.get("comment"),
					r.get("datetime"), r.get("likecount"), r.get("correct"), r.get("likebyuser")));
		}
		return list;
	}

	public void UpdateCommentCount(String caseid) {
		// Recounts from the stored comments instead of adding one, so the count always equals the
		// local comment rows for the case.
		exec("UPDATE cases SET commentcount=(SELECT COUNT(*) FROM comment WHERE caseid=?) WHERE caseid=?", caseid, caseid);
	}

	public void UpdateCommentID(String localId, String commentid, String datetime, String caseid) {
		exec("UPDATE comment SET commentid=?, datetime=? WHERE commentid=?", commentid, datetime, localId);
	}

	public void UpdateCommentCaseID(String caseid, String localCaseId) {
		exec("UPDATE comment SET caseid=? WHERE caseid=?", caseid, localCaseId);
	}

	public synchronized void UpdateCommentLike(String caseid, String commentid, String action) {
		// No stored comment means nothing changes. Otherwise it works like UpdateLikeOfCase: "4"
		// with "Like" gives "5" and likebyuser "Yes".
		ArrayList<String> likes = strings("SELECT likecount FROM comment WHERE commentid=?", commentid);
		if (!likes.isEmpty()) {
			boolean like = "Like".equals(action);
			exec("UPDATE comment SET likebyuser=?, likecount=? WHERE commentid=?", like ? "Yes" : "No", flip(likes.get(0), like), commentid);
		}
	}

	public void UpdateCommentLikeCount(String caseid, String commentid, String count, String likeflag) {
		exec("UPDATE comment SET likecount=?, likebyuser=? WHERE commentid=?", count, "Like".equals(likeflag) ? "Yes" : "No", commentid);
	}

	public void UpdateCommentCorrectStatus(String caseid, String commentid, String flag) {
		exec("UPDATE comment SET correct=? WHERE commentid=?", flag, commentid);
	}

	public int CheckStatusOfCommentLikeData(String commentid) {
		// Nonzero while a like or unlike of this comment waits in temp_comment_like.
		return count("SELECT COUNT(*) FROM temp_comment_like WHERE CommentID=?", commentid);
	}

	public int CheckStatusOfCommentCorrectData(String commentid) {
		return count("SELECT COUNT(*) FROM temp_comment_correct WHERE CommentID=?", commentid);
	}

	// ---- members and followers ----

	private static MemberModel memberOf(HashMap<String, String> r) {
		return new MemberModel(r.get("memberid"), r.get("name"), r.get("country"), r.get("state"), r.get("rank"),
				r.get("followercount"), r.get("casecount"), r.get("profilepic"), r.get("isfollowedby"), r.get("isfollowed"),
				r.get("hospitalname"), r.get("aboutme"), r.get("status"), r.get("profilepicupdate"));
	}

	private ArrayList<MemberModel> members(String sql, String... values) {
		ArrayList<MemberModel> list = new ArrayList<MemberModel>();
		for (HashMap<String, String> r : rows(sql, values)) {
			list.add(memberOf(r));
		}
		return list;
	}

	public void StoreMember(MemberModel m) {
		// REPLACE overwrites every column. Null follow flags are stored as "No", not "", because
		// the follower queries test for 'Yes' and UpdateUserFollowes compares with "Yes".
		replace("member", values("memberid", m.memberid, "name", m.name, "country", m.country, "state", m.state, "rank", m.rank,
				"followercount", m.followercount, "casecount", m.casecount, "profilepic", m.profilepic,
				"isfollowedby", m.isfollowedby == null ? "No" : m.isfollowedby, "isfollowed", m.isfollowed == null ? "No" : m.isfollowed,
				"hospitalname", m.hospitalname, "aboutme", m.aboutme, "status", m.status, "profilepicupdate", m.profilepicupdate));
	}

	/** A profile change: the follow flags are kept. */
	public synchronized void UpdateMember(MemberModel m) {
		// A member not yet stored is inserted whole. Otherwise isfollowedby and isfollowed are
		// left out of the update so the follow state survives a profile refresh.
		if (count("SELECT COUNT(*) FROM member WHERE memberid=?", m.memberid) == 0) {
			StoreMember(m);
			return;
		}
		getWritableDatabase().update("member", values("name", m.name, "country", m.country, "state", m.state, "rank", m.rank,
				"followercount", m.followercount, "casecount", m.casecount, "profilepic", m.profilepic,
				"hospitalname", m.hospitalname, "aboutme", m.aboutme, "status", m.status, "profilepicupdate", m.profilepicupdate),
				"memberid=?", args(m.memberid));
	}

	public void UpdateMemberStatus(String memberid, String status) {
		exec("UPDATE member SET status=? WHERE memberid=?", status, memberid);
	}

	/** The member, or the logged-in user as a member; "" fields when unknown. */
	public MemberModel getMemberDetails(String memberid) {
		// Falls back to the user row, with aliases that give the same keys a member row has, so
		// memberOf can read either. If neither exists, a placeholder keeps the id and puts "No" in
		// both follow flags.
		HashMap<String, String> r = row("SELECT * FROM member WHERE memberid=?", memberid);
		if (r.isEmpty()) {
			r = row("SELECT userid AS memberid, contactname AS name, country, state, rank, followercount, casecount, profilepic,"
					+ " 'No' AS isfollowedby, 'No' AS isfollowed, hospitalname, aboutme, 'Active' AS status, '' AS profilepicupdate"
					+ " FROM user WHERE userid=?", memberid);
		}
		if (r.isEmpty()) {
			return new MemberModel(orEmpty(memberid), "", "", "", "", "", "", "", "No", "No", "", "", "", "");
		}
		return memberOf(r);
	}

	public String getMemberName(String memberid) {
		// The first row returned wins. Without a member row that is the user's contactname, and
		// with neither the result is "".
		ArrayList<String> names = strings("SELECT name FROM member WHERE memberid=? UNION ALL SELECT contactname FROM user WHERE userid=?", memberid, memberid);
		return names.isEmpty() ? "" : names.get(0);
	}

	public void UpdateProfilePicUpdateMember(String memberid, String updateDate) {
		exec("UPDATE member SET profilepicupdate=? WHERE memberid=?", updateDate, memberid);
	}

	public synchronized void UpdateUserFollowes(String userid, String memberid, String flag) {
		MemberModel m = getMemberDetails(memberid);
		boolean follow = "Follow".equals(flag);
		// Acts only when the requested state differs from isfollowedby. Pressing Follow twice
		// counts once: followercount "7" with isfollowedby "No" becomes "8" and "Yes", and a
		// second Follow changes nothing.
		if (follow != "Yes".equals(m.isfollowedby)) {
			exec("UPDATE member SET isfollowedby=?, followercount=? WHERE memberid=?", follow ? "Yes" : "No", flip(m.followercount, follow), memberid);
		}
	}

	public int CheckStatusOfMemberData(String memberid) {
		return count("SELECT COUNT(*) FROM temp_follower WHERE MemberID=?", memberid) > 0 ? 1 : 0;
	}

	/**
	 * The first placeholder always excludes the given id from the list.
	 */
	private static final String MEMBERS = "SELECT " + MEMBER_COLUMNS + " FROM member WHERE memberid<>?";
	private static final String FOLLOWERS = MEMBERS + " AND isfollowed='Yes'";
	private static final String BY_NAME = " ORDER BY name COLLATE NOCASE";
	/**
	 * Binds country twice and then state twice; "All" switches off either test. Country "All" with
	 * state "Kerala" filters by state only.
	 */
	private static final String FILTER = " AND (?='All' OR country=?) AND (?='All' OR state=?)";

	public ArrayList<MemberModel> getAllMember(String userid) {
		return members(MEMBERS + BY_NAME, userid);
	}

	public ArrayList<MemberModel> getStateWiseMember(String state, String userid) {
		return members(MEMBERS + " AND state=?" + BY_NAME, userid, state);
	}

	public ArrayList<MemberModel> getCountryWiseMember(String country, String userid) {
		return members(MEMBERS + " AND country=?" + BY_NAME, userid, country);
	}

	public ArrayList<MemberModel> getAllMemberFilter(String userid, String country, String state) {
		// Bind order follows the SQL: the excluded id, country, country, state, state.
		return members(MEMBERS + FILTER + BY_NAME, userid, country, country, state, state);
	}

	public ArrayList<MemberModel> getAllFollowers(String userid) {
		return members(FOLLOWERS + BY_NAME, userid);
	}

	public ArrayList<MemberModel> getStateWiseFollower(String state, String userid) {
		return members(FOLLOWERS + " AND state=?" + BY_NAME, userid, state);
	}

	public ArrayList<MemberModel> getCountryWiseFollowers(String country, String userid) {
		return members(FOLLOWERS + " AND country=?" + BY_NAME, userid, country);
	}

	public ArrayList<MemberModel> getAllFollowersFilter(String userid, String country, String state) {
		return members(FOLLOWERS + FILTER + BY_NAME, userid, country, country, state, state);
	}

	public void StoreOtherMemberFollowers(String memberid, String followedBy) {
		// The UNIQUE pair makes repeated follower rows from a sync harmless.
		getWritableDatabase().insertWithOnConflict("other_member_follower", null,
				values("memberid", memberid, "followedby", followedBy), SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Lists only followers that also have a row in member.
	 */
	private static final String OTHER_FOLLOWERS = "SELECT " + MEMBER_COLUMNS + " FROM member WHERE memberid IN"
			+ " (SELECT followedby FROM other_member_follower WHERE memberid=?)";

	public ArrayList<MemberModel> getAllOtherMemberFollower(String memberid) {
		return members(OTHER_FOLLOWERS + BY_NAME, memberid);
	}

	public ArrayList<MemberModel> getStateWiseOtherMemberFollower(String state, String memberid) {
		return members(OTHER_FOLLOWERS + " AND state=?" + BY_NAME, memberid, state);
	}

	public ArrayList<MemberModel> getCountryWiseOtherMemberFollower(String country, String memberid) {
		return members(OTHER_FOLLOWERS + " AND country=?" + BY_NAME, memberid, country);
	}

	public ArrayList<MemberModel> getAllOtherMemberFollowerFilter(String memberid, String country, String state) {
		return members(OTHER_FOLLOWERS + FILTER + BY_NAME, memberid, country, country, state, state);
	}

	/** Empties the cache of another member's followers; queued follow actions stay. */
	public void DeleteTempFollowerTable() {
		getWritableDatabase().delete("other_member_follower", null, null);
	}

	// ---- notifications ----

	public void StoreNotification(String type, String targetId, String membername, String message) {
		// Each call adds a row, with no deduplication. The autoincrement id sets the order, and
		// the highest id counts as the latest.
		insert("notification", values("type", type, "typeid", targetId, "name", membername, "message", message));
	}

	public int GetNotificationCount() {
		return count("SELECT COUNT(*) FROM notification");
	}

	public int GetCasetNotificationCount(String caseid) {
		return count("SELECT COUNT(*) FROM notification WHERE type IN ('case','comment') AND typeid=?", caseid);
	}

	public String GettNotificationMessage() {
		ArrayList<String> messages = strings("SELECT message FROM notification ORDER BY id DESC LIMIT 1");
		return messages.isEmpty() ? "" : messages.get(0);
	}

	public ArrayList<HashMap<String, String>> GettNotificationMessageList() {
		// The aliases make the map keys Id, Type and Message.
		return rows("SELECT typeid AS Id, type AS Type, message AS Message FROM notification ORDER BY notification.id DESC");
	}

	public void deleteAllNotification() {
		getWritableDatabase().delete("notification", null, null);
	}

	public void deleteCaseNotification(String caseid) {
		exec("DELETE FROM notification WHERE type IN ('case','comment') AND typeid=?", caseid);
	}

	public void deleteMemberNotification() {
		exec("DELETE FROM notification WHERE type IN ('member','memberfollow')");
	}

	public void deleteSpecificMemberNotification1(String memberid) {
		exec("DELETE FROM notification WHERE type IN ('member','memberfollow') AND typeid=?", memberid);
	}

	// ---- the send queue ----

	public synchronized void StoreQurue(String type, String typeId) {
		// Synchronized so the existence check and the insert cannot interleave, which keeps each
		// Type/TypeID pair queued at most once.
		if (count("SELECT COUNT(*) FROM queue WHERE Type=? AND TypeID=?", type, typeId) == 0) {
			insert("queue", values("Type", type, "TypeID", typeId));
		}
	}

	public ArrayList<HashMap<String, String>> getQueueList() {
		// Ordered by Id, so entries come back in the order they were first queued.
		return rows("SELECT Type, TypeID FROM queue ORDER BY Id");
	}

	public void DeleteQueue(String type) {
		// Removes every entry of this type, whatever its TypeID.
		exec("DELETE FROM queue WHERE Type=?", type);
	}

	public void DeleteQueue(String type, String typeId) {
		exec("DELETE FROM queue WHERE Type=? AND TypeID=?", type, typeId);
	}

	// ---- actions waiting to be sent ----

	public int StoreTempCase(String title, String history, String postedmethod, String userid, String originalcaseid, String flag) {
		// The returned Id names the unsent case: Id 5 is the local case id "C5".
		return insert("temp_case", values("title", title, "history", history, "postedmethod", postedmethod, "userid", userid,
				"originalcaseid", originalcaseid, "flag", flag));
	}

	public HashMap<String, String> getTempCases(String id) {
		return row("SELECT * FROM temp_case WHERE Id=?", id);
	}

	public void DeleteTempCase(String id) {
		exec("DELETE FROM temp_case WHERE Id=?", id);
	}

	/** Images of an unsent case are kept under its local id "C"+tempCaseId. */
	public int StoreTempCaseImages(String tempCaseId, String path, String count, String lastFlag) {
		// tempCaseId "5" files the image under "C5". That id keeps the case out of
		// DeleteExpiredCase until the images are moved or deleted.
		return insert("temp_case_image", values("CaseID", "C" + tempCaseId, "imageurl", path, "Count", count, "LastFlag", lastFlag));
	}

	public HashMap<String, String> getTempCasesImage(String id) {
		return row("SELECT * FROM temp_case_image WHERE Id=?", id);
	}

	public ArrayList<HashMap<String, String>> getTempCaseImages(String caseid) {
		// Count is stored as text, so it is cast to sort numerically: "10" after "9", not before
		// "2". Id breaks ties.
		return rows("SELECT imageurl, Id AS id FROM temp_case_image WHERE CaseID=? ORDER BY CAST(Count AS INTEGER), Id", caseid);
	}

	public void UpdateTempCaseImages(String caseid, String tempCaseId) {
		// Moves all waiting images from "C"+tempCaseId to the server case id.
		exec("UPDATE temp_case_image SET CaseID=? WHERE CaseID=?", caseid, "C" + tempCaseId);
	}

	public void DeleteTempCaseImage(String caseid, String path) {
		exec("DELETE FROM temp_case_image WHERE CaseID=? AND imageurl=?", caseid, path);
	}

	public int StoreTempCaseComment(String caseid, String comment, String userid) {
		// The returned Id gives the local comment id "CO"+Id.
		return insert("temp_comment", values("CaseID", caseid, "Comment", comment, "MemberID", userid));
	}

	public HashMap<String, String> getTempComments(String id) {
		return row("SELECT CaseID, Comment, MemberID, Id FROM temp_comment WHERE Id=?", id);
	}

	public void DeleteTempCaseComment(String id) {
		exec("DELETE FROM temp_comment WHERE Id=?", id);
	}

	public void UpdateTempCommentCaseID(String caseid, String localCaseId) {
		// Queued comments still point at the local case id until this runs. The like, correct and
		// invitation tables have their own methods for the same rewrite.
		exec("UPDATE temp_comment SET CaseID=? WHERE CaseID=?", caseid, localCaseId);
	}

	public int StoreTempCommentLike(String caseid, String commentid, String userid, String action) {
		return insert("temp_comment_like", values("CaseID", caseid, "CommentID", commentid, "MemberID", userid, "LikeFlag", action));
	}

	public HashMap<String, String> getTempCommentLike(String id) {
		return row("SELECT CommentID, CaseID, LikeFlag, MemberID, Id FROM temp_comment_like WHERE Id=?", id);
	}

	public void DeleteTempCommentLike(String id) {
		exec("DELETE FROM temp_comment_like WHERE Id=?", id);
	}

	public void UpdateTempCommentLikeCaseID(String caseid, String localCaseId) {
		exec("UPDATE temp_comment_like SET CaseID=? WHERE CaseID=?", caseid, localCaseId);
	}

	public void UpdateTempCommentLikeCommentID(String commentid, String localCommentId) {
		// Queued likes of a comment sent earlier are moved from its local "CO" id to the server
		// id, so they are sent against the server comment.
		exec("UPDATE temp_comment_like SET CommentID=? WHERE CommentID=?", commentid, localCommentId);
	}

	public int StoreTempCommentCorrect(String caseid, String commentid, String userid, String flag) {
		return insert("temp_comment_correct", values("CaseID", caseid, "CommentID", commentid, "MemberID", userid, "CorrectFlag", flag));
	}

	public HashMap<String, String> getTempCommentCorrect(String id) {
		return row("SELECT CommentID, CorrectFlag, CaseID, Id FROM temp_comment_correct WHERE Id=?", id);
	}

	public void DeleteTempCommentCorrect(String id) {
		exec("DELETE FROM temp_comment_correct WHERE Id=?", id);
	}

	public void UpdateTempCommentCorrectCaseID(String caseid, String localCaseId) {
		exec("UPDATE temp_comment_correct SET CaseID=? WHERE CaseID=?", caseid, localCaseId);
	}

	public void UpdateTempCommentCorrectCommentID(String commentid, String localCommentId) {
		// Same rewrite as for comment likes, for queued correct marks.
		exec("UPDATE temp_comment_correct SET CommentID=? WHERE CommentID=?", commentid, localCommentId);
	}

	public int StoreTempCaseLike(String caseid, String userid, String action) {
		return insert("temp_case_like", values("CaseID", caseid, "MemberID", userid, "LikeFlag", action));
	}

	public HashMap<String, String> getTempCaselike(String id) {
		return row("SELECT CaseID, LikeFlag, MemberID, Id FROM temp_case_like WHERE Id=?", id);
	}

	public void DeleteTempCaseLike(String id) {
		exec("DELETE FROM temp_case_like WHERE Id=?", id);
	}

	public void UpdateTempCaseLikeCaseID(String caseid, String localCaseId) {
		exec("UPDATE temp_case_like SET CaseID=? WHERE CaseID=?", caseid, localCaseId);
	}

	public int StoreTempCaseInvitation(String caseid, String userid, String memberids) {
		return insert("temp_case_invitation", values("CaseID", caseid, "MemberID", userid, "MemberList", memberids));
	}

	public HashMap<String, String> getTempCaseInvitation(String id) {
		return row("SELECT CaseID, MemberList, MemberID, Id FROM temp_case_invitation WHERE Id=?", id);
	}

	public void DeleteTempCaseInvitation(String id) {
		exec("DELETE FROM temp_case_invitation WHERE Id=?", id);
	}

	public void UpdateTempCaseInvitationID(String caseid, String localCaseId) {
		exec("UPDATE temp_case_invitation SET CaseID=? WHERE CaseID=?", caseid, localCaseId);
	}

	public int StoreTempFollowerData(String userid, String memberid, String flag) {
		// Queued follow or unfollow actions; CheckStatusOfMemberData reports whether any exist for
		// a member.
		return insert("temp_follower", values("UserID", userid, "MemberID", memberid, "Flag", flag));
	}

	public HashMap<String, String> getTempFollower(String id) {
		return row("SELECT UserID, MemberID, Flag, Id FROM temp_follower WHERE Id=?", id);
	}

	public void DeleteTempFollower(String id) {
		exec("DELETE FROM temp_follower WHERE Id=?", id);
	}
}
