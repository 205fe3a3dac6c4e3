// Stand-in for the maker's com.ranger.photo.RangerPictureSelectorActivity (not published): only the members this app calls.
package com.ranger.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ranger.utils.ELog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists "拍照" (camera) and the device's images. A tapped image is copied into the cache and returned
 * with RESULT_OK; a camera shot is saved there and returned with result code 11. Extra "picList" holds one PicItem.
 */
public class RangerPictureSelectorActivity extends Activity {
    public static class PicItem implements Serializable {
        /** Absolute path of the picture file. */
        public String uri;
    }

    private final ArrayList<Uri> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> rows = new ArrayList<>();
        rows.add("拍照");
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = getContentResolver().query(base, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                images.add(ContentUris.withAppendedId(base, c.getLong(0)));
                rows.add(c.getString(1));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                openCamera();
                return;
            }
            File file = newFile();
            try (InputStream in = getContentResolver().openInputStream(images.get(position - 1));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException e) {
                ELog.e("PictureSelector", "" + e);
                return;
            }
            finishWith(RESULT_OK, file);
        });
        setContentView(list);
    }

    private void openCamera() {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) openCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (bitmap == null) return;
        File file = newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ELog.e("PictureSelector", "" + e);
            return;
        }
        finishWith(11, file);
    }

    private File newFile() {
        return new File(getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
    }

    private void finishWith(int resultCode, File file) {
        PicItem item = new PicItem();
        item.uri = file.getAbsolutePath();
        ArrayList<PicItem> picList = new ArrayList<>();
        picList.add(item);
        setResult(resultCode, new Intent().putExtra("picList", picList));
        finish();
    }
}
