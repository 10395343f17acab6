/*
 * Caches IssueItem entries per group in the ISSUE_LIST table and returns them sorted by IssueNum.
 * The constructor passes its version straight to the base class, forces the database open, and
 * runs CREATE TABLE IF NOT EXISTS again. On upgrade it first sets the issue_version_ preference of
 * every group listed by AppUtils.syncManager to 0, then drops and recreates the table. Inserts,
 * deletes and reads each work on one group at a time.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.IssueItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

public class IssueDbHelper extends SQLiteOpenHelper {

    public int version;
    public Context context;

    public IssueDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){

        super(context, name, factory, version);

        AppUtils2.logWithTag("DB", "DB생성");
        // The context is set before opening, because onUpgrade may run inside getWritableDatabase
        // and needs it.
        this.context = context;
        this.version = this.version;
        // 한번도 데이터베이스를 사용하지 않았을 때는 데이터베이스가 생성되지않음.
        SQLiteDatabase db = getWritableDatabase();
        // Running this again after the base class's first-time onCreate has no effect, thanks to
        // IF NOT EXISTS.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppUtils2.logWithTag("DB", "Table생성");
        // IssueCD is declared as long, a type name that SQLite's rules map to NUMERIC affinity;
        // selectByGroup reads it back with getLong.
        String sql = "CREATE TABLE IF NOT EXISTS ISSUE_LIST "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "IssueCD long, " +
                "GroupCD INTEGER, "+
                "IssueThumbURL TEXT, "+
                "IssueTitle TEXT, "+
                "IssueContent TEXT, " +
                "IssueNum INTEGER, "+
                "IssueDate TEXT, " +
                "IssueSource TEXT" +
                ");";

        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV){

        if (AppUtils.syncManager == null) {
            // The group helper is built here only when AppUtils.syncManager is still null.
            AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
        }

        ArrayList<StarGroup> starGroups = AppUtils.syncManager.getAllGroups();

        for (int i=0;i<starGroups.size();i++) {
            // For GroupCD 9, this writes 0 under the key issue_version_9.
            PrefUtil.putLong(context, "issue_version_"+starGroups.get(i).getGroupCD(), 0L);
        }


        String sql = "DROP TABLE IF EXISTS ISSUE_LIST;";
        db.execSQL(sql);
        onCreate(db);
    }

    public void insertIssue(IssueItem item) {

        // 읽고 쓰기가 가능하게 DB 열기
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contents = new ContentValues();
        contents.put("IssueCD", item.getIssueCD()); // 1
        contents.put("GroupCD", item.getGroupCD());
        contents.put("IssueThumbURL", item.getIssueThumbURL());
        contents.put("IssueTitle", item.getIssueTitle());
        contents.put("IssueContent", item.getIssueContent()); // 5
        contents.put("IssueNum", item.getIssueNum());
        contents.put("IssueDate", item.getIssueDate());
        contents.put("IssueSource", item.getIssueSource());

        // Insert the new row
        db.insert("ISSUE_LIST", null, contents);

        // After this close, the next helper call opens the database file again.
        db.close();
    }

    public void deleteByGroup(int groupCD) {
        SQLiteDatabase database = getWritableDatabase();
        String sql = "DELETE FROM ISSUE_LIST WHERE GroupCD = " + groupCD + ";" ;
        database.execSQL(sql);
        database.close();
    }

    public ArrayList<IssueItem> selectByGroup(int groupCD) {
        SQLiteDatabase database = getReadableDatabase();

        // Rows are sorted by IssueNum, not by insertion order. SQLite gives no fixed order among
        // rows that share the same IssueNum, and a group with no rows gives an empty list.
        String sql = "SELECT * FROM ISSUE_LIST WHERE GroupCD = "+groupCD+" ORDER BY IssueNum ASC";
        Cursor cursor = database.rawQuery(sql, null);

        ArrayList<IssueItem> newArrayList = new ArrayList<IssueItem>();
        while (cursor.moveToNext()) {
            // Positions 1 to 8 follow the column order in onCreate, with _id at index 0 skipped.
            IssueItem item = new IssueItem(
                    cursor.getLong(1), // IssueCD
                    cursor.getInt(2), // GroupCD
                    cursor.getString(3), // IssueThumbURL
                    cursor.getString(4), // IssueTitle
                    cursor.getString(5), // IssueContent
                    cursor.getInt(6), // IssueNum
                    cursor.getString(7), // IssueDate
                    cursor.getString(8) // IssueSource
            );
            newArrayList.add(item);
        }
        cursor.close();
        return newArrayList;
    }
}
