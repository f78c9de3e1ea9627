/*
 * Loads the image at the intent's path, scaled down while decoding, lets the user turn it in
 * 90-degree steps, and on save crops the centred square, shrinks it to at most AVATAR_SIZE, writes
 * it as a PNG and returns its absolute path. The single bitmap field is the working copy: decode
 * fills it in onCreate, each rotate replaces it, and save reads it. Cancel or an unreadable image
 * ends with RESULT_CANCELED and no data.
 */
package com.rd.bld.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rd.bld.R;
import com.rd.bld.vo.BaseParam;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 修改头像：显示Intent参数path的图片，可左右旋转，保存时取居中的正方形，
 * 返回RESULT_OK及保存后的文件路径path
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/** 读入图片的最大边长 */
	private static final int MAX_SIZE = 1024;
	/** 头像的最大边长 */
	private static final int AVATAR_SIZE = 300;

	private ImageView image;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		image = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		findViewById(R.id.gl_modify_avatar_rotate_left).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);

		bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			Toast.makeText(this, getString(R.string.none_picture), Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			// Returning here keeps a null bitmap away from the ImageView and from rotate and save.
			return;
		}
		image.setImageBitmap(bitmap);
	}

	/** 按比例缩小读入，边长不超过MAX_SIZE */
	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so no pixels are allocated for a large file.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until both sides fit: a 4000x3000 file goes 1, 2, 4, which decodes to
		// 1000x750 pixels.
		while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void rotate(float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A 90-degree turn swaps width and height, which changes the axis that save crops.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		image.setImageBitmap(bitmap);
	}

	private void save() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centred square: 800x600 gives side 600 taken from x 100, y 0, then scaled to 300x300. A
		// side of 300 or less is kept as it is.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		if (side > AVATAR_SIZE) {
			square = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
		}
		File dir = new File(new File(Environment.getExternalStorageDirectory(), BaseParam.IMAGE_PATH), "images/crop");
		dir.mkdirs();
		// The millisecond timestamp gives each save its own file name.
		File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			// On a write failure the activity stays open with no result set, so the user can try
			// again.
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gl_modify_avatar_save:
			save();
			break;
		}
	}
}
