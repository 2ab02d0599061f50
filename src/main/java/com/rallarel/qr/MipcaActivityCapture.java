/*
 * Decodes a barcode from a gallery image. The picture button starts an ACTION_PICK;
 * onActivityResult loads the chosen image with loadBitmap, shows it, and passes it to decode. The
 * decoded text goes to resultText, or a toast appears if nothing is found. Any other click
 * finishes the activity. While decoding, ZXing's candidate points are forwarded to the
 * ViewfinderViewOneD.
 */
package com.rallarel.qr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.rallarel.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫一扫：摄像头预览交给系统，本界面从相册选取图片并识别其中的二维码/条码，识别结果显示在result中
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {
	private static final int REQUEST_PICK_IMAGE = 1;
	/** 选取的图片先缩小到长边不超过此值再识别 */
	private static final int MAX_SIDE = 1024;
	private ViewfinderViewOneD viewfinderViewOneD;
	private TextView resultText;
	private ImageView qrcodeBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		viewfinderViewOneD = (ViewfinderViewOneD) findViewById(R.id.viewfinder_view_one_d);
		resultText = (TextView) findViewById(R.id.result);
		qrcodeBitmap = (ImageView) findViewById(R.id.qrcode_bitmap);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.scan_title_image_select_picture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scan_title_image_select_picture) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} else {
			// Every click that is not the picture button closes the screen, so any new clickable
			// view needs its own branch above this one.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without a Uri end here, with no toast.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = loadBitmap(data.getData());
		// A failed load skips decoding and falls through to the not-found toast.
		String text = bitmap == null ? null : decode(bitmap);
		if (bitmap != null) {
			qrcodeBitmap.setImageBitmap(bitmap);
		}
		if (text == null) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
		} else {
			resultText.setText(text);
		}
	}

	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image dimensions and allocates no pixels.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inJustDecodeBounds = false;
			// Integer division sets the sample size. A 4000x3000 photo gives 4000/1024 = 3, which
			// the decoder rounds down to the power of two 2, producing 2000x1500. Any image up to
			// 2047 pixels on its long side gets 1.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / MAX_SIDE);
			in = getContentResolver().openInputStream(uri);
			// The second pass decodes pixels from a freshly opened stream, because the bounds pass
			// consumed the first one.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return 码中的文字，没有识别到时返回null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// 识别过程中找到的候选点画在扫描框上
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallbackOneD(viewfinderViewOneD));
		try {
			// HybridBinarizer converts luminance to black and white, then MultiFormatReader tries
			// each format it supports, using the hints above.
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(binaryBitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
