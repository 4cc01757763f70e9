package quran.audio.book9;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "nes" name given to the helper is also used as the table name in queries. The actual file is
 * a copy of the "quranic" asset in the files directory, opened directly, so onCreate and onUpgrade
 * are never relied on.
 */
public class Data extends SQLiteOpenHelper {
    //نام داده پایا
    private static String dbTbl = "nes";
    //مسیریابی برای فایل پایگاه داده
    private static String routeDb;
    //عنوان پایگاه داده
    public final String titleDb = "quranic";
    // مخفیگاهی برای برای ارسال شی بین اکتویتی
    private final Context context;
    // پایگاه داده
    public SQLiteDatabase sqlDb;

    public Data(Context context) {
        super(context, dbTbl, null, 1);
        this.context = context;
        // The path is kept in a static field, so the most recently built instance decides the path
        // for all of them.
        routeDb = context.getFilesDir().getPath() + "/" + titleDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private boolean isDb() {
        File nFile = new File(routeDb);
        return nFile.exists();
    }

    /**
     * Copies the asset database once. Any exception gives false, and the streams opened before it
     * stay unclosed.
     */
    private boolean dbCreate() {
        try {
            //فایل مقصد داده پایا
            FileOutputStream outputS = new FileOutputStream(routeDb);
            //فایل داده پایا در assets
            InputStream inputS = context.getAssets().open(titleDb);
            //محدودیت ظرفیت بسته
            byte[] buffer = new byte[1024];
            // کپی داده پایا به مسیر مقصد
            for (int read; (read = inputS.read(buffer)) > 0; ) {
                outputS.write(buffer, 0, read);
            }
            //به حافظه فرستادن عایدی
            outputS.flush();
            // بستن عملیات خروجی داده پایا
            outputS.close();
            // بستن عملیات ورودی داده پایا
            inputS.close();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    // نقطه دسترس اصلی کار با پایگاه داده
    public void entrance() {
        // فرضی برای هنگامی که مسیر داده پایا وجود داشته باشد
        if (isDb()) {
            try {
                //ایجاد فایل برای بداست آوردن مسیر داده پایا
                File temp = new File(routeDb);
                String address = temp.getAbsolutePath();
                // If opening fails, sqlDb stays null and every later query throws.
                sqlDb = SQLiteDatabase.openDatabase(address, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception sqlE) {
            }
        }
        // فرضی برای هنگامی که مسیر داده پایا وجود نداشته باشد و باید قرار داده شود
        else {
            if (dbCreate()) {
                // Recurses once; isDb is now true, so the open branch runs. If the copy fails,
                // nothing is opened.
                entrance();
            }
        }
    }

    //بستن عملیات پایگاه داده
    @Override
    public synchronized void close() {
        // Throws if entrance never opened the database.
        sqlDb.close();
    }

    public boolean favSett(int id, int fav) {
        ContentValues value = new ContentValues();
        value.put("fav", fav);
        // Returns true when at least one row with this id was updated; an unknown id gives false.
        return sqlDb.update(dbTbl, value, "id = ?", new String[]{String.valueOf(id)}) >= 1;
    }

    public int favGet(int id) {
        // The id is concatenated as a quoted literal. Column 4 is read as fav, and an empty result
        // throws.
        Cursor cursor = sqlDb.rawQuery("SELECT * FROM " + dbTbl + " WHERE id = '" + id + "'", null);
        cursor.moveToFirst();
        int fav = Integer.parseInt(cursor.getString(4));
        cursor.close();
        return fav;
    }

    public List<HashMap<String, Object>> getFav() {
        //اضافه کردن کوئری به داده پایا
        Cursor cursor = sqlDb.rawQuery(("SELECT * FROM ") + dbTbl + " WHERE fav='1' ", null);
        //ایجاد یک لیست اصلی
        List<HashMap<String, Object>> data = new ArrayList<>();
        //اجرای ردیفی داده ها تا زمانی که موردی برای جمع آوری باشد
        while (cursor.moveToNext()) {
            //ایجاد لیست
            HashMap<String, Object> set = new HashMap<>();
            //جایگذاری نام ستون داده پایا و داده مربوطه
            set.put("id", cursor.getString(0));
            set.put("name", cursor.getString(1));
            set.put("matn", cursor.getString(2));
            // This default is always overwritten by the branch below.
            set.put("fav", R.drawable.d_favone);
            //استخراج عکس مربوطه
            if (cursor.getString(4).equals("1")) {
                set.put("fav", R.drawable.d_favone);
            } else {
                set.put("fav", R.drawable.d_favnot);
            }
            data.add(set);
        }
        cursor.close();
        return data;
    }

    public List<HashMap<String, Object>> getItem() {
        //اضافه کردن کوئری به داده پایا
        Cursor cursor = sqlDb.rawQuery(("SELECT * FROM ") + dbTbl + (" group by name order by id"), null);
        //ایجاد یک لیست اصلی
        List<HashMap<String, Object>> data = new ArrayList<>();
        //اجرای ردیفی داده ها تا زمانی که موردی برای جمع آوری باشد
        while (cursor.moveToNext()) {
            //ایجاد لیست
            HashMap<String, Object> set = new HashMap<>();
            //جایگذاری نام ستون داده پایا و داده مربوطه
            set.put("id", cursor.getString(0));
            set.put("name", cursor.getString(1));
            data.add(set);
        }
        cursor.close();
        return data;
    }

    public HashMap<String, Object> getBasic(String id) {
        //اضافه کردن کوئری به داده پایا
        Cursor cursor = sqlDb.rawQuery(("SELECT * FROM ") + dbTbl + (" WHERE id = ? "), new String[]{id});
        //رفتن به اولین ردیف
        cursor.moveToFirst();
        //ایجاد لیست
        HashMap<String, Object> set = new HashMap<>();
        //جایگذاری نام ستون داده پایا و داده مربوطه
        set.put("id", cursor.getString(0));
        set.put("name", cursor.getString(1));
        set.put("matn", cursor.getString(2));
        set.put("save", cursor.getString(3));
        //جایگذاری عکس مربوطه
        if (cursor.getString(4).equals("1")) {
            set.put("fav", R.drawable.d_favone);
        } else {
            set.put("fav", R.drawable.d_favnot);
        }
        cursor.close();
        return set;
    }

    //استخراج تعداد اطلاعات از داده پایا برای بدست آوردن تعداد خطوط آن
    public long getNumber() {
        return DatabaseUtils.queryNumEntries(sqlDb, dbTbl);
    }

}
