/*
 * Gets an image from the camera or the gallery, with optional cropping, then shrinks, re-encodes
 * and rotates it in place on a worker thread before handing the file to a callback. A caller
 * starts with doCamera or doSelectPic, which delete old temp files and store the callback and crop
 * flags. The host activity must then forward its onActivityResult here, where the request code
 * chooses crop, compress or a gallery fallback. Two fixed temp files, named from the constructor
 * argument, are reused by every request.
 */
package com.mirovik.box.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.SaveFile2SdcardUtil;
import com.mirovik.box.business.constants.ParamConstants;
import com.quararex.whq.android.util.ImageUtil;

import java.io.File;

public class GetImageTools{

	private static final String TAG = GetImageTools.class.getSimpleName();
	/**
	 * Passed as the size limit to ImageUtil.compressByQuality after the image has been decoded.
	 */
	private static final int IMAGE_FILE_MAX_SIZE_KB = 50; // 图片大小上限	
	
	private BaseActivity mActivity = null;
	private File cameraTempFile = null;//拍照后的临时文件
	private File cropTempFile = null; // 裁剪后的临时文件
	private GetImageCallback mCallback = null;
	/**
	 * Set by each doCamera or doSelectPic call; it is read only when the camera result arrives.
	 */
	private boolean mNeedCrop = false;  //调用拍照功能后，是否需要剪裁功能；
	private boolean mCropSquare = false;  //剪裁为正方形；
	
	/**获取图片/拍照后的回调函数**/
	public interface GetImageCallback {
		
		void handleGetImageResult(File imageFile);

	}


