/*
 * Holds the user's profile and notification settings in the USERINFO table and returns them as a
 * UserInfo. insertUserInfo always adds a new row rather than replacing one, and getUserInfo reads
 * only the row with the highest _id. Callers therefore see the latest insert, and older rows
 * remain until clearUserInfo runs. onUpgrade drops the table and recreates it empty.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.UserInfo;
import app.ui.AppUtils2;

public class UserInfoDbHelper extends SQLiteOpenHelper {

  public int version;

  /**
   * 유저 정보 테이블 생성
   */
  public UserInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
      int version) {
    super(context, name, factory, version);
    AppUtils2.logWithTag("DB", "DB생성");
    this.version = this.version;
    // Safe to repeat because the CREATE statement uses IF NOT EXISTS, even after the framework has
    // already created the table for a new file.
    onCreate(getWritableDatabase());
  }

  /**
   * 유저 정보 테이블 실행
   */
  @Override public void onCreate(SQLiteDatabase db) {
    AppUtils2.logWithTag("DB", "Table생성");
    // getUserInfo maps indexes 1 to 10 in this column order, so changes here must be mirrored
    // there.
    db.execSQL("CREATE TABLE IF NOT EXISTS USERINFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, MemGB INTEGER, CountryCD TEXT, LanguageCD TEXT, LanguageTransCD TEXT, MemFirstNM TEXT, MemSecondNM TEXT, MemEmail TEXT, AppVer TEXT,MemPushChk INTEGER, MemADChk INTEGER);");
  }

  /**
   * 테이블 업데이트
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS USERINFO;");
    onCreate(db);
  }

  /**
   * 회원 정보 테이블 초기화
   */
  public void clearUserInfo() {
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL("DELETE FROM USERINFO;");
    db.close();
  }

  /**
   * 푸시 알림과 광고성 알림 여부 저장
   */
  public void updatePushAndAdChk(int memGb, int MemPushChk, int MemADChk) {
    SQLiteDatabase db = getWritableDatabase();
    // Every row with that MemGB value is updated, not only the latest; for example, 1, 1, 0 gives
    // "UPDATE USERINFO SET MemPushChk = 1 , MemADChk = 0 WHERE MemGB = 1".
    String qr = "UPDATE USERINFO SET MemPushChk = "
        + MemPushChk + " , MemADChk = " + MemADChk + " WHERE MemGB"
        + " = " + memGb;
    db.execSQL(qr);
  }

  /**
   * 유저 객체 Insert
   *
   * @param InfoObj - 유저 객체
   */
  public void insertUserInfo(UserInfo InfoObj) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("MemGB", InfoObj.getMemGb());
    values.put("CountryCD", InfoObj.getCountryCd());
    values.put("LanguageCD", InfoObj.getLanguageCd());
    values.put("LanguageTransCD", InfoObj.getLanguageTransCd());
    values.put("MemFirstNM", InfoObj.getMemFirstNm());
    values.put("MemSecondNM", InfoObj.getMemSecondNm());
    values.put("MemEmail", InfoObj.getMemEmail());
    values.put("AppVer", InfoObj.getAppVer());
    values.put("MemPushChk", InfoObj.getMemPushChk());
    values.put("MemADChk", InfoObj.getMemAdChk());
    db.insert("USERINFO", null, values);
    db.close();
  }

  /**
   * 번역 언어 변경 저장
   */
  public void updateLanguageTrans(String lanTrans) {
    SQLiteDatabase db = getWritableDatabase();
    // There is no WHERE clause, so every stored row gets the new code, including older rows behind
    // the latest one.
    String sql = "UPDATE USERINFO SET LanguageTransCD = ?";
    db.execSQL(sql, new Object[] {lanTrans});
  }

  /**
   * 유저 정보 가져오기
   *
   * @return 가장 최근에 저장된 유저 객체
   */
  public UserInfo getUserInfo() {
    SQLiteDatabase db = getReadableDatabase();
    UserInfo InfoObj = null;
    String qr = "SELECT * FROM USERINFO ORDER BY _id DESC";
    Cursor cursor = db.rawQuery(qr, null);
    // A single check rather than a loop takes only the first row of the descending order, which is
    // the newest insert; an empty table returns null.
    if (cursor.moveToNext()) {
      InfoObj = new UserInfo(cursor.getInt(1), cursor.getString(2),
          cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
          cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getInt(10));
    }
    cursor.close();
    return InfoObj;
  }
}
