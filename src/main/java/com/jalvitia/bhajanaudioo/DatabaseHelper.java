/*
 * Manages a prebuilt SQLite database that ships in the app's assets and is copied byte for byte
 * into the app's database folder rather than built with tables. CreateDatabase asks CheckDatabase
 * whether the file opens and copies the asset only when it does not. onUpgrade deletes the file
 * and copies it again when the version number rises. The two query methods read bhajan_tbl rows
 * into Bhajan objects, closing both the cursor and the database before they return.
 */
package com.jalvitia.bhajanaudioo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private String STORY_STATUS = "story_status";

    /**
     * The path is static and set in the constructor, so all instances share the folder of the most
     * recent context. The file methods rely on a constructor having set it.
     */
    private static String DATABASE_PATH = null;
    private static String DATABASE_NAME = "Guj_Bhajan_V1";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which replaces the file with the
     * asset copy.
     */
    private static final int DATABASE_VERSION = 1;

    // Constructor
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.context = context;
    }

    public final Context context;

    public static final String DATABASE_NAME_NEW = "Guj_Bhajan_V1";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A higher version discards the device's file and copies the bundled one over it, so any
        // changes to the local copy are lost.
        if (oldVersion < newVersion) {
            File fi = new File(DATABASE_PATH + DATABASE_NAME);
            if (fi.exists()) {
                fi.delete();
            }

            try {
                CopyDatabase();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Copies the bundled database into place if it doesn't exist yet
    public void CreateDatabase() throws IOException {
        boolean bExists = CheckDatabase();
        if (bExists == false) {
            // getReadableDatabase makes SQLiteOpenHelper create the folder and an empty database
            // file, which CopyDatabase then overwrites.
            this.getReadableDatabase();
            try {
                CopyDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Check database already exist or not
    public boolean CheckDatabase() {
        boolean bCheck = false;
        SQLiteDatabase checkData = null;

        try {
            // Opening read-write throws when the file is missing or unreadable, and checkData then
            // stays null.
            checkData = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {

        }

        if (checkData != null) {
            bCheck = false;
            checkData.close();
        }

        // Returns true only when the open succeeded; that handle has already been closed above.
        return (checkData != null) ? true : bCheck;
    }

    // Copies your database from your local assets-folder to the just created empty database in the system folder
    public void CopyDatabase() throws IOException {
        String CopyFileName = DATABASE_PATH + DATABASE_NAME;
        // The asset must have exactly the database's file name.
        InputStream fin = context.getAssets().open(DATABASE_NAME);
        OutputStream fout = new FileOutputStream(CopyFileName);
        int length = -1;
        byte[] Buffer = new byte[1048];
        // read returns -1 at the end of the stream, which ends the loop, and each write sends only
        // the bytes just read.
        while ((length = fin.read(Buffer)) > 0) {
            fout.write(Buffer, 0, length);
        }
        fout.flush();
        fout.close();
        fin.close();
    }

    /* Get Story using story id */
    public Bhajan getStoryById(int bhajanId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // If several rows share the id, the loop leaves the last one in the result. If none match,
        // the Bhajan from the no-argument constructor is returned unfilled.
        String selectQuery = "SELECT bhajan_id, bhajan_title, bhajan_desc, bhajan_mp3 FROM bhajan_tbl WHERE bhajan_id=" + bhajanId;
        Cursor c = db.rawQuery(selectQuery, null);
        Bhajan bhajan = new Bhajan();

        if (c != null && c.moveToFirst()) {
            do {
                // bhajan_id is read as text and then parsed, so a non-numeric value throws
                // NumberFormatException.
                bhajan.setId(Integer.parseInt(c.getString(0)));
                bhajan.setTitle(c.getString(1));
                bhajan.setStory(c.getString(2));
                bhajan.setMP3(c.getString(3));
            } while (c.moveToNext());
            c.close();
            // The database is closed after every query, so callers receive plain objects that do
            // not depend on an open handle.
            db.close();
        } else {
            c.close();
            db.close();
        }
        return bhajan;
    }

    /* Get All Story */
    public ArrayList<Bhajan> getAllStory() {
        // An empty table gives an empty list rather than null.
        ArrayList<Bhajan> bhajanList = new ArrayList<Bhajan>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT bhajan_id, bhajan_title, bhajan_desc, bhajan_mp3 FROM bhajan_tbl";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.moveToFirst()) {
            do {
                Bhajan bhajan = new Bhajan();
                bhajan.setId(Integer.parseInt(c.getString(0)));
                bhajan.setTitle(c.getString(1));
                bhajan.setStory(c.getString(2));
                bhajan.setMP3(c.getString(3));
                // adding to bhajan list
                bhajanList.add(bhajan);
            } while (c.moveToNext());
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
        }
        return bhajanList;
    }

}
