package com.brivobex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own content for tests: pictures in its MediaStore (what the gallery pickers list)
 * and people in its contacts. AppTestCase empties it before each test; then picture(...) or put(...).
 */
public class Device extends ContentProvider {
    static final Map<String, List<ContentValues>> rows = new HashMap<String, List<ContentValues>>();

    /** Empties the phone and serves it to the app's ContentResolver. */
    static void install() {
        rows.clear();
        Robolectric.setupContentProvider(Device.class, "media");
        Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
    }

    /** A small JPEG file on the phone, listed in its MediaStore; returns its path. */
    static String picture(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        put("media", MediaStore.Images.Media.DATA, f.getAbsolutePath());
        return f.getAbsolutePath();
    }

    /** One row (column, value, column, value...) under a provider authority. */
    static void put(String authority, String... keyValues) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) v.put(keyValues[i], keyValues[i + 1]);
        if (!rows.containsKey(authority)) rows.put(authority, new ArrayList<ContentValues>());
        rows.get(authority).add(v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
        List<ContentValues> list = rows.get(uri.getAuthority());
        if (projection == null) { // all columns: those of the first row
            projection = list == null ? new String[0] : list.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor c = new MatrixCursor(projection);
        for (int i = 0; list != null && i < list.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) row[k] = list.get(i).get(projection[k]);
            c.addRow(row);
        }
        return c;
    }

    public String getType(Uri uri) { return null; }
    public Uri insert(Uri uri, ContentValues values) { return null; }
    public int delete(Uri uri, String s, String[] a) { return 0; }
    public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
