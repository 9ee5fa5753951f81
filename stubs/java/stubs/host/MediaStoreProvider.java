// Stand-in for the device's media store ("media" authority), which Robolectric lacks: not Android's provider; keeps each inserted image as a file in the cache dir.
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves what MediaStore.Images.Media.insertImage needs: insert gives
 * content://media/external/images/media/N, openFile opens that item's file in the asked mode,
 * update answers 1, and delete removes the file.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TAG = "MediaStoreProvider";
    private static final Uri IMAGES = Uri.parse("content://media/external/images/media");

    private long nextId = 1;

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate");
        return true;
    }

    private File dir() {
        File dir = new File(getContext().getCacheDir(), "media_store");
        dir.mkdirs();
        return dir;
    }

    /** The file behind content://media/.../N, or null when the uri names no item. */
    private File fileFor(Uri uri) {
        String id = uri.getLastPathSegment();
        if (id == null || !id.matches("\\d+")) {
            return null;
        }
        return new File(dir(), id);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        File file = new File(dir(), String.valueOf(id));
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.w(TAG, "insert failed", e);
            return null;
        }
        Uri item = ContentUris.withAppendedId(IMAGES, id);
        Log.i(TAG, "insert " + uri + " -> " + item + " " + values);
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.i(TAG, "openFile " + uri + " " + mode);
        File file = fileFor(uri);
        if (file == null || (!file.exists() && !mode.contains("w"))) {
            throw new FileNotFoundException("no media item " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.i(TAG, "update " + uri + " " + values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.i(TAG, "delete " + uri);
        File file = fileFor(uri);
        return file != null && file.delete() ? 1 : 0;
    }

    /** One _id row for the named item, or one row per kept image. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.i(TAG, "query " + uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
        File one = fileFor(uri);
        if (one != null) {
            if (one.exists()) {
                cursor.addRow(new Object[] {Long.parseLong(one.getName())});
            }
            return cursor;
        }
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().matches("\\d+")) {
                    cursor.addRow(new Object[] {Long.parseLong(f.getName())});
                }
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return fileFor(uri) != null ? "image/jpeg" : "vnd.android.cursor.dir/image";
    }
}
