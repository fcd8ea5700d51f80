/*
 * Gets a picture for upload, from the gallery when the extra action is 1 or from the camera when
 * it is 2, then acts on the extra type. For type 0 it crops the picture to a square with the
 * system crop activity. It then posts the picture as multipart form data to the given URL and
 * hands the server's reply, or an error code, to a Lua callback on the GL thread. For other types
 * it returns the picture URI and its settings as its activity result and finishes. The settings
 * sit in static fields written by onCreate, so the upload thread keeps reading them after finish()
 * has been called.
 */
package main.org.cocos2dx.lua;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import sdk.common.common.common.UploadState;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Shows no layout of its own; it only launches the picker, camera and crop activities and waits
 * for their results. onCreate calls getExtras without a null check, so the activity must be
 * started with extras.
 */
public class HeadPhotoEditActivity extends Activity {
	/**
	 * Fixed crop target at the root of external storage; every crop overwrites the same temp.jpg,
	 * which uploadImage then reads back by path.
	 */
	private static final String tempFileUri =
			"file:///"
					+ Environment.getExternalStorageDirectory().getPath()
					+ "/temp.jpg";

	/**
	 * Replaced in onCreate from the extra uploadUrl; used as the POST target and passed on as
	 * strUploadUrl.
	 */
	String uploadUrl="";

	/**
	 * The quoted IMG is literal text; the rest uses the default locale and time zone. Names differ
	 * only by the second, so two instances built in the same second share one file.
	 */
	private String createFileName() {
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Set when the instance is built: "IMG_", then date and time to the second, then ".jpg". The
	 * camera writes here when action is 2; a recreated instance takes it back from its saved state.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			createFileName());

	private Uri cropOutputUri =
			Uri.parse(tempFileUri);

	/**
	 * Kept in a field so the delayed timer task can read the picked image URI.
	 */
	private Intent galleryResult = null;

	/**
	 * Request codes: 1001 is the camera, 1002 the gallery and 1003 the crop; any other code, or a
	 * result that is not OK, just finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {

			// The camera writes to tempFile through EXTRA_OUTPUT, so the photo is read from there
			// and not from data.
			case 1001:
				if (resultCode == RESULT_OK) {
					if (type == 0) {
						// startCrop runs 200 ms later on the Timer's own background thread, not on
						// the main thread; camera pictures are cropped to 120 pixels a side.
						TimerTask task = new TimerTask() {
							public void run() {
								startCrop(Uri.fromFile(tempFile), 120);
							}
						};
						Timer timer = new Timer();
						timer.schedule(task, 200L);
					} else {
						// This intent is not started here: it goes back to whoever launched this
						// activity, with the settings renamed to strUploadUrl, mUid, mType and
						// mLuaFunctionId.
						Intent intent = new Intent(this, ImageUploadActivity.class);
						intent.setData(Uri.fromFile(tempFile));
						intent.putExtra("strUploadUrl", uploadUrl);
						intent.putExtra("mUid", uid);
						intent.putExtra("mType", type);
						intent.putExtra("mLuaFunctionId", luaFunctionId);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					finish();
				}
				break;

			case 1002:
				// A null intent counts as a cancel, because the picked URI is only carried in
				// data.
				if (data != null && resultCode == RESULT_OK) {
					if (type == 0) {
						galleryResult = data;
						// Same 200 ms timer path as the camera, but gallery pictures are cropped
						// to 150 pixels a side.
						TimerTask task = new TimerTask() {
							public void run() {
								startCrop(galleryResult.getData(), 150);
							}
						};
						Timer timer = new Timer();
						timer.schedule(task, 200L);
					} else {
						// The picker's own intent is returned, so its data URI reaches the caller
						// with the same four extras added.
						data.putExtra("strUploadUrl", uploadUrl);
						data.putExtra("mUid", uid);
						data.putExtra("mType", type);
						data.putExtra("mLuaFunctionId", luaFunctionId);
						setResult(RESULT_OK, data);
						finish();
					}
				} else {
					finish();
				}
				break;

			case 1003:
				if (resultCode == RESULT_OK) {
					// The crop writes to cropOutputUri, and often returns no intent.
					new Thread(new Runnable() {
						@Override
						public void run() {
							HeadPhotoEditActivity.this.uploadImage(data);
						}
					}).start();
					// finish() runs at once without waiting for the upload; the thread keeps using
					// this instance, and uploadBitmap calls finish again when it is done.
					finish();
				} else {
					finish();
				}
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		uploadUrl = bundle.getString("uploadUrl");
		// These fields are static, so each launch overwrites the values that any upload still
		// running will send and report to.
		luaFunctionId = bundle.getInt("luaFunctionId");
		uid = bundle.getInt("uid");


		type = bundle.getInt("type");
		if (savedInstanceState != null) {
			// Recreated while the picker or camera is open: its result still comes to this file.
			tempFile = new File(savedInstanceState.getString("tempFile"));
			return;
		}
		// 1 opens the gallery and 2 the camera; any other value launches nothing and leaves this
		// activity open.
		int action = bundle.getInt("action");

		if (action == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 1002);
		} else if (action == 2) {
			//拍照

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileToUri(tempFile));
			startActivityForResult(intent, 1001);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated instance would build a new timestamped name and look for the
		// camera photo in the wrong file.
		outState.putString("tempFile", tempFile.getPath());
	}

	/**
	 * Creates missing parent folders. Below API 24 it returns a plain file URI. From API 24 on, it
	 * inserts a MediaStore row whose DATA column is the path and returns that row's content URI,
	 * which is null if the insert fails. Each call adds a new row.
	 */
	public Uri fileToUri(File file) {
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		String filePath = file.getPath();
		Uri photoUri = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			photoUri = Uri.fromFile(file);
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, filePath);
			photoUri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}
		return photoUri;
	}

	/**
	 * Square crop: 1:1 aspect, outputSize pixels per side, written as JPEG to cropOutputUri.
	 */
	private void startCrop(Uri uri, int outputSize) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop activity read the source URI, which may be a content URI it could not
		// otherwise open.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputSize); // 输出图片大小
		intent.putExtra("outputY", outputSize);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 1003);
	}

	/**
	 * Static, so these are shared by every instance in the process, including an upload thread
	 * whose activity has finished.
	 */
	static int luaFunctionId;


	static int uid;


	static int type;

	/**
	 * data is not read; the picture comes from the crop output file. A missing file, or one
	 * BitmapFactory cannot decode, both reach uploadBitmap as null.
	 */
	private void uploadImage(Intent data) {
		File file = new File(cropOutputUri.getPath());
		if (file.exists() == false) {
			uploadBitmap(null);
			return;
		}

		uploadBitmap(BitmapFactory.decodeFile(cropOutputUri.getPath()));
	}

	/**
	 * Uploads the image with mid, type and the file part icon, then reports the server's reply to
	 * Lua, or "-1" when the upload fails; ImageUploadActivity uploads through this too.
	 */
	void uploadBitmap(Bitmap bitmap) {
		// A null bitmap reports "-2" to Lua without any network request.
		if (bitmap == null) {
			UploadState.uploading = false;
			((Cocos2dxActivity) GameBase.gameActivity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "-2");
					// Each Lua function is released right after it is called, so its id cannot be
					// called again.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
				}
			});
			finish();
			return;
		} else {

			// Re-encodes at JPEG quality 60 into memory, so the whole image is held as a byte
			// array before sending; len equals buffer.length.
			final int jpegQuality = 60;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);// 把压缩后的数据存放到baos中
			byte[] buffer = baos.toByteArray();
			int len = baos.size();


			String end = "\r\n";
			String twoHyphens = "--";
			// Multipart layout: each part opens with --******, then its headers, an empty line,
			// its value and CRLF, and the body ends with --******--. For uid 42 the first part has
			// the header for name "mid", a blank line, then 42.
			String boundary = "******";
			Log.e("lua UploadImage", "final url =" + uploadUrl);
			HttpURLConnection con = null;
			try {
				// Set while the request is in flight and cleared on each exit path below.
				UploadState.uploading = true;
				con = (HttpURLConnection) new URL(uploadUrl).openConnection();
				con.setConnectTimeout(30000);
				con.setReadTimeout(30000);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false); // Post 请求不能使用缓存
				// 设置请求头信息
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
				// 获得输出流
				DataOutputStream out = new DataOutputStream(
						con.getOutputStream());
