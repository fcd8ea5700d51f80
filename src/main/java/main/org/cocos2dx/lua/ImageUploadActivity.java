/*
 * Reads the upload URL, uid, type and Lua function id from the starting intent into fields
 * declared by HeadPhotoEditActivity. It then decodes the image behind the intent's data URI on a
 * new thread and passes the bitmap to uploadBitmap.
 */
package main.org.cocos2dx.lua;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads an image of a type other than 0 that HeadPhotoEditActivity handed back: the image is the
 * intent's data, and strUploadUrl, mUid, mType and mLuaFunctionId come as extras. The form, the
 * upload and the reply to Lua are HeadPhotoEditActivity's; it finishes when the upload ends.
 */
public class ImageUploadActivity extends HeadPhotoEditActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		uploadUrl = intent.getStringExtra("strUploadUrl");
		// Each int extra defaults to 0 when the intent lacks it.
		uid = intent.getIntExtra("mUid", 0);
		type = intent.getIntExtra("mType", 0);
		luaFunctionId = intent.getIntExtra("mLuaFunctionId", 0);
		// Decoding and uploading both run off the main thread. If the stream fails, bitmap stays
		// null, and decodeStream also returns null for bytes it cannot decode. Either way
		// uploadBitmap still receives the bitmap, and ImageUploadTest shows a null bitmap answered
		// with -2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				uploadBitmap(bitmap);
			}
		}).start();
	}
}
