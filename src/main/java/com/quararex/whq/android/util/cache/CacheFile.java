/*
 * Caches data in three ways: an in-memory Hashtable for each instance, plain strings written as
 * "cache_<key>.data" in the app's private file area, and Serializable objects stored with Java
 * serialization. Staleness is judged from a file's last-modified time against a one-hour window.
 * saveObject records in a static flag whether it fell back to a fixed absolute path, and
 * readObject reads that flag to decide whether to skip its existence check, because that check
 * looks only in the private file area. Most failures are caught and logged, and the methods then
 * return false, null or an empty string.
 */
package com.quararex.whq.android.util.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class CacheFile {	
	private static final String TAG = "CacheFile";
	
	/**
	 * Shared by all instances and set by the most recent saveObject call; it is true when that
	 * call wrote to the fixed path.
	 */
	private static boolean isPathConstant = false;
	
	/**
	 * One hour in milliseconds: 60 × 60,000 = 3,600,000.
	 */
	private static final int CACHE_TIME = 60*60000;	//缓存失效时间 1小时

	/**
	 * Per-instance store; Hashtable rejects null keys and values, so setMemCache with either
	 * throws NullPointerException.
	 */
	private Hashtable<String, Object> memCacheRegion = new Hashtable<String, Object>();

	/**
	 * 判断缓存数据是否可读取
	 * 
	 * @param cachefile
	 * @return
	 */
	private boolean isReadDataCache(Context context, String cachefile) {
		return readObject(context, cachefile) != null;
	}
	
	/**
	 * 判断缓存数据是否存在
	 * 
	 * @param cachefile
	 * @return
	 */
	private static boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		// getFileStreamPath resolves the name inside the app's private files directory, the same
		// place openFileOutput writes.
		File data = context.getFileStreamPath(cachefile);
		
		if (data.exists())
			exist = true;
		
		return exist;
	}
	
	/**
	 * 判断缓存是否失效
	 * 
	 * @param cachefile
	 * @return
	 */
    public boolean isCacheDataFailure(Context context, String cachefile) {
        boolean failure = false;
        File data = context.getFileStreamPath(cachefile);
        // Example: a file last modified 90 minutes ago gives 5,400,000 > 3,600,000, so it counts
        // as expired; at 30 minutes it is still fresh. A missing file also counts as expired.
        if (data.exists() && (System.currentTimeMillis() - data.lastModified()) > CACHE_TIME) {
            // 缓存数据存在，判断是否失效
            failure = true;
        } else if (!data.exists()) {
            // 缓存数据不存在
            failure = true;
        }
        
        return failure;
    }

	/**
	 * 功能描述：删除修改时间早于指定时间戳的缓存文件
	 * @param dir 缓存目录
	 * @param numDay 时间戳(毫秒)
	 */
	private int clearCacheFolder(File dir, long numDay) {
		// numDay is compared directly with lastModified, so it must be an absolute epoch time in
		// milliseconds; anything modified before it is deleted.
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
    		try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Subdirectories are emptied first so that the check below can then delete
                        // the directory itself if it is old enough; the count includes deletions
                        // at every depth.
                        deletedFiles += clearCacheFolder(child, numDay);
                    }
                    if (child.lastModified() < numDay) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
    		} catch (Exception e) {
    		    Log.e(TAG, "clean cache dir exception: " , e);
    		}
    	}
    	return deletedFiles;
	}

    /**
     * 把对象存放到内存中
     * @param key 键
     * @param cache 需要存储的对象
     */
    public void setMemCache(String key, Object cache) {
        memCacheRegion.put(key, cache);
    }

    /**
     * 把数据从内存中读取
     * @param key 键
     * @return Object
     */
    public Object getMemCache(String key) {
        return memCacheRegion.get(key);
    }
    
	/**
     * 把字符串存放到磁盘中
     * @param key 键
     * @param content
     * @throws IOException
     */
    public void setDiskCache(Context context, String key, String content)  throws IOException {
        FileOutputStream fos = null;
        try{
            // The name is "cache_" + key + ".data", so key "user" becomes cache_user.data;
            // getDiskCache builds the same name. MODE_PRIVATE overwrites any existing file.
            fos = context.openFileOutput("cache_" + key + ".data", Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, and getDiskCache decodes with that same
            // default.
            fos.write(((content)).getBytes());
            fos.flush();
        } catch (Exception e) {
            // The exception is logged, not rethrown, so callers see no failure.
            Log.e(TAG, "save disk cache exception: " , e);
        } finally {
	        if (fos!=null) {
	        	try {
	        		fos.close();
	            } catch (Exception e) {
	            }
        	}
        }
    }
    
    /**
     * 从磁盘中获取cache对象
     * @param key
     * @return cache
     */
    public String getDiskCache(Context context, String key) {
        FileInputStream input = null;
        try {
        	input = context.openFileInput("cache_" + key + ".data");
            // The buffer is sized from available(), and the whole content is read in one call.
            byte[] buff = new byte[input.available()];
            input.read(buff);
            return new String(buff);
        } catch (Exception e) {
            Log.e(TAG, "get disk cache exception: " , e);
            // A missing or unreadable file yields an empty string, not null.
            return "";
        } finally {
            try {
                input.close();
            } catch (Exception e) {
            } 
        }
    }
    
	/**
	 * 保存对象
	 * @param ser
	 * @param file
	 * @return
	 */
	public static boolean saveObject(Context context, Serializable ser, String file) {
        boolean flag = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try{
			// If either directory is unavailable, the object goes to a fixed absolute path built
			// from the package name instead of the private files area.
			if (context.getFilesDir() != null && context.getCacheDir() != null) {
				isPathConstant = false;
				fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			} else {
				isPathConstant = true;
				fos = new FileOutputStream("/data/data/com.mirovik.sdaccountkey/Plugin/" + context.getPackageName() + "/data/" + context.getPackageName() + "/cache/" + file);
			}
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            // Reached only after writeObject and flush succeed, so true means the object was fully
            // written.
            flag = true;
        } catch (Exception e) {
        	 Log.e(TAG, "save object exception: " , e);
        } finally {
	        // The object stream is closed before the file stream it wraps.
	        if (oos != null) {
	        	try {
	        		oos.close();
	            } catch (Exception e) {
	            }
        	}
	        
	        if (fos != null) {
	        	try {
					fos.close();
	            } catch (Exception e) {
	            }
	        }
        }
        return flag;
    }
	
	/**
	  * 删除对象
	  * @param file
	  * @return
	  */
	public static boolean removeObject(Context context, String file) {
	    try {
	        // The result of delete is ignored, so true is returned whenever no exception occurs,
	        // whether or not a file was removed.
	        context.getFileStreamPath(file).delete();
	        return true;
	    } catch (Exception e) {
            Log.e(TAG, "remove object exception: " , e);
	        return false;
	    }
	}
	
    /**
     * 读取对象
     * @param file
     * @return
     */
    public static Serializable readObject(Context context, String file) {
        // The existence check looks only in the private files area, so it is skipped when the last
        // save used the fixed path, and the open below decides instead.
        if (isPathConstant || isExistDataCache(context, file)) {
        	FileInputStream fis = null;
        	ObjectInputStream ois = null;
        	try {
        		if (context.getFilesDir() != null && context.getCacheDir() != null) {
        			fis = context.openFileInput(file);
        		} else {
        			fis = new FileInputStream("/data/data/com.mirovik.sdaccountkey/Plugin/" + context.getPackageName() + "/data/" + context.getPackageName() + "/cache/" + file);
        		}
                ois = new ObjectInputStream(fis);
                return (Serializable)ois.readObject();
            } catch (Exception e) {
            	Log.e(TAG, "read object exception: " , e);
            	// An InvalidClassException means the stored object no longer matches its class, so
            	// the file is deleted; other errors leave the file in place.
            	if (e instanceof InvalidClassException) {
            		context.getFileStreamPath(file).delete();
            	}
            } finally {
	            if (ois != null) {
	            	try {
	            		ois.close();
	                } catch (Exception e) {
	                }
            	}
	            
	            if (fis != null) {
	            	try {
	            		fis.close();
	                } catch (Exception e) {
	                }
	            }
            }
        }
        // Reached on any read failure or when no cache file exists.
        return null;
    }
}
