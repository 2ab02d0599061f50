/*
 * Turns text into barcode bitmaps with ZXing. Both public methods encode through MultiFormatWriter
 * into a BitMatrix and pass it to toBitmap. toBitmap paints set modules black and all other cells
 * white into an ARGB_8888 bitmap the size of the matrix.
 */
package com.rallarel.qr;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成付款码图片：二维码与一维码（CODE_128）
 */
public class EncodingHandler {

	public static Bitmap createQRCode(String content, int width, int height) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII content be encoded, and a margin of 1 keeps the quiet zone around
		// the code thin.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints));
	}

	public static Bitmap createOneDCode(String content, int width, int height) throws WriterException {
		// No hints are passed here, so the writer's default margin and character set apply.
		return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height));
	}

	/** 矩阵可能比请求的尺寸大（内容太长时），按矩阵实际尺寸生成 */
	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row-major: cell (x, y) lands at y*width + x, so for a width of
				// 200, cell (5, 2) is index 405.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
