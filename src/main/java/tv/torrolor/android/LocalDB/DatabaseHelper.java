/*
 * Keeps survey answers in a local SQLite table of three text columns (code, status, choice) and
 * offers insert, delete by code, a row count, an existence check and a full read into
 * SurveyDBModel objects. The table is created when the database is first opened, and a version
 * change drops and rebuilds it, so stored rows are lost. Each method gets its database handle from
 * the helper itself; deleteFav closes that handle after deleting, and the other methods leave it
 * open.
 */
package tv.torrolor.android.LocalDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static String DATABASE = "tv_24.db";
    public static String TABLE = "surveys";

    public static String SURVEY_CODE = "survey_code";
    public static String SURVEY_STATUS = "survey_status";
    public static String SURVEY_CHOICE = "survey_choice";

    private Context mContext;
    String createTableSql;

    public DatabaseHelper(Context context) {

        // The schema version is 1; raising it runs onUpgrade, which discards every stored row.
        super(context, DATABASE, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // There is no key or unique constraint, so the same code can be inserted any number of
        // times.
        createTableSql = "CREATE TABLE " + TABLE + "(" + SURVEY_CODE + " Text, " + SURVEY_STATUS + " Text, "
                + SURVEY_CHOICE + " Text);";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE + " ;");
        onCreate(db);
    }

    public void insertSurvey(String id,String status,String choice) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SURVEY_CODE, id);
        values.put(SURVEY_STATUS, status);
        values.put(SURVEY_CHOICE, choice);

        db.insert(TABLE, null, values);
    }


    public void deleteFav(String code) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every row whose code matches, so all duplicates go at once; a null code becomes
        // the text "null" through String.valueOf and matches only rows holding that text.
        db.delete(TABLE, SURVEY_CODE + " = ?", new String[]{String.valueOf(code)});
        db.close();
    }

    public String getFavsCount() {
        String query= "SELECT  * FROM " + TABLE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // Counts every row in the table and returns the number as decimal text, e.g. "0" for an
        // empty table.
        String count = Integer.toString(cursor.getCount());
        cursor.close();
        return count;
    }


    public boolean ifExists(String code) {

        SQLiteDatabase db = this.getWritableDatabase();

        String selectString = "SELECT * FROM " + TABLE + " WHERE " + SURVEY_CODE + "= ?";

        Cursor cursor = db.rawQuery(selectString, new String[]{String.valueOf(code)});

        // True when at least one row carries the code, however many duplicates there are.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }


    public ArrayList<SurveyDBModel> getdata() {

        ArrayList<SurveyDBModel> arrayList=new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE + " ;", null);
        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext()) {
            SurveyDBModel myDBModels = new SurveyDBModel();
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent from
            // the result.
            String code = cursor.getString(cursor.getColumnIndexOrThrow(SURVEY_CODE));
            String status = cursor.getString(cursor.getColumnIndexOrThrow(SURVEY_STATUS));
            String choice = cursor.getString(cursor.getColumnIndexOrThrow(SURVEY_CHOICE));

            myDBModels.setSurvey_code(code);
            myDBModels.setSurvey_status(status);
            myDBModels.setSurvey_choice(choice);

            buffer.append(myDBModels);
            arrayList.add(myDBModels);
        }
        cursor.close();

        // Rows come in the order SQLite returns them; an empty table gives an empty list, never
        // null.
        return arrayList;
    }



}
