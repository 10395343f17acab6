/*
 * Keeps a local SQLite copy of per-group EventItem rows in the EVENT_LIST table. The constructor
 * opens the database at once, which creates or upgrades the file, and then runs the table creation
 * again, which has no effect if the table exists. Callers add rows one at a time, read one group's
 * rows back in insertion order, and delete either one group's rows or all of them. An upgrade
 * first sets each known group's event version preference to 0, using the group list from
 * AppUtils.syncManager, and then drops and rebuilds the table.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.EventItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class EventDbHelper extends SQLiteOpenHelper {

    public Context context;
    public EventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){

        // The base class is given schema version 2 rather than the version argument, so onUpgrade
        // runs whenever the file on disk was last opened at a lower version.
        super(context, name, factory, 2);

        AppUtils2.logWithTag("DB", "DB생성");
        // The context must be set before getWritableDatabase below, because opening the file can
        // trigger onUpgrade, and onUpgrade reads this field.
        this.context = context;
        // 한번도 데이터베이스를 사용하지 않았을 때는 데이터베이스가 생성이 되지 않음.
        // 따라서 강제로 데이터베이스 가져오도록 함
        SQLiteDatabase db = getWritableDatabase();
        // On a new file the base class already calls onCreate while opening it; this second call
        // does nothing then, because the statement uses IF NOT EXISTS.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        AppUtils2.logWithTag("DB", "EVENT DB Table생성");

        // Column order matters: selectByGroup reads values by position, with _id at index 0 and
        // AdTitleSub at index 11.
        String sql = "CREATE TABLE IF NOT EXISTS EVENT_LIST " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "AdCD INTEGER, " +
                "AdTitle TEXT, " +
                "AdImageURL TEXT, " +
                "AdLinkURL TEXT, " +
                "AdGB INTEGER, " +
                "AdStartD TEXT, " +
                "AdEndD TEXT, " +
                "AdNum INTEGER, " +
                "RegDT TEXT, " +
                "groupCD INTEGER, " +
                "AdTitleSub TEXT" +
                ");";

        sqLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The group list comes from a separate helper, which is created here if no other code has
        // built it yet.
        if (AppUtils.syncManager == null) {
            AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
        }

        ArrayList<StarGroup> starGroups = AppUtils.syncManager.getAllGroups();

        for (int j=0;j<starGroups.size();j++) {
            // For a group with GroupCD 7, this writes 0 under the key event_version_7.
            PrefUtil.putLong(context, "event_version_"+starGroups.get(j).getGroupCD(), 0L);
        }

        String sql = "DROP TABLE IF EXISTS EVENT_LIST;";
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }


    public void insertEvent(EventItem item) {

        // 읽고 쓰기가 가능하게 DB 열기
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contents = new ContentValues();
        contents.put("AdCD", item.getAdCD()); // 1
        contents.put("AdTitle", item.getAdTitle());
        contents.put("AdImageURL", item.getAdImageURL());
        contents.put("AdLinkURL", item.getAdLinkURL());
        contents.put("AdGB", item.getAdGB());
        contents.put("AdStartD", item.getAdStartD()); // 5
        contents.put("AdEndD", item.getAdEndD());
        contents.put("AdNum", item.getAdNum());
        contents.put("RegDT", item.getRegDT());
        contents.put("groupCD", item.getGroupCD());
        contents.put("AdTitleSub", item.getAdTitleSub());

        // Insert the new row
        db.insert("EVENT_LIST", null, contents);

        // SQLiteDatabase.insert signals a failed insert by returning -1 instead of throwing. Once
        // the handle is closed, the next helper call opens the file again.
        db.close();
    }

    public void deleteByGroup(int groupCD) {
        SQLiteDatabase database = getWritableDatabase();
        String sql = "DELETE FROM EVENT_LIST WHERE groupCD = " + groupCD + ";" ;
        database.execSQL(sql);
        database.close();
    }

    public ArrayList<EventItem> selectByGroup(int groupCD) {
        SQLiteDatabase database = getReadableDatabase();

        // Rows come back in ascending _id, which is insertion order; a group with no rows gives an
        // empty list.
        String sql = "SELECT * FROM EVENT_LIST WHERE groupCD = "+groupCD+" ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(sql, null);

        ArrayList<EventItem> newEventList = new ArrayList<EventItem>();
        while (cursor.moveToNext()) {
            // Positions 1 to 11 follow the column order in onCreate, so adding or moving a column
            // there shifts every index here.
            EventItem item = new EventItem(
                    cursor.getInt(1), // AdCD
                    cursor.getString(2), // AdTitle
                    cursor.getString(3), // AdImageURL;
                    cursor.getString(4), // AdLinkURL;
                    cursor.getInt(5), // AdGB
                    cursor.getString(6), // AdStartD;
                    cursor.getString(7), // AdEndD;
                    cursor.getInt(8), // AdNum
                    cursor.getString(9), // RegDT;
                    cursor.getInt(10), // groupCD
                    cursor.getString(11) // AdTitleSub;
            );
            newEventList.add(item);
        }
        cursor.close();
        return newEventList;
    }



    public void clearEvents() {
        // 읽고 쓰기가 가능하게 DB 열기
        SQLiteDatabase database = getWritableDatabase();

        // This removes the rows of every group but keeps the table. Because of AUTOINCREMENT, new
        // _id values continue past the highest one used before the delete.
        String sql = "DELETE FROM EVENT_LIST;";
        database.execSQL(sql);
        database.close();


    }


}
