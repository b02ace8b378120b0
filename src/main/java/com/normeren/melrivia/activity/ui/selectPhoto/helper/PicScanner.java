/*
 * Queries the media store for external images on a background AsyncTask and reports through
 * ScanListener. It calls onScanProgressing before the query. It then calls either onScanFinish,
 * with all pictures (newest added first) and their per-folder groups, or onScanFaile with the
 * runtime exception. The listener field is read at each callback, so a listener set after
 * startScan can miss onScanProgressing. Each startScan runs a new task with its own lists.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.helper;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.normeren.melrivia.activity.model.LocalPicBean;
import com.normeren.melrivia.activity.model.LocalPicFolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 扫描本机图片（媒体库），按时间从新到旧，并按所在文件夹分组
 */
public class PicScanner {

    private Activity activity;
    private ScanListener scanListener;

    public PicScanner(Activity activity) {
        this.activity = activity;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void startScan() {
        new ScanTask().execute();
    }

    private class ScanTask extends AsyncTask<Void, Void, Exception> {
        /**
         * Results live on the task instance, so every scan starts from empty lists.
         */
        private List<LocalPicBean> pics = new ArrayList<>();
        /**
         * A LinkedHashMap keeps the folders in the order their first, newest, picture was seen.
         */
        private LinkedHashMap<String, LocalPicFolderBean> folders = new LinkedHashMap<>();

        @Override
        protected void onPreExecute() {
            if (scanListener != null) {
                scanListener.onScanProgressing();
            }
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            // This column order fixes the indexes read below: index 0 is the file path and index 1
            // the bucket display name.
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                // A null cursor counts as no images and ends in onScanFinish with empty lists.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file no longer exists on disk are skipped and appear in no group.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    String folderName = cursor.getString(1);
                    if (folderName == null) {
                        // The fallback is the parent directory name, e.g.
                        // /sdcard/DCIM/Camera/a.jpg gives Camera.
                        folderName = new File(path).getParentFile().getName();
                    }
                    LocalPicBean pic = new LocalPicBean(path);
                    pics.add(pic);
                    // Grouping is by display name, not by path, so two directories with the same
                    // name form one group.
                    LocalPicFolderBean folder = folders.get(folderName);
                    if (folder == null) {
                        folder = new LocalPicFolderBean(folderName);
                        folders.put(folderName, folder);
                    }
                    folder.images.add(pic);
                }
                return null;
            } catch (RuntimeException e) {
                // Only RuntimeException is caught, such as SecurityException when storage access
                // is denied; it is passed to onPostExecute instead of being thrown on the
                // background thread.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (scanListener == null) {
                return;
            }
            if (e != null) {
                scanListener.onScanFaile(e);
            } else {
                // Folders are copied into a list in insertion order.
                scanListener.onScanFinish(pics, new ArrayList<>(folders.values()));
            }
        }
    }

    public interface ScanListener {
        void onScanProgressing();

        void onScanFinish(List<LocalPicBean> localPics, List<LocalPicFolderBean> localPicFolders);

        void onScanFaile(Exception e);
    }
}
