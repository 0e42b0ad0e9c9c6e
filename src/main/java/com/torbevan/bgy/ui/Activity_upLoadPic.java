/*
 * Collects up to five images from the camera or gallery, keeping a thumbnail list and a path list
 * in step, and uploads the paths one at a time. Each upload shows a non-cancellable progress
 * dialog and registers this activity for the result. isReturnSuccess records the returned name,
 * advances the index and starts the next upload, so uploads run strictly in sequence. A failure
 * stops the chain at that index; after the last success the screen returns RESULT_OK and finishes.
 */
package com.torbevan.bgy.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.IHandleUpLoad;
import com.torbevan.bgy.control.http.InterfaceManager;
import com.torbevan.bgy.model.Model_SaveUploadPic;
import com.torbevan.bgy.ui.adapter.Adapter_addPic;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.UploadFileTaskUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传图片（最多 5 张）：拍照或从相册选图加入网格，网格里的删除图标调 doDeleteImgWork，
 * "上传"把图片逐张交给 UploadFileTaskUtil，服务器返回的图片名存进 Model_SaveUploadPic.arrMapName。
 */
public class Activity_upLoadPic extends Activity_base implements IHandleUpLoad {
	/** Adapter_addPic 最多显示 5 张 */
	private static final int MAX_PIC = 5;
	/**
	 * Request codes that tell onActivityResult whether a result came from the camera or the
	 * gallery.
	 */
	private static final int FLAG_CAMERA = 1;
	private static final int FLAG_PICTURE = 2;
	/** 网格缩略图的最大边长 */
	private static final int THUMB_SIDE = 200;

	private GridView gvPic;
	private Button btnUPLoad;
	private Adapter_addPic adapter;
	/** 缩略图，与 paths 一一对应 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/** 待上传的图片文件 */
	private ArrayList<String> paths = new ArrayList<String>();
	private Dialog photoDialog;
	/**
	 * Set before the camera launches, because the camera writes to this file and returns no path;
	 * onActivityResult reads it back.
	 */
	private File cameraFile;
	/** 正在上传第几张 */
	private int uploadIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_loan_pic);
		setTitleText("上传图片");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		gvPic = (GridView) findViewById(R.id.gvPic);
		btnUPLoad = (Button) findViewById(R.id.btnUPLoad);
		adapter = new Adapter_addPic(this, bitmaps);
		gvPic.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是"添加"
				if (position == bitmaps.size() && bitmaps.size() < MAX_PIC) {
					showPhotoDialog();
				}
			}
		});
		btnUPLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paths.isEmpty()) {
					MyDialogUtil.showNotice(Activity_upLoadPic.this, "请先添加图片");
				} else {
					// Restarts from the first image and replaces the shared name list, so names
					// from an earlier run do not mix in.
					uploadIndex = 0;
					Model_SaveUploadPic.arrMapName = new ArrayList<String>();
					uploadNext();
				}
			}
		});
	}

	/**
	 * 删除网格第 position 张图片
	 */
	public void doDeleteImgWork(int position) {
		// paths and the adapter's bitmap list must lose the same position so they stay paired.
		paths.remove(position);
		// 适配器持有 bitmaps，update 删掉该图并刷新网格
		adapter.update(position);
	}

	/** 选择拍照或相册 */
	private void showPhotoDialog() {
		photoDialog = new Dialog(this, R.style.DialogStyle);
		photoDialog.setContentView(R.layout.dialog_photo_button);
		photoDialog.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
				takePhoto();
			}
		});
		photoDialog.findViewById(R.id.btnPictrue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, FLAG_PICTURE);
			}
		});
		photoDialog.findViewById(R.id.btnCanal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});
		photoDialog.show();
	}

	private void takePhoto() {
		// The camera output goes to external storage, so its state is checked first.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.ToastShort(this, "请插入SD卡");
			return;
		}
		File dir = MyAccountSettings_Activity.FILE_PIC_SCREENSHOT;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A timestamp name gives each photo its own file in the shared directory.
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// Devices with no camera app throw ActivityNotFoundException here.
		try {
			startActivityForResult(intent, FLAG_CAMERA);
		} catch (ActivityNotFoundException e) {
			ToastUtils.ToastShort(this, "无法打开相机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves nothing to add.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == FLAG_CAMERA && cameraFile != null) {
			addPic(cameraFile.getAbsolutePath());
		} else if (requestCode == FLAG_PICTURE && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// 有 authority 的 uri 从媒体库查文件路径，没有的直接用路径
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor == null) {
					ToastUtils.ToastShort(this, "图片没找到");
					return;
				}
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				addPic(path);
			} else {
				addPic(uri.getPath());
			}
		}
	}

	private void addPic(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass reads only the dimensions, not the pixels, so a sample size can be
		// chosen.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until both sides fit within 200. A 1600x1200 image goes 1, 2
		// (800x600), 4 (400x300), 8 (200x150), so the sample is 8. An unreadable file reports -1
		// sizes, stops at 1, and the later decode returns null.
		while (opts.outWidth / sample > THUMB_SIDE || opts.outHeight / sample > THUMB_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			ToastUtils.ToastShort(this, "图片没找到");
			return;
		}
		// Path and bitmap are added together, and only after a successful decode, so both lists
		// keep the same length.
		paths.add(path);
		bitmaps.add(bitmap);
		adapter.notifyDataSetChanged();
	}

	/** 上传第 uploadIndex 张；结果回到 isReturnSuccess */
	private void uploadNext() {
		Dialog dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setContentView(R.layout.photoalertdialog);
		dialog.setCancelable(false);
		TextView uploadText = (TextView) dialog.findViewById(R.id.uploadText);
		// Shows a 1-based position, e.g. index 1 of 3 reads 第2张，共3张.
		uploadText.setText("正在上传第" + (uploadIndex + 1) + "张，共" + paths.size() + "张");
		dialog.show();
		// Registered before the task starts so the result can reach this activity.
		InterfaceManager.iHandlPic = this;
		new UploadFileTaskUtil(this, dialog).execute(paths.get(uploadIndex));
	}

	@Override
	public void isReturnSuccess(String result, boolean isSuccess) {
		// On failure uploadIndex does not advance and names already saved stay in the list;
		// tapping upload again resets both.
		if (!isSuccess) {
			MyDialogUtil.showNotice(this, "第" + (uploadIndex + 1) + "张图片上传失败，请重试");
			return;
		}
		Model_SaveUploadPic.arrMapName.add(result);
		uploadIndex++;
		// With 3 paths, indexes 0, 1 and 2 upload in turn; after the third success uploadIndex is
		// 3 and the screen finishes.
		if (uploadIndex < paths.size()) {
			uploadNext();
		} else {
			ToastUtils.ToastShort(this, "上传成功");
			setResult(RESULT_OK);
			finish();
		}
	}
}
