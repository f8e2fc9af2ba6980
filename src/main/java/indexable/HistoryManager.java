/*
 * Stores and loads CaseVO rows in the casedb table of history.db, with the same operations as
 * CaseManager but on a separate file. One writable handle, opened by the constructor, serves
 * query, add, delete and deleteArr until closeDB; find opens a readable one from helper. Writes
 * commit only when every statement in the transaction succeeds, and reads close their cursor
 * before returning.
 */
package indexable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class HistoryManager {
    private HistoryHelper helper;
    private SQLiteDatabase db;

    public HistoryManager(Context context) {
        Log.d("", "DBManager --> Constructor");
        helper = new HistoryHelper(context);
        // On the first open this may create history.db and run HistoryHelper.onCreate.
        db = helper.getWritableDatabase();
    }

    public ArrayList<CaseVO> query() {
        Log.d("", "DBManager --> query");
        ArrayList<CaseVO> cases = new ArrayList<CaseVO>();
        Cursor c = queryTheCursor();
        // Each row sets 12 CaseVO fields, stopping at comment; the othertype columns stay unread,
        // and no rows gives an empty list.
        while (c.moveToNext()) {
            CaseVO casevo = new CaseVO();
            casevo.setId(c.getInt(c.getColumnIndex("caseid")));
            casevo.setUser_id(c.getString(c.getColumnIndex("user_id")));
            casevo.setUser_filefk(c.getString(c.getColumnIndex("user_filefk")));
            casevo.setUser_nickname(c.getString(c.getColumnIndex("user_nickname")));
            casevo.setUser_sex(c.getString(c.getColumnIndex("user_sex")));
            casevo.setType(c.getString(c.getColumnIndex("type")));
            casevo.setMission_id(c.getString(c.getColumnIndex("mission_id")));
            casevo.setMission_type(c.getString(c.getColumnIndex("mission_type")));
            casevo.setMission_func(c.getString(c.getColumnIndex("mission_func")));
            casevo.setMission_need(c.getString(c.getColumnIndex("mission_need")));
            casevo.setTips_id(c.getString(c.getColumnIndex("tips_id")));
            casevo.setComment(c.getString(c.getColumnIndex("comment")));
            cases.add(casevo);
        }
        c.close();
        return cases;
    }

    public Cursor queryTheCursor() {
        Log.d("", "DBManager --> queryTheCursor");
        // Without ORDER BY, SQL guarantees no row order. The caller must close the returned
        // cursor, as query does.
        Cursor c = db.rawQuery("SELECT * FROM casedb", null);
        return c;
    }

    public void add(ArrayList<CaseVO> cases) {
        Log.d("", "DBManager --> add");
        // An exception from any insert skips setTransactionSuccessful, so endTransaction rolls
        // back the whole list; an empty list commits nothing.
        db.beginTransaction();
        try {
            for (int i = 0; i < cases.size(); i++) {
                // Values are bound in column order: 11 from the getters through getComment, then
                // ten empty strings for othertypeone to othertypeten, 21 in all.
                db.execSQL("INSERT INTO casedb(user_id,user_filefk,user_nickname,user_sex,type,mission_id,mission_type,mission_func,mission_need,tips_id," +
                        "comment,othertypeone,othertypetwo,othertypethree,othertypefour,othertypefive,othertypesix,othertypeseven,othertypeeight,othertypenine,othertypeten) " +
                        "VALUES(?, ?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, ?)", new Object[]{cases.get(i).getUser_id(), cases.get(i).getUser_filefk(), cases.get(i).getUser_nickname(), cases.get(i).getUser_sex(), cases.get(i).getType(), cases.get(i).getMission_id(),
                        cases.get(i).getMission_type(), cases.get(i).getMission_func(), cases.get(i).getMission_need(), cases.get(i).getTips_id(), cases.get(i).getComment(),
                        "", "", "", "",
                        "", "", "", "", "",""});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<CaseVO> find(String employeeid, String status) {
        // The local db hides the field; find reads through its own handle from helper.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from casedb ", new String[]{employeeid, status});
        ArrayList<CaseVO> cases = new ArrayList<CaseVO>();
        while (c.moveToNext()) {
            CaseVO casevo = new CaseVO();
            casevo.setId(c.getInt(c.getColumnIndex("caseid")));
            casevo.setUser_id(c.getString(c.getColumnIndex("user_id")));
            casevo.setUser_filefk(c.getString(c.getColumnIndex("user_filefk")));
            casevo.setUser_nickname(c.getString(c.getColumnIndex("user_nickname")));
            casevo.setUser_sex(c.getString(c.getColumnIndex("user_sex")));
            casevo.setType(c.getString(c.getColumnIndex("type")));
            casevo.setMission_id(c.getString(c.getColumnIndex("mission_id")));
            casevo.setMission_type(c.getString(c.getColumnIndex("mission_type")));
            casevo.setMission_func(c.getString(c.getColumnIndex("mission_func")));
            casevo.setMission_need(c.getString(c.getColumnIndex("mission_need")));
            casevo.setTips_id(c.getString(c.getColumnIndex("tips_id")));
            casevo.setComment(c.getString(c.getColumnIndex("comment")));
            cases.add(casevo);
        }
        c.close();
        return cases;
    }

    public void delete(CaseVO cases) {
        Log.d("", "DBManager --> delete");
        db.beginTransaction();
        try {
            // Matching is by caseid from getId; a missing id removes nothing and raises no error.
            db.delete("casedb", "caseid=?", new String[]{String.valueOf(cases.getId())});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteArr(ArrayList<CaseVO> cases) {
        Log.d("", "DBManager --> delete");
        // One transaction covers every delete, so a failure midway leaves all rows in place.
        db.beginTransaction();
        try {
            for (int i = 0; i < cases.size(); i++) {
                db.delete("casedb", "caseid=?", new String[]{String.valueOf(cases.get(i).getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void closeDB() {
        Log.d("", "DBManager --> closeDB");
        // The field is never reopened, so the other database methods of this object cannot be used
        // afterwards.
        db.close();
    }

    public boolean deleteDatabase(Context context) {

        // This literal must stay equal to the file name in HistoryHelper; Context.deleteDatabase
        // returns false when no file was removed.
        return context.deleteDatabase("history.db");
    }
}
