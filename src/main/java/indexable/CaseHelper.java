/*
 * Opens, and on first use creates, the database file myinformation.db at schema version 1, holding
 * one table casedb. CaseManager depends on this schema: its insert names every column except
 * caseid, and its reads use the column names declared here.
 */
package indexable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
     * opened.
     */
    private static final int version = 1;
    private static final String name = "myinformation.db";
    public CaseHelper(Context context) {
        super(context, name, null, version);
        Log.v("DBSQLiteOpenHelper", "");
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet. SQLite assigns caseid on insert and does not
        // enforce the varchar lengths, so longer text is stored as given.
        db.execSQL("create table casedb(" +
                "caseid integer primary key autoincrement," +
                "user_id varchar(50)," +
                "user_filefk varchar(300)," +
                "user_nickname varchar(100)," +
                "user_sex varchar(50)," +
                "type varchar(100)," +
                "mission_id varchar(50)," +
                "mission_type varchar(100)," +
                "mission_func varchar(150)," +
                "mission_need varchar(50)," +
                "tips_id varchar(50)," +
                "comment varchar(300)," +
                "tips_mission_id varchar(150)," +
                "time varchar(150)," +
                "othertypethree varchar(150)," +

                "othertypefour varchar(150)," +
                "othertypefive varchar(150)," +
                "othertypesix varchar(150)," +
                "othertypeseven varchar(150)," +
                "othertypeeight varchar(150)," +
                "othertypenine varchar(150)," +
                "othertypeten varchar(150))");
        Log.v("DBSQLiteOpenHelper", "onCreate......??????????");
    }
    /**
     * SQLiteOpenHelper calls this only when the version stored in the file is lower than version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("alter table casedb");
        Log.v("DBSQLiteOpenHelper", "");
    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
