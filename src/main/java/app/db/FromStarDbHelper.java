/*
 * Stores FeedItem posts per group in the FROMSTAR_LIST table. The constructor forces the database
 * open and runs CREATE TABLE IF NOT EXISTS again. Rows are inserted one at a time, and reads and
 * deletes are limited to one GroupCD. An upgrade sets each known group's fromstar_version_
 * preference to 0, using the group list from AppUtils.syncManager, and then drops and rebuilds the
 * table.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.FeedItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class FromStarDbHelper extends SQLiteOpenHelper {

    public int version;
    public Context context;

    public FromStarDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        // The base class receives a fixed schema version of 2, so onUpgrade runs only for files
        // last opened below version 2.
        super(context, name, factory, 2);

        AppUtils2.logWithTag("DB", "DB생성");
        this.version = this.version;
        // This is assigned before the database is opened, because onUpgrade uses it and may run
        // inside getWritableDatabase.
        this.context = context;
        // 한번도 데이터베이스를 사용하지 않았을 때는 데이터베이스가 생성이 되지 않음.
        // 따라서 강제로 데이터베이스 가져오도록 함
        SQLiteDatabase db = getWritableDatabase();
        // Repeating onCreate after the base class's own first-time call does nothing, since the
        // table is created only if it is absent.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppUtils2.logWithTag("DB", "Table생성");

        String sql = "CREATE TABLE IF NOT EXISTS FROMSTAR_LIST "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "PostCD TEXT, " +
                "PostImageURL TEXT, "+
                "PostContent TEXT, "+
                "PostTag TEXT, " +
                "StarCD INTEGER, " +
                "RegDT TEXT, " +
                "GroupCD INTEGER" +
                ");";

        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV){


        if (AppUtils.syncManager == null) {
            AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
        }

        ArrayList<StarGroup> starGroups = AppUtils.syncManager.getAllGroups();

        for (int i=0;i<starGroups.size();i++) {
            // For GroupCD 12, this writes 0 under the key fromstar_version_12.
            PrefUtil.putLong(context, "fromstar_version_"+starGroups.get(i).getGroupCD(), 0L);
        }


        String sql = "DROP TABLE IF EXISTS FROMSTAR_LIST;";
        db.execSQL(sql);
        onCreate(db);
    }

    public void insertPost(FeedItem item) {

        // 읽고 쓰기가 가능하게 DB 열기
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contents = new ContentValues();
        contents.put("PostCD", item.getPostCD()); // 1
        contents.put("PostImageURL", item.getPostImageURL());
        contents.put("PostContent", item.getPostContent());
        contents.put("PostTag", item.getPostTag());
        contents.put("StarCD", item.getStarCD()); // 5
        contents.put("RegDT", item.getRegDT());
        contents.put("GroupCD", item.getGroupCD());

        // Insert the new row
        db.insert("FROMSTAR_LIST", null, contents);

        // Once the handle is closed, the next getWritableDatabase or getReadableDatabase call
        // opens the file again.
        db.close();
    }

    public void deleteByGroup(int groupId) {
        SQLiteDatabase database = getWritableDatabase();
        String sql = "DELETE FROM FROMSTAR_LIST WHERE GroupCD = " + groupId + ";" ;
        database.execSQL(sql);
        database.close();
    }

    public ArrayList<FeedItem> selectByGroup(int groupId) {
        SQLiteDatabase database = getReadableDatabase();

        // Rows are returned in ascending _id, which is insertion order; a group with no rows gives
        // an empty list.
        String sql = "SELECT * FROM FROMSTAR_LIST WHERE GroupCD = "+groupId+" ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(sql, null);

        ArrayList<FeedItem> newArrayList = new ArrayList<FeedItem>();
        while (cursor.moveToNext()) {
            // Every item gets the constant 3 as its second argument. The other values are read by
            // positions 1 to 7, which match the column order in onCreate.
            FeedItem item = new FeedItem(
                    cursor.getString(1), // PostCD
                    3,
                    cursor.getString(2), // PostImageURL
                    cursor.getString(3), // PostContent
                    cursor.getString(4), // PostTag
                    cursor.getInt(5), // StarCD
                    cursor.getString(6), // RegDT
                    cursor.getInt(7) // GroupCD
            );
            newArrayList.add(item);
        }
        // Only the cursor is closed; the readable database handle stays open.
        cursor.close();
        return newArrayList;
    }
}
