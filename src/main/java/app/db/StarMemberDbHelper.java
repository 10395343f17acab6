/*
 * Keeps each fan-club group's members in the STARMEM_LIST table and returns them as StarMember
 * objects. As in the group helper, the constructor runs onCreate itself. onUpgrade reads every
 * group through the shared AppUtils.syncManager group helper and creates that helper first if it
 * is missing. It then zeroes a per-group member-version preference before dropping and recreating
 * the member table. Rows are added one at a time, removed all at once or per group, and read by
 * column position.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.StarGroup;
import app.model.StarMember;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class StarMemberDbHelper extends SQLiteOpenHelper {

  public int version;
  public Context context;

  public StarMemberDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
      int version) {
    super(context, name, factory, version);
    AppUtils2.logWithTag("DB", "DB생성");
    this.context = context;
    this.version = this.version;
    // The explicit call is idempotent because the CREATE statement uses IF NOT EXISTS.
    onCreate(getWritableDatabase());
  }

  /**
   * 그룹의 멤버 테이블 초기화
   */
  public void clearMembers() {
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL("DELETE FROM STARMEM_LIST;");
    db.close();
  }

  /**
   * 특정 그룹의 멤버 테이블 초기화
   */
  public void deleteGroupMembers(int groupCd) {
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL("DELETE FROM STARMEM_LIST WHERE GroupCD"
        + " = " + groupCd + ";");
    db.close();
  }

  @Override public void onCreate(SQLiteDatabase db) {
    AppUtils2.logWithTag("DB", "Table생성");
    // The readers use indexes 1 to 6 in this column order for the StarMember constructor, so any
    // column change must be mirrored in all three of them.
    db.execSQL("CREATE TABLE IF NOT EXISTS STARMEM_LIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, StarCD INTEGER, MemCD INTEGER, GroupCD INTEGER, StarNM TEXT, StarURL TEXT, notcancel INTEGER);");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (AppUtils.syncManager == null) {
      // The group helper's constructor opens its own database with version 4, so that helper's
      // create or upgrade step can run from inside this upgrade.
      AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
    }
    ArrayList<StarGroup> groups = AppUtils.syncManager.getAllGroups();
    for (int i = 0; i < groups.size(); i++) {
      // Each group gets its own key; group 12, for example, gives "stargroupmember_version_12".
      // The groups are read before the member table is dropped, and every group's stored version
      // goes to 0 as its members are removed.
      PrefUtil.putLong(context, "stargroupmember_version_"+groups.get(i).getGroupCd(), 0L);
    }
    db.execSQL("DROP TABLE IF EXISTS STARMEM_LIST;");
    onCreate(db);
  }

  /**
   * 팬클럽 멤버 객체 Insert
   *
   * @param StarMember - 팬클럽 멤버 객체
   */
  public void insertMember(StarMember StarMember) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("StarCD", StarMember.getStarCd());
    values.put("MemCD", StarMember.getMemCd());
    values.put("GroupCD", StarMember.getGroupCd());
    values.put("StarNM", StarMember.getStarNm());
    values.put("StarURL", StarMember.getStarUrl());
    values.put("notcancel", StarMember.getNotCancel());
    db.insert("STARMEM_LIST", null, values);
    db.close();
  }

  /**
   * 스타 시퀀스로 찾고자 하는 멤버의 그룹번호 가져오기
   *
   * @return 그룹번호
   */
  public int getGroupCdByStar(int starCd) {
    SQLiteDatabase db = getReadableDatabase();

    String qr =
        "SELECT GroupCD FROM STARMEM_LIST WHERE StarCD = " + starCd;
    int groupCd = 0;
    Cursor cursor = db.rawQuery(qr, null);
    // The last matching row wins, and 0 is returned when no member has this StarCD.
    while (cursor.moveToNext()) {
      groupCd = cursor.getInt(0);
    }
    cursor.close();
    return groupCd;
  }

  /**
   * 팬클럽 멤버를 그룹번호를 가지고 가져오기
   *
   * @param GroupCD - 찾고자 하는 그룹의 번호
   * @return 특정 그룹의 멤버 객체 리스트
   */
  public ArrayList<StarMember> getMembersByGroup(int GroupCD) {
    SQLiteDatabase db = getReadableDatabase();
    ArrayList<StarMember> members = new ArrayList<>();

    String qr =
        "SELECT * FROM STARMEM_LIST WHERE GroupCD = " + GroupCD + " ORDER BY _id ASC";
    Cursor cursor = db.rawQuery(qr, null);
    while (cursor.moveToNext()) {
      StarMember member = new StarMember(cursor.getLong(1),
          cursor.getLong(2), cursor.getInt(3),
          cursor.getString(4), cursor.getString(5), cursor.getInt(6));
      members.add(member);
    }
    cursor.close();
    return members;
  }

  /**
   * 팬클럽 멤버를 스타시퀀스를 가지고 가져오기
   *
   * @param starCd - 찾고자 하는 스타의 번호
   * @return 특정 멤버객체
   */
  public StarMember getMemberByStar(long starCd) {
    SQLiteDatabase db = getReadableDatabase();
    StarMember member = null;

    String qr =
        "SELECT * FROM STARMEM_LIST WHERE StarCD = " + starCd;
    Cursor cursor = db.rawQuery(qr, null);
    while (cursor.moveToNext()) {
      // Returns null when nothing matches; with duplicate StarCD rows the last one scanned is
      // kept.
      member = new StarMember(cursor.getLong(1),
          cursor.getLong(2), cursor.getInt(3),
          cursor.getString(4), cursor.getString(5), cursor.getInt(6));
    }
    cursor.close();
    return member;
  }

  /**
   * 팬클럽 멤버 시퀀스를 가지고 멤버 객체 가져오기
   *
   * @param memCd - 찾고자 하는 멤버의 번호
   * @return 멤버 객체
   */
  public StarMember getMemberByMemCd(long memCd) {
    SQLiteDatabase db = getReadableDatabase();
    StarMember member = null;

    String qr =
        "SELECT * FROM STARMEM_LIST WHERE MemCD = " + memCd;
    Cursor cursor = db.rawQuery(qr, null);
    while (cursor.moveToNext()) {
      // Same rule as the StarCD lookup: null when nothing matches, otherwise the last row scanned.
      member = new StarMember(cursor.getLong(1),
          cursor.getLong(2), cursor.getInt(3),
          cursor.getString(4), cursor.getString(5), cursor.getInt(6));
    }
    cursor.close();
    return member;
  }
}
