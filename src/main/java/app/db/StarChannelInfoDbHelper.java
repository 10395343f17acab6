/*
 * Holds one channel info record per group in STARCHANNELINFO_LIST: a Version string plus eight
 * integer fields whose names end in chk. The constructor opens the database at once and runs the
 * table creation again, and an upgrade drops and rebuilds the table. Records are written one
 * StarChannelInfo at a time. This class has no update or delete method, so selectVersion and
 * selectChannelInfo each return the last matching row SQLite yields, or null when there is none.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.StarChannelInfo;
import app.ui.AppUtils2;

public class StarChannelInfoDbHelper extends SQLiteOpenHelper {

    public int version;

    public StarChannelInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){

        // The version argument goes to the base class unchanged and decides when onUpgrade runs.
        super(context, name, factory, version);

        AppUtils2.logWithTag("DB", "DB생성");
        this.version = this.version;
        // 한번도 데이터베이스를 사용하지 않았을 때는 데이터베이스가 생성이 되지 않음.
        // 따라서 강제로 데이터베이스 가져오도록 함
        SQLiteDatabase db = getWritableDatabase();
        // This has no effect if the table exists, because the statement uses IF NOT EXISTS.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppUtils2.logWithTag("DB", "Table생성");

        String sql = "CREATE TABLE IF NOT EXISTS STARCHANNELINFO_LIST "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                +"GroupCD INTEGER, "
                +"Version TEXT, "
                +"StarPostchk INTEGER, "
                +"MyStarCommentchk INTEGER, "
                +"MyStarNicechk INTEGER, "
                +"OtherStarCommentchk INTEGER, "
                +"OtherStarNicechk INTEGER, "
                +"Schedulechk INTEGER, "
                +"MyCommentchk INTEGER, "
                +"MyNicechk INTEGER"
                +");";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV){

        String sql = "DROP TABLE IF EXISTS STARCHANNELINFO_LIST;";
        db.execSQL(sql);
        onCreate(db);
    }

    public void insertChannelInfo(StarChannelInfo item) {

        // 읽고 쓰기가 가능하게 DB 열기
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contents = new ContentValues();
        contents.put("GroupCD", item.getGroupCD());
        contents.put("Version", item.getVersion());
        contents.put("StarPostchk", item.getStarPostchk());
        contents.put("MyStarCommentchk", item.getMyStarCommentchk());
        contents.put("MyStarNicechk", item.getMyStarNicechk());
        contents.put("OtherStarCommentchk", item.getOtherStarCommentchk());
        contents.put("OtherStarNicechk", item.getOtherStarNicechk());
        contents.put("Schedulechk", item.getSchedulechk());
        contents.put("MyCommentchk", item.getMyCommentchk());
        contents.put("MyNicechk", item.getMyNicechk());

        // Insert the new row
        db.insert("STARCHANNELINFO_LIST", null, contents);

        // After this close, the next helper call opens the file again.
        db.close();
    }

    public String selectVersion(int groupCD) {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT Version FROM STARCHANNELINFO_LIST"
                +" WHERE GroupCD ='" + groupCD + "'";
        Cursor cursor = db.rawQuery(sql, null);

        String result = null;
        // If several rows share the GroupCD, each pass overwrites the result, so the last row
        // returned wins; no rows leaves null.
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();

        return result;
    }

    public StarChannelInfo selectChannelInfo(int groupCD) {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT * FROM STARCHANNELINFO_LIST"
                +" WHERE GroupCD ='" + groupCD + "'";
        Cursor cursor = db.rawQuery(sql, null);

        StarChannelInfo result = null;

        while (cursor.moveToNext()) {
            // Positions 1 to 10 follow the column order in onCreate, with _id at index 0 skipped.
            StarChannelInfo item = new StarChannelInfo(
                    cursor.getInt(1), // GroupCD
                    cursor.getString(2), // Version
                    cursor.getInt(3), // StarPostchk
                    cursor.getInt(4), // MyStarCommentchk
                    cursor.getInt(5), // MyStarNicechk
                    cursor.getInt(6), // OtherStarCommentchk
                    cursor.getInt(7), // OtherStarNicechk
                    cursor.getInt(8), // Schedulechk
                    cursor.getInt(9), // MyCommentchk
                    cursor.getInt(10) // MyNicechk
            );

            // Like selectVersion, this keeps only the last matching row and returns null when the
            // group has no record.
            result = item;
        }
        cursor.close();

        return result;
    }
}
