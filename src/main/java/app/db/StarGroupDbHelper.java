/*
 * Stores fan-club groups in one SQLite table, STARGROUP_LIST, and returns them as StarGroup
 * objects. The constructor opens a writable database and calls onCreate itself, so the table
 * exists once construction finishes. onUpgrade sets the "channellist_version" preference to 0 and
 * rebuilds the table empty. The setters issue UPDATE statements keyed on GroupCD, insertGroup adds
 * one row per call, and the readers map cursor columns by position into the StarGroup constructor.
 * Lookups by GroupCD return the last matching row when several share a code.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.StarGroup;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class StarGroupDbHelper extends SQLiteOpenHelper {

  public Context context;
  public int version;

  public StarGroupDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
      int version) {
    super(context, name, factory, version);
    AppUtils2.logWithTag("DB", "DB생성");
    this.version = this.version;
    this.context = context;
    // CREATE TABLE IF NOT EXISTS makes this call idempotent: for a new file, getWritableDatabase
    // has already run onCreate, and this second run changes nothing.
    onCreate(getWritableDatabase());
  }

  /**
   * 그룹 리스트 테이블 초기화
   */
  public void clearGroups() {
    SQLiteDatabase db = getWritableDatabase();
    // Only the rows are deleted; SQLite keeps the AUTOINCREMENT counter, so later _id values
    // continue past the old maximum.
    db.execSQL("DELETE FROM STARGROUP_LIST;");
    db.close();
  }

  @Override public void onCreate(SQLiteDatabase db) {
    AppUtils2.logWithTag("DB", "Table생성");
    // getGroup and getAllGroups read by column index, with 0 as _id and 1 through 14 matching the
    // StarGroup constructor arguments in order, so adding or reordering a column here shifts every
    // positional read.
    db.execSQL("CREATE TABLE IF NOT EXISTS STARGROUP_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupCD INTEGER, GroupNM TEXT, GroupURL TEXT, GroupFanCnt INTEGER, GroupSymbolURL TEXT, isJoin INTEGER, groupMainChk INTEGER, memNickURL TEXT, groupBackGroundURL TEXT, MemGroupCD long, MemLvl INTEGER, NickName TEXT, MemGB INTEGER, groupFullURL TEXT);");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    // The stored version is zeroed together with the drop below, so the preference no longer
    // records a version for rows that are gone.
    PrefUtil.putLong(context, "channellist_version", 0L);
    db.execSQL("DROP TABLE IF EXISTS STARGROUP_LIST;");
    onCreate(db);
  }

  /**
   * 그룹 가입 여부 넣기
   *
   * @param groupCd - 그룹번호
   * @param isJoin - 그룹 가입 여부
   */
  public void setJoinState(int groupCd, int isJoin) {
    SQLiteDatabase db = getWritableDatabase();
    // Both values are ints joined into the SQL text; every row with this GroupCD is updated, and
    // an unknown code updates nothing without an error.
    String qr = "UPDATE STARGROUP_LIST SET isJoin = " + isJoin + " WHERE GroupCD = " + groupCd;
    db.execSQL(qr);
  }

  /**
   * 팬클럽 멤버 시퀀스 넣기
   *
   * @param groupCd - 그룹번호
   * @param MemGroupCd - 팬클럽 멤버 시퀀스
   */
  public void setMemGroupCd(int groupCd, long MemGroupCd) {
    SQLiteDatabase db = getWritableDatabase();
    String qr = "UPDATE STARGROUP_LIST SET MemGroupCD = " + MemGroupCd
        + " WHERE GroupCD = " + groupCd;
    db.execSQL(qr);
  }

  /**
   * 그룹 닉네임 넣기
   *
   * @param groupCd - 그룹번호
   * @param nickname - 그룹 닉네임
   */
  public void updateNickname(int groupCd, String nickname) {
    SQLiteDatabase db = getWritableDatabase();
    String qr = "UPDATE STARGROUP_LIST SET NickName = ? WHERE GroupCD = " + groupCd;
    // The nickname is bound as a parameter, so quotes in it cannot end the string literal, while
    // the int groupCd is joined into the text.
    db.execSQL(qr, new Object[] {nickname});
  }

  /**
   * 그룹 객체 Insert
   *
   * @param StarGroup - 팬클럽 그룹 객체
   */
  public void insertGroup(StarGroup StarGroup) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("GroupCD", StarGroup.getGroupCd());
    values.put("GroupNM", StarGroup.getGroupNm());
    values.put("GroupURL", StarGroup.getGroupUrl());
    values.put("GroupFanCnt", StarGroup.getGroupFanCnt());
    values.put("GroupSymbolURL", StarGroup.getGroupSymbolUrl());
    values.put("isJoin", StarGroup.getIsJoin());
    values.put("groupMainChk", StarGroup.getGroupMainChk());
    values.put("memNickURL", StarGroup.getMemNickUrl());
    values.put("groupBackGroundURL", StarGroup.getGroupBackgroundUrl());
    values.put("MemGroupCD", StarGroup.getMemGroupCd());
    values.put("MemLvl", StarGroup.getMemLvl());
    values.put("NickName", StarGroup.getNickName());
    values.put("MemGB", StarGroup.getMemGb());
    values.put("groupFullURL", StarGroup.getGroupFullUrl());
    // GroupCD has no UNIQUE constraint, so inserting the same group twice leaves two rows, and the
    // single-row lookups then return the one scanned last.
    db.insert("STARGROUP_LIST", null, values);
    db.close();
  }

  /**
   * 그룹 객체를 그룹번호를 가지고 가져오기
   *
   * @param GroupCD - 찾고자 하는 그룹의 번호
   * @return 팬클럽 그룹 객체
   */
  public StarGroup getGroup(int GroupCD) {
    SQLiteDatabase db = getReadableDatabase();

    // The code is compared as a quoted literal; because the column has INTEGER affinity, SQLite
    // converts '5' to 5 before comparing, so it still matches numerically.
    String qr = "SELECT * FROM STARGROUP_LIST WHERE GroupCD ='" + GroupCD
        + "'";
    StarGroup StarGroup = null;
    Cursor cursor = db.rawQuery(qr, null);
    // Each row overwrites the previous result, so the last match wins; with no match the method
    // returns null.
    while (cursor.moveToNext()) {
      StarGroup = new StarGroup(cursor.getInt(1),
          cursor.getString(2), cursor.getString(3), cursor.getLong(4),
          cursor.getString(5), cursor.getInt(6), cursor.getInt(7),
          cursor.getString(8), cursor.getString(9),cursor.getLong(10),
          cursor.getInt(11), cursor.getString(12), cursor.getInt(13),
          cursor.getString(14));
    }
    cursor.close();
    return StarGroup;
  }

  /**
   * 팬클럽 멤버 사진 넣기
   *
   * @param groupCd - 그룹번호
   * @param memNickUrl - 팬클럽 멤버 사진 url
   */
  public void updateProfileUrl(int groupCd, String memNickUrl) {
    SQLiteDatabase db = getWritableDatabase();
    String qr = "UPDATE STARGROUP_LIST SET memNickURL = ? WHERE GroupCD = " + groupCd;
    db.execSQL(qr, new Object[] {memNickUrl});
  }

  /**
   * 그룹 이름 가져오기
   *
   * @param GroupCD - 찾고자 하는 그룹의 번호
   * @return 그룹 이름
   */
  public String getGroupName(int GroupCD) {
    SQLiteDatabase db = getReadableDatabase();

    String qr = "SELECT GroupNM FROM STARGROUP_LIST WHERE GroupCD ='" + GroupCD
        + "'";
    String groupNm = null;
    Cursor cursor = db.rawQuery(qr, null);
    while (cursor.moveToNext()) {
      // Returns null when no row has this GroupCD.
      groupNm = cursor.getString(0);
    }
    cursor.close();
    return groupNm;
  }

  /**
   * 현재 DB에 들어 있는 모든 그룹 가져오기
   *
   * @return 그룹 리스트
   */
  public ArrayList<StarGroup> getAllGroups() {
    SQLiteDatabase db = getReadableDatabase();
    ArrayList<StarGroup> groups = new ArrayList<>();

    String qr = "SELECT * FROM STARGROUP_LIST";
    Cursor cursor = db.rawQuery(qr, null);
    while (cursor.moveToNext()) {
      StarGroup group = new StarGroup(cursor.getInt(1),
          cursor.getString(2), cursor.getString(3), cursor.getLong(4),
          cursor.getString(5), cursor.getInt(6), cursor.getInt(7),
          cursor.getString(8), cursor.getString(9),cursor.getLong(10),
          cursor.getInt(11), cursor.getString(12), cursor.getInt(13),
          cursor.getString(14));
      // Rows come in table scan order with no ORDER BY, and an empty table gives an empty list
      // rather than null.
      groups.add(group);
    }
    cursor.close();
    return groups;
  }

  /**
   * 메인 그룹 번호 가져오기
   *
   * @return 메인 그룹 번호
   */
  public int getMainGroupCd() {
    SQLiteDatabase db = getReadableDatabase();

    String qr =
        "SELECT GroupCD FROM STARGROUP_LIST WHERE groupMainChk ='1'";
    // Returns 0 when no row has groupMainChk set to 1; when several rows do, the last one scanned
    // wins.
    int groupCd = 0;
    Cursor cursor = db.rawQuery(qr, null);
    while (cursor.moveToNext()) {
      groupCd = cursor.getInt(0);
    }
    cursor.close();
    return groupCd;
  }

  /**
   * 팬클럽 멤버 시퀀스 가져오기
   *
   * @return 팬클럽 멤버 시퀀스
   */
  public long getMemGroupCd(int groupCd) {
    SQLiteDatabase db = getReadableDatabase();

    String qr =
        "SELECT MemGroupCD FROM STARGROUP_LIST WHERE GroupCD = " + groupCd;
    // 0 is returned when the group has no row, so callers cannot tell that case from a stored 0.
    long memGroupCd = 0;
    Cursor cursor = db.rawQuery(qr, null);
    while (cursor.moveToNext()) {
      memGroupCd = cursor.getLong(0);
    }
    cursor.close();
    return memGroupCd;
  }
}
