/*
 * Records media category rows per group, each with a category version string, in the MEDIA_VERSION
 * table. The constructor opens the database at once and runs the table creation again, which has
 * no effect if the table exists. An upgrade only drops and rebuilds the table; no preferences are
 * reset and no context is kept. Rows are added one GroupCategory at a time and listed or deleted
 * by GroupCD, and selectVersion returns a single version string for a group.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.GroupCategory;
import app.ui.AppUtils2;

public class MediaVersionDbHelper extends SQLiteOpenHelper {

    public int version;

    public MediaVersionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){

        // The caller's version goes to the base class unchanged, so that number decides when
        // onUpgrade runs.
        super(context, name, factory, version);

        AppUtils2.logWithTag("DB", "DB생성");
        this.version = this.version;
        // 한번도 데이터베이스를 사용하지 않았을 때는 데이터베이스가 생성이 되지 않음.
        // 따라서 강제로 데이터베이스 가져오도록 함
        SQLiteDatabase db = getWritableDatabase();
        // This does nothing if the table already exists, because of IF NOT EXISTS.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppUtils2.logWithTag("DB", "Table생성");

        String sql = "CREATE TABLE IF NOT EXISTS MEDIA_VERSION "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"GroupCD INTEGER, "
                +"CategoryVersion TEXT, "
                +"CategoryCD TEXT, "
                +"CategoryNM TEXT, "
                +"CategoryRegDT TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV){

        String sql = "DROP TABLE IF EXISTS MEDIA_VERSION;";
        db.execSQL(sql);
        onCreate(db);
    }

    public void insertVersion(GroupCategory item) {

        // 읽고 쓰기가 가능하게 DB 열기
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contents = new ContentValues();
        contents.put("GroupCD", item.getGroupCD());
        contents.put("CategoryVersion", item.getCategoryVersion());
        contents.put("CategoryCD", item.getCategoryCD());
        contents.put("CategoryNM", item.getCategoryNM());
        contents.put("CategoryRegDT", item.getCategoryRegDT());

        // Insert the new row
        db.insert("MEDIA_VERSION", null, contents);

        // Once the handle is closed, the next getWritableDatabase or getReadableDatabase call
        // opens the file again.
        db.close();
    }

    public void deleteByGroup(int groupCD) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM MEDIA_VERSION WHERE GroupCD=" + groupCD;
        db.execSQL(sql);
        db.close();
    }

    public ArrayList<GroupCategory> selectByGroup(int groupCD) {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT * FROM MEDIA_VERSION"
                +" WHERE GroupCD=" + groupCD
                +"  ORDER BY CategoryCD ASC";

        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<GroupCategory> categories = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Positions 1 to 5 match the column order in onCreate, after _id at index 0.
            GroupCategory category = new GroupCategory(
                    cursor.getInt(1), // GroupCD;
                    cursor.getString(2), // CategoryVersion;
                    cursor.getString(3), // CategoryCD;
                    cursor.getString(4), // CategoryNM;
                    cursor.getString(5) // CategoryRegDT;
            );
            categories.add(category);
        }

        cursor.close();
        return categories;
    }


    public String selectVersion(int groupCD) {
        SQLiteDatabase db = getReadableDatabase();

        // Every category row of a group carries its own CategoryVersion. With no ORDER BY, the
        // loop below keeps the value from whichever row SQLite returns last, and the result is
        // null when the group has no rows.
        String sql = "SELECT CategoryVersion FROM MEDIA_VERSION"
                +" WHERE GroupCD=" + groupCD;
        Cursor cursor = db.rawQuery(sql, null);

        String result = null;
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
        }

        cursor.close();
        return result;
    }

}