	/**
	 * @param activity 画面
	 * @param cameraTempFileName 中间临时文件的名字
	 */
	public GetImageTools(BaseActivity activity, String cameraTempFileName, int maxAmount) {
		mActivity = activity;
		// For a name "avatar" the files are "camera_avatar.jpg" and "crop_avatar.jpg" under the
		// save root, so two instances built with the same name share the same files.
		cameraTempFile = new File(SaveFile2SdcardUtil.getSaveFileRootDirectory()+"/camera_" + cameraTempFileName+".jpg");
		cropTempFile = new File(SaveFile2SdcardUtil.getSaveFileRootDirectory()+"/crop_" + cameraTempFileName+".jpg");
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		
		Log.i(TAG, "onActivityResult(requestCode: " + requestCode + 
				", resultCode: " + resultCode + ")");
		
		// Cancelled or failed results are ignored, and in that case the callback is never called.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case ParamConstants.REQUEST_CODE_CROP: //拍照后裁剪
				if (cropTempFile.exists()){
					compressImage(cropTempFile);
				}
				break;
				
			case ParamConstants.REQUEST_CODE_CAMERA: //拍照
				if(mNeedCrop){
					//裁剪原图;
					if (cameraTempFile.exists()){
						cropPicture(Uri.fromFile(cameraTempFile));
					}
				} else {
					//压缩原图;
					if (cameraTempFile.exists() && mCallback != null) {
						compressImage(cameraTempFile);
					}
				}
				break;
				
			case ParamConstants.REQUEST_CODE_PHOTO: //从图库选择并裁剪
				if(cropTempFile.exists()){
					compressImage(cropTempFile);
				} else { //图库没有生成裁剪文件时（如picasa的图片），用下面的处理方式;
					// Fallback when the picker wrote no crop file: the image at the returned uri
					// is saved to the crop file's path and then compressed like a cropped one.
					final Uri imageUri = intent.getData();
					loadPicasaImageFromGalley(new GetImageCallback() {
						
						public void handleGetImageResult(File imageFile) {
							
							if(imageFile.exists()){
								compressImage(imageFile);
							}
							
						}
					}, imageUri, cropTempFile.getAbsolutePath(), mActivity);
				}
				break;
				
			default:
				break;
			}
		}

	}

	/**
	 * Order matters: the EXIF orientation is read before the file is overwritten, so it comes from
	 * the original image, and rotation runs last on the re-encoded file. The callback then gets
	 * the same File object that was passed in.
	 */
	private void compressImage(final File tmpFile) {
		
		mActivity.showDialogLoading("正在压缩图片...");
		final String filePath = tmpFile.getAbsolutePath();
		
		new Thread() {

			public void run() {
				
				final int degree = getNeedAdjustOritationDegree(filePath);
				Log.d(TAG, "需要旋转图片 " + degree + " 度");
				
				Bitmap temp = ImageUtil.decodeBitmap(filePath, 800);
				Bitmap temp1 = ImageUtil.compressByQuality(temp,
						IMAGE_FILE_MAX_SIZE_KB);
				ImageUtil.saveBitmap2File(temp1, filePath);
				
				// A failed decode leaves a null bitmap; the empty catch lets the flow still reach
				// the rotation and callback.
				try {
					temp.recycle();
				} catch (Exception e) {
				}

				try {
					temp1.recycle();
				} catch (Exception e) {
				}

				adjustImageOritation(filePath, degree);
				
				// Hides the dialog and calls the callback on the UI thread after all file work is
				// done.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mActivity.hideProgressDialog();
						if(mCallback != null){
							mCallback.handleGetImageResult(tmpFile);
						}
					}
				});
			};
		}.start();
	
	}

	/**检查并删除存在的临时文件**/
	private void chkAndDelExistsFiles() {
		if(cameraTempFile != null && cameraTempFile.exists()){
			cameraTempFile.delete();
		}
		
		if(cropTempFile != null && cropTempFile.exists()){
			cropTempFile.delete();
		}
	}

	/**调用拍照功能，可裁剪；**/
	public void doCamera(GetImageCallback callback){
		// Defaults to cropping without forcing a square.
		doCamera(callback, true, false);
	}
	
	/**调用拍照功能；
	* @param needCrop，是否需要裁剪；
	**/
	public void doCamera(GetImageCallback callback, boolean needCrop){
		doCamera(callback, needCrop, false);
	}
	

	/**调用拍照功能；
	 * @param needCrop，是否需要裁剪；
	 * @param cropSquare，裁剪为正方形；
	 **/
	public void doCamera(GetImageCallback callback, boolean needCrop, boolean cropSquare) {
		
		chkAndDelExistsFiles();
		
		mCallback = callback;
		mNeedCrop = needCrop;
		mCropSquare = cropSquare;
		
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraTempFile));
		
		// The camera writes the full image to cameraTempFile through EXTRA_OUTPUT, and the result
		// comes back with REQUEST_CODE_CAMERA.
		mActivity.startActivityForResult(takePictureIntent,ParamConstants.REQUEST_CODE_CAMERA);
		
	}
	
	/**
	 * Sends the crop output to cropTempFile as a file rather than as returned bitmap data; the
	 * result comes back with REQUEST_CODE_CROP, and onActivityResult compresses it there.
	 */
	private void cropPicture(Uri imageUri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");// imageUri是待裁剪的图片Uri
		intent.putExtra("output", Uri.fromFile(cropTempFile));
		
		if(mCropSquare){
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", "JPEG");// 输出图片的格式
		intent.putExtra("noFaceDetection", true);// 去除人脸识别
		intent.putExtra("return-data", false);// 不以Bitmap形式返回;
		
		mActivity.startActivityForResult(intent,ParamConstants.REQUEST_CODE_CROP);
		
	}
	

	/**调用图库进行选择图片功能，可裁剪；**/
	public void doSelectPic(GetImageCallback callback){
		doSelectPic(callback, true);
	}	

	/**调用图库进行选择图片功能；
	* @param needCrop，是否需要裁剪；
	**/
	public void doSelectPic(GetImageCallback callback, boolean needCrop){
		doSelectPic(callback, true, false);
	}
	
	/**调用图库进行选择图片功能；
	* @param needCrop，是否需要裁剪；
	* @param cropSquare，裁剪为正方形；
	**/
	public void doSelectPic(GetImageCallback callback, boolean needCrop, boolean cropSquare){

		chkAndDelExistsFiles();
		
		mCallback = callback;
		mNeedCrop = needCrop;
		mCropSquare = cropSquare;

		 // Asks the picker to crop straight into cropTempFile; pickers that write no such file are
		 // handled by the uri fallback in onActivityResult.
		 Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
         openAlbumIntent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,"image/*");
         
         openAlbumIntent.putExtra("output", Uri.fromFile(cropTempFile));
         openAlbumIntent.putExtra("crop", "true");
         if(mCropSquare){
        	 openAlbumIntent.putExtra("aspectX", 1); //剪裁为正方形;
        	 openAlbumIntent.putExtra("aspectY", 1);
         }
         
         openAlbumIntent.putExtra("scale", true);// 支持缩放
         openAlbumIntent.putExtra("outputFormat","JPEG");// 输出图片格式
         openAlbumIntent.putExtra("noFaceDetection", true);// 去除人脸识别
         
         openAlbumIntent.putExtra("return-data", false);// 不以Bitmap形式返回，结果保存在output指定的文件中
         
         mActivity.startActivityForResult(openAlbumIntent,	ParamConstants.REQUEST_CODE_PHOTO);
		
	}

	/**
	 * Reads the DATA column for the uri; any exception, such as a null cursor or missing column,
	 * is logged and null is returned.
	 */
	private String getImagePath(Uri uri, Activity activity){
		String imagePath = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(), uri, proj, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(proj[0]);
			imagePath = cursor.getString(columnIndex);
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, "getImagePath exception: ", e);
		}
		return imagePath;
	}	
	
	/**
	 * Does nothing without a callback or a cursor, and it reads only when the DISPLAY_NAME column
	 * exists. The bitmap is decoded and saved on a new thread, and the callback runs on that same
	 * thread. The cursor is closed on the calling thread, which the worker never uses.
	 */
	private void loadPicasaImageFromGalley(final GetImageCallback callback, final Uri uri, final String saveFilePath,final Activity context)
	{
		if(callback == null){ //需要有装载图片成功的回调;
			return;
		}

@SuppressWarnings("deprecation")
String[] proj = { MediaStore.Images.Media.DATA,  
            MediaStore.Images.Media.DISPLAY_NAME };  
      
    //查询所选图片的信息
    Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(), uri, proj, null, null, null);  
    
	if(cursor != null){
	    cursor.moveToFirst();  //将光标移至开头
	                          
	    //检查是否有图片名称列
	    int column_index = cursor  
	            .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);  
	    
	    if(column_index != -1){ //有图片名称列时才读取图片;
		    new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Bitmap bitmap = null;
					
				       try {
							bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
							
							if(bitmap != null){
								ImageUtil.saveBitmap2File(bitmap, saveFilePath);
								bitmap.recycle();
								
								callback.handleGetImageResult(new File(saveFilePath));
							}
						} catch (Exception e1) {
							Log.e(TAG, "get bitmap exception: ", e1);
						} 
			       
				}
			}).start();
	    }
	    
	   cursor.close();
	}

	}
	
	/**
	 * Maps the EXIF tag to a clockwise angle, for example ORIENTATION_ROTATE_90 gives 90; an
	 * unreadable file, a missing tag or any other value gives 0.
	 */
	private int getNeedAdjustOritationDegree(String picturePath) {
		
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(picturePath);
		} catch (Exception e) {
			Log.e(TAG, "获取图片的扩展信息失败：", e);
		}
		
		int orientation = ExifInterface.ORIENTATION_UNDEFINED;
		if (exifInterface != null) {
			orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
		}
		
		int degrees = 0;
		
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;

		default:
			degrees = 0;
			break;
		}
		
		return degrees;
		
	}
	
	private void adjustImageOritation(String picturePath, int degrees) {

		// Zero degrees returns before the second full decode, so upright images are read only
		// once.
		if(degrees == 0){ //不需要旋转;
			return;
		}
		
		Bitmap bitmap = BitmapFactory
				.decodeFile(picturePath);
		
		if (bitmap == null) {
			return;
		}
		
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		
		// Builds a rotated copy of the whole bitmap with filtering on, which is then saved over
		// the same path.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);

		if (bitmap != null) {
			ImageUtil.saveBitmap2File(bitmap, picturePath);
		}
		
		try {
			if (bitmap != null) {
				bitmap.recycle();
			}
		} catch (Exception e) {
		}
	}
	
}
