/*
 * Stand-in for StreamProvider of the cwac-provider library (com.commonsware.cwac:provider), which
 * no package registry serves. Only what the app calls: it serves the app's asset files, read-only,
 * as content://AUTHORITY/PREFIX/assets/PATH, where PREFIX is getUriPrefix(AUTHORITY). Declare it in
 * the manifest with the authority the app builds and android:grantUriPermissions="true".
 */
package com.commonsware.cwac.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class StreamProvider extends ContentProvider {
  private static final String ASSETS = "assets";

  /** The first path segment of every URI this provider serves under the given authority. */
  public static String getUriPrefix(String authority) {
    return "stream";
  }

  /**
   * The asset a URI names, copied once to the cache folder so that it can be handed out as a file
   * descriptor (compressed assets have none of their own). Any other URI is not found.
   */
  private File assetFile(Uri uri) throws FileNotFoundException {
    List<String> segments = uri.getPathSegments();
    String path = TextUtils.join("/", segments.subList(Math.min(1, segments.size()), segments.size()));
    if (segments.isEmpty() || !segments.get(0).equals(getUriPrefix(uri.getAuthority()))
        || !path.startsWith(ASSETS + "/") || path.contains("..")) {
      throw new FileNotFoundException(uri.toString());
    }
    File file = new File(getContext().getCacheDir(), segments.get(0) + "/" + path);
    if (!file.exists()) {
      file.getParentFile().mkdirs();
      try (InputStream in = getContext().getAssets().open(path.substring(ASSETS.length() + 1));
           OutputStream out = new FileOutputStream(file)) {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
      } catch (IOException e) {
        file.delete();
        throw new FileNotFoundException(uri + ": " + e.getMessage());
      }
    }
    return file;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    if (!"r".equals(mode)) {
      throw new SecurityException("Read-only: " + uri);
    }
    return ParcelFileDescriptor.open(assetFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override
  public String getType(Uri uri) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getLastPathSegment());
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    return type != null ? type : "application/octet-stream";
  }

  /** The display name and size that receiving apps ask for. */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
    try {
      File file = assetFile(uri);
      cursor.addRow(new Object[] {file.getName(), file.length()});
    } catch (FileNotFoundException e) {
      // an unknown URI gives no row
    }
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Read-only");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Read-only");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Read-only");
  }
}
