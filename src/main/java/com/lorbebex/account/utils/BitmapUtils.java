/*
 * Prepares a picked photo for upload. postProcess decodes the file downsampled through
 * decodeWithBounds and turns it upright from its EXIF orientation with rotateImage. It then writes
 * the image as an 80-quality JPEG to the target path and deletes that path on failure.
 * decodeWithOptions retries once at half size when decoding runs out of memory. getRealPathFromURI
 * maps a content URI to a file path, and getBmBoundsByDpi derives a width bound from screen
 * metrics.
 */
package com.lorbebex.account.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorbebex.account.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {
	
	private final static String classTag = "BitmapUtils";
	
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		String colName = "_data";
		// Queries the _data column of the provider; an empty string comes back when the cursor is
		// null or has no row.
		Cursor cursor = context.getContentResolver().query(contentUri, new String[]{ colName }, null, null, null);
		String imgPath = "";
		if( cursor != null && cursor.moveToFirst()) {
			imgPath = cursor.getString(cursor.getColumnIndex(colName));
		}
		if( cursor != null ) {
			cursor.close();
		}
		return imgPath;
	}

	/*
	 * Decode a bitmap from srcImg, downsampled so its width is about maxBounds.
	 *
	 */
	public static Bitmap decodeWithBounds( String srcImg, int maxBounds ) {
		if(maxBounds>0){
			Bitmap bmTarget = null;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile( srcImg, options);
			if(options.outWidth>maxBounds){
				int denominator = 1;
				// very wide images get a doubled bound
				if(options.outWidth > (options.outHeight*2)){
					maxBounds = maxBounds * 2;
				}
				// For example, a 3000x2000 image with bound 800 gives 3000/800 = 3. A 4000x1000
				// image is more than twice as wide as it is tall, so the bound becomes 1600 and
				// the sample size 4000/1600 = 2. The decoder may round the sample size down to a
				// power of two.
				denominator = options.outWidth / maxBounds;
				options.inSampleSize = denominator;
			}

			options.inJustDecodeBounds = false;
			bmTarget = decodeWithOptions( srcImg, options);
			return bmTarget;
		}
		else {
			// A bound of zero or less decodes the image at full size.
			return decodeWithOptions( srcImg, new BitmapFactory.Options() );
		}
	 }
		 
	private static Bitmap decodeWithOptions( String srcImg, BitmapFactory.Options options){
		Bitmap bmTarget = null;
		try {
			bmTarget = BitmapFactory.decodeFile( srcImg, options);
		} catch (OutOfMemoryError e1){
			// retry once at half the size
			options.inSampleSize *= 2;
			try {
				bmTarget = BitmapFactory.decodeFile( srcImg, options);
			} catch (OutOfMemoryError e2){
			}
		}
		// Null if the file can't be decoded or the retry also runs out of memory.
		return bmTarget;
	}
	
	/*
	 * Apply all image processing for uploading.
	 * 1. Resize
	 * 2. Orientation
	 * 
	 */
	public static void postProcess(String srcImg, String targetImg, int imgRes){
		Bitmap bm = decodeWithBounds(srcImg, imgRes);
		ExifInterface exif;
		Bitmap rotatedBitmap = null;
		try {
			exif = new ExifInterface(srcImg);
			// A missing orientation tag makes getAttribute return null and this call throw. The
			// catch then leaves rotatedBitmap null, so the unrotated bitmap is written.
			if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6") ) {
				rotatedBitmap = rotateImage( bm, 90 );
			} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
				rotatedBitmap = rotateImage( bm, 270 );
			} else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
				rotatedBitmap = rotateImage( bm, 180 );
			}				
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		File oFile;
		OutputStream oStream = null;
		try {
			oFile = new File(targetImg);
			oStream = new FileOutputStream( oFile );
	        if (rotatedBitmap != null) {
	        	rotatedBitmap.compress( Bitmap.CompressFormat.JPEG, 80, oStream );
	        } else {
	        	// If decoding failed, bm is null and this call throws, which sends control to the
	        	// catch that deletes the target.
	        	bm.compress( Bitmap.CompressFormat.JPEG, 80, oStream );
	        }
	        oStream.flush();
	        oStream.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(Constants.logTag, classTag + ": postProcess @ " + e1.getMessage() );
			// No missing or partial image is left for the caller to upload.
			new File(targetImg).delete();
		} finally {
			if (oStream != null) {
				try {
					oStream.close();
				} catch (Exception e2) {
				}
			}
		}
	}
	

	/*
	 * Get image bounds by screen resolution (dpi)
	 */
	public static int getBmBoundsByDpi(DisplayMetrics dm, int dpi){
		// For example, widthPixels 1080, dpi 160 and xdpi 440 give 1080*160/440 = 392.7, which is
		// truncated to 392.
		return (int)((float)(dm.widthPixels * dpi) / (float)dm.xdpi);
	}
	
	public static Bitmap rotateImage( Bitmap source, float angle ) {
		 // Create a matrix for the manipulation
         Matrix matrix = new Matrix();
         // Rotate the bitmap
         matrix.postRotate(angle);
         // Create a new bitmap resized for the rotation change
         Bitmap rotatedBitmap = Bitmap.createBitmap( source, 0, 0, source.getWidth(), source.getHeight(), matrix, true );	
         return rotatedBitmap;
	}

}
