/*
 * Caches HotClipItem media entries per group in the HOTCLIP_LIST table. Unlike the event and feed
 * helpers, this one hands the version argument to the base class unchanged, so the caller's number
 * decides when onUpgrade runs. The constructor opens the database at once and runs CREATE TABLE IF
 * NOT EXISTS again; after that, rows are inserted one at a time and read or deleted by GroupCD. On
 * upgrade, each group known to AppUtils.syncManager has its hotclip_version_ preference set to 0
 * before the table is dropped and recreated.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.HotClipItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class HotClipDbHelper extends SQLiteOpenHelper {

    public int version;
    public Context context;

    public HotClipDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){

        super(context, name, factory, version);

        AppUtils2.logWithTag("DB", "DB생성");
        // The context is stored before getWritableDatabase, because opening the file can run
        // onUpgrade, and onUpgrade needs the context for preferences and for the group helper.
        this.context = context;
        this.version = this.version;
        // 한번도 데이터베이스를 사용하지 않았을 때는 데이터베이스가 생성되지않음.
        SQLiteDatabase db = getWritableDatabase();
        // This has no effect on a table that already exists, because of IF NOT EXISTS.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppUtils2.logWithTag("DB", "Table생성");
        // GroupCD sits at position 2 here, not near the end as in the event table, and
        // selectByGroup depends on this exact order.
        String sql = "CREATE TABLE IF NOT EXISTS HOTCLIP_LIST "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "GroupMediaCD TEXT, " +
                "GroupCD INTEGER, "+
                "GroupMediaThumbURL TEXT, "+
                "GroupMediaVideoURL TEXT, "+
                "GroupMediaNM TEXT, "+
                "GroupMediaTContent TEXT," +
                "GroupMediaCategoryCD INTEGER, "+
                "RegDT TEXT, " +
                "LikeCount INTEGER, " +
                "ReplyCount INTEGER" +
                ");";

        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV){

        if (AppUtils.syncManager == null) {
            // The group helper is created here only if no other code has already set
            // AppUtils.syncManager.
            AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
        }

        ArrayList<StarGroup> starGroups = AppUtils.syncManager.getAllGroups();

        for (int i=0;i<starGroups.size();i++) {
            // For GroupCD 4, this writes 0 under the key hotclip_version_4.
            PrefUtil.putLong(context, "hotclip_version_"+starGroups.get(i).getGroupCD(), 0L);
        }

        String sql = "DROP TABLE IF EXISTS HOTCLIP_LIST;";
        db.execSQL(sql);
        onCreate(db);
    }

    public void insertHotClip(HotClipItem item) {

        // 읽고 쓰기가 가능하게 DB 열기
        SQLiteDatabase db = getWritableDatabase();

        // Values are bound by column name, so their order here does not matter; only selectByGroup
        // depends on column positions.
        ContentValues contents = new ContentValues();
        contents.put("GroupMediaCD", item.getGroupMediaCD()); // 1
        contents.put("GroupCD", item.getGroupCD());
        contents.put("GroupMediaThumbURL", item.getGroupMediaThumbURL());
        contents.put("GroupMediaVideoURL", item.getGroupMediaVideoURL());
        contents.put("GroupMediaNM", item.getGroupMediaNM()); // 5
        contents.put("GroupMediaTContent", item.getGroupMediaTContent());
        contents.put("GroupMediaCategoryCD", item.getGroupMediaCategoryCD());
        contents.put("RegDT", item.getRegDT());
        contents.put("LikeCount", item.getLikeCount());
        contents.put("ReplyCount", item.getReplyCount()); // 10

        // Insert the new row
        db.insert("HOTCLIP_LIST", null, contents);

        // SQLiteDatabase.insert returns -1 on failure instead of throwing. After this close, the
        // next helper call opens the file again.
        db.close();
    }

    public void deleteByGroup(int groupCD) {
        SQLiteDatabase database = getWritableDatabase();
        String sql = "DELETE FROM HOTCLIP_LIST WHERE GroupCD = " + groupCD + ";" ;
        database.execSQL(sql);
        database.close();
    }

    public ArrayList<HotClipItem> selectByGroup(int groupCD) {

        // 읽기가 가능하게 DB 열기
        SQLiteDatabase database = getReadableDatabase();

        // Rows are returned in ascending _id, which is insertion order; no matching rows gives an
        // empty list.
        String sql = "SELECT * FROM HOTCLIP_LIST WHERE GroupCD = "+groupCD+" ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(sql, null);

        ArrayList<HotClipItem> newHotClipList = new ArrayList<HotClipItem>();
        while (cursor.moveToNext()) {
            // Positions 1 to 10 track the CREATE TABLE column order, so editing the schema means
            // shifting these indices too.
            HotClipItem item = new HotClipItem(
                    cursor.getString(1), // GroupMediaCD
                    cursor.getInt(2), // GroupCD
                    cursor.getString(3), // GroupMediaThumbURL
                    cursor.getString(4), // GroupMediaVideoURL
                    cursor.getString(5), // GroupMediaNM
                    cursor.getString(6), // GroupMediaTContent
                    cursor.getInt(7), // GroupMediaCategoryCD
                    cursor.getString(8), // RegDT
                    cursor.getInt(9), // LikeCount
                    cursor.getInt(10) // ReplyCount
            );
            newHotClipList.add(item);
        }
        // Only the cursor is released here; the database handle stays open for later reads.
        cursor.close();
        return newHotClipList;
    }
}