// 传递参数
// 传递mid
				StringBuilder sb = new StringBuilder();
				sb.append(twoHyphens + boundary + end);
				sb.append("Content-Disposition: form-data; name=\"" + "mid"
						+ "\"" + end + end);
				sb.append(uid + end);
				out.writeBytes(sb.toString());
// 传递type
				StringBuilder sb2 = new StringBuilder();
				sb2.append(twoHyphens + boundary + end);
				sb2.append("Content-Disposition: form-data; name=\"" + "type"
						+ "\"" + end + end);
				sb2.append(type + end);
				out.writeBytes(sb2.toString());

// 传递图片
				out.writeBytes(twoHyphens + boundary + end);
				out.writeBytes("Content-Disposition: form-data; name=\"icon\"; filename=\""
						+ uid + ".jpg" + "\"" + end);
				out.writeBytes("Content-Type: image/jpeg" + end);
				out.writeBytes(end);
				out.write(buffer, 0, len);
				out.writeBytes(end);
				out.writeBytes(twoHyphens + boundary + twoHyphens + end);
				out.flush();
// 获取服务器返回数据
				int ret = con.getResponseCode();
				byte[] readBuffer = new byte[1024];
				BufferedInputStream bufferedInputStream = new BufferedInputStream(con.getInputStream());
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				int read;
				while ((read = bufferedInputStream.read(readBuffer)) != -1) {
					byteArrayOutputStream.write(readBuffer, 0, read);
					byteArrayOutputStream.flush();
				}
				byteArrayOutputStream.close();
				// The whole body, decoded as UTF-8, goes to Lua as it is; the status code is only
				// logged.
				final String result = byteArrayOutputStream.toString("utf-8");
				Log.i("lua UploadImage", "result = " + result + " ret = " + ret);
				UploadState.uploading = false;

				out.close();
				bufferedInputStream.close();

				((Cocos2dxActivity) GameBase.gameActivity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
					}
				});

				// Recycled after the callback is queued; the bitmap cannot be drawn or compressed
				// after this.
				bitmap.recycle();

			} catch (Exception e) {
				if (con != null) con.disconnect();
				UploadState.uploading = false;
				bitmap.recycle();
				e.printStackTrace();
				((Cocos2dxActivity) GameBase.gameActivity).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "-1");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
					}
				});
				finish();
			}

			// Runs on the upload thread, where the activity may already have been finished.
			finish();
		}
	}


}
