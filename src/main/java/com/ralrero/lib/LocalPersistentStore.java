/*
 * Manages files under the external storage root and acts as a read-through cache for remote data.
 * getPersistentData first tries a local file through obtainDataFromDevice. If that file is missing
 * or empty, it downloads the data through HTTPDownload and saves it with writeDataToSDCard when
 * checkExternalStorage reports the media as mounted. The static fields mExternalStorageWriteable
 * and state are shared by all callers and are rewritten by checkExternalStorage and reset. Most
 * paths are relative to Environment.getExternalStorageDirectory(); makeDirectoryInsideCacheDir
 * uses the app cache directory and removeFile(String) takes a full path. Most I/O failures are
 * printed or logged rather than thrown.
 */
package com.ralrero.lib;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class LocalPersistentStore
{
  private static final String m_className = "LocalPersistentStore";


	/**
	 * 128 * 1024 = 131072 bytes, the chunk size writeDataToSDCardFileOutputStream uses when
	 * copying a stream to a file.
	 */
	private static final int BUFFER_SIZE = 128 * 1024;
   
	// Check state of external storage:
	private static boolean mExternalStorageWriteable;
	/**
	 * Holds the last value of Environment.getExternalStorageState(), refreshed by
	 * checkExternalStorage and reset.
	 */
	private static String state;
	 
	
	 
	/**
	 * Returns the cached file's bytes when they exist, otherwise the downloaded bytes. Returns
	 * null when the download yields nothing or throws IOException. The returned bytes do not
	 * depend on whether saving them to storage succeeded.
	 */
	public static byte[] getPersistentData(
			Context context,
			String persistentDirectory,
			String persistentFileName,
			String persistentDataUrl, 
			Object achieveFile) 
	{
		byte[] result = obtainDataFromDevice(persistentDirectory, persistentFileName);
		// A zero-length file counts as no cache, so an empty file triggers a fresh download.
		if(result != null && result.length > 0) 
		{
			return result;
		}	
		
		try 
		{
			result = HTTPDownload.OpenHttpByteConnection(context, persistentDataUrl);
			if(result == null || result.length <= 0) 
			{
				return null;
			}
			
			
			
			
			// The data is saved only when the media is mounted read-write. writeDataToSDCard
			// repeats this check itself before writing.
			if(checkExternalStorage() == true)
			{
				//Write to external storage
				writeDataToSDCard(
							persistentDirectory, 
							persistentFileName, 
							result);
			}
			
		} 
		catch (IOException e) 
		{
			return null;
		}
		
		return result;
	}
	
	/**
	 * Returns true only when the state equals MEDIA_MOUNTED. A read-only mount and every other
	 * state leave the flag false.
	 */
	public static boolean checkExternalStorage() 
	{
		LocalPersistentStore.mExternalStorageWriteable = false;
		LocalPersistentStore.state = Environment.getExternalStorageState();		
		if (Environment.MEDIA_MOUNTED.equals(LocalPersistentStore.state)) 
		{
			// We can read and write the media
			LocalPersistentStore.mExternalStorageWriteable = true;
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(LocalPersistentStore.state)) 
		{
			// We can only read the media
			LocalPersistentStore.mExternalStorageWriteable = false;
		} 
		else 
		{
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			LocalPersistentStore.mExternalStorageWriteable = false;
		}
		
		checkAvailableStorage();
		
		return LocalPersistentStore.mExternalStorageWriteable;
	}
	 
	
	/**
	 * Returns null when the directory or file is missing, because the -1 sentinel is not wrapped
	 * in a Date.
	 */
	public static Date getFileLastModifiedTimeInDate(String dir, String fileName) 
	{
		long ts = getFileLastModifiedTimeInMS(dir, fileName);
		Date res = null;
		if(ts > -1) 
		{
			res = new Date(ts);
		}	
		return res;
	}

	/**
	 * Converts milliseconds to whole seconds by integer division. For example, 1700 ms becomes 1.
	 * The -1 "missing" value passes through unchanged.
	 */
	public static long getFileLastModifiedTime(String dir, String fileName) 
	{
		long res = getFileLastModifiedTimeInMS(dir, fileName);
		if(res > -1) 
		{
			res /= 1000;
		}	
		return res;
	}
	
	/**
	 * Returns -1 when either the directory or the file does not exist; otherwise returns
	 * File.lastModified() in milliseconds since the epoch.
	 */
	public static long getFileLastModifiedTimeInMS(String dir, String fileName) 
	{
		File rootDir = Environment.getExternalStorageDirectory();
		File timeStampDir = new File(rootDir, dir);

		if (timeStampDir.exists()) 
		{   
			File timeStampFile = new File(timeStampDir, fileName);

			if(!timeStampFile.exists()) 
			{
				return -1;
			}	

			return timeStampFile.lastModified();
		}
		return -1;
	}
	
	
	 
	
	
	/**
	 * Requires both the directory and the entry inside it to exist; the entry may be a file or a
	 * directory.
	 */
	public static boolean checkFileExist(String dir, String fileName) 
	{
		File rootDir = Environment.getExternalStorageDirectory();
		File appDir = new File(rootDir, dir);

		if (appDir.exists()) 
		{   
			File dataFile = new File(appDir, fileName);
			if(dataFile.exists()) 
			{
				return true;
			}	
		}	
		return false;
	}
	
	
	/**
	 * Sizes the buffer to the file length and reads it with a single read call. Returns null when
	 * the directory or file is missing, or after a printed FileNotFoundException or IOException.
	 */
	private static byte[] obtainDataFromDevice(
			String persistentDirectory, 
			String persistentFileName) 
	{
		byte[] result = null;
		File rootDir = Environment.getExternalStorageDirectory();
		File appDir = new File(rootDir, persistentDirectory);
		try
		{		
			if (appDir.exists()) 
			{   
				File dataFile = new File(appDir, persistentFileName);
				if(dataFile.exists()) 
				{
					try 
					{
						// An empty file gives an empty array here, which getPersistentData then
						// treats as a cache miss.
						result = new byte[(int)dataFile.length()];
						FileInputStream fis = new FileInputStream(dataFile);
						try
						{
							fis.read(result);
						}
						finally
						{
							fis.close();
						}
						return result;
	
					} 
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}				
				}	
			}	
			return null;
		}
		catch(Throwable t)
		{
			throw t;
		}
	}
	
	/**
	 * Free space is available blocks times block size, and it must reach 80 * 1024 * 1024 =
	 * 83886080 bytes. For example, 20480 free blocks of 4096 bytes is exactly 83886080, so the
	 * result is true.
	 */
	public static boolean checkAvailableStorage()
	{
		long blockSize,availableBlocks,availableSize;
		File path = Environment.getExternalStorageDirectory();  
		StatFs statfs = new StatFs(path.getAbsolutePath());  
		statfs.restat(Environment.getExternalStorageDirectory().getAbsolutePath());
		blockSize = statfs.getBlockSize();			
		availableBlocks = statfs.getAvailableBlocks();			
		// All three values are long, so the product does not overflow on large volumes.
		availableSize = availableBlocks * blockSize;
		
		boolean res = false;
		if(availableSize >= 80 * 1024 * 1024)
		{
			res = true;
		}

		return res;
		
	}

	/**
	 * Creates any missing nested directories and the file, then opens a FileOutputStream without
	 * append, so existing contents are truncated. Returns null if the file cannot be opened. The
	 * caller must close the stream.
	 */
	public static DataOutputStream getOutputStream(String filePath, String fileName)
	{
		File sdCardDir = Environment.getExternalStorageDirectory();
		File dirPath = new File(sdCardDir, filePath);
		if (!dirPath.exists())
		{
			dirPath.mkdirs();
		}
		File mFile = new File(dirPath, fileName);
		if (!mFile.exists())
		{
			try
			{
				mFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		DataOutputStream os = null;
		try
		{
			os = new DataOutputStream(new FileOutputStream(mFile));
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return os;
	}
	
	
	
	/**
	 * Works under the app's internal cache directory, creating nested directories. It does nothing
	 * if the path already exists and only logs the outcome of mkdirs.
	 */
	public static void makeDirectoryInsideCacheDir(Context context, String path)
	{
		File cacheDirFile = new File(context.getCacheDir().getPath() + "/" + path);		
		if (!cacheDirFile.exists())
		{

			if (cacheDirFile.mkdirs()) 
			{
				Log.d(m_className, "Make Directory: " + path + " Success.");
			}
			else
			{
				Log.d(m_className, "Make Directory: " + path + " Failure.");
			}
		}
	}

	/**
	 * Same as makeDirectoryInsideCacheDir, but rooted at external storage instead of the app
	 * cache.
	 */
	public static void makeDirectory(String path)
	{
		File mSdCardDirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + path);		
		if (!mSdCardDirFile.exists())
		{

			if (mSdCardDirFile.mkdirs()) 
			{
				Log.d(m_className, "Make Directory: " + path + " Success.");
			}
			else
			{
				Log.d(m_className, "Make Directory: " + path + " Failure.");
			}
		}
	}

	/**
	 * Only builds a File for the path under the external root; it neither checks existence nor
	 * reads entries.
	 */
	public static File listDirectory(String path)
	{
		File dirPath = new File(Environment.getExternalStorageDirectory(), path);
		return dirPath;
	}

	/**
	 * Does nothing unless the media is mounted. mkdir creates a single level, so a missing parent
	 * leaves the directory unwritable and no file is made. An existing file is left untouched.
	 */
	public static void createEmptyFile(String filePath, String fileName)
	{
		if (!LocalPersistentStore.checkExternalStorage())
		{
			return;
		}
		File sdCardDir = Environment.getExternalStorageDirectory();
		File dirPath = new File(sdCardDir, filePath);
		if (!dirPath.exists())
		{

			dirPath.mkdir();
		}
		if (dirPath.canWrite())
		{
			File mFile = new File(dirPath, fileName);
			if (!mFile.exists())
			{
				try 
				{
					mFile.createNewFile();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces the file's contents with data. It returns silently when the media is not mounted or
	 * the directory cannot be written. I/O errors are printed and the stream is always closed in
	 * finally.
	 */
	public static void writeDataToSDCard(String filePath, String fileName, byte[] data) 
	{
		if(LocalPersistentStore.checkExternalStorage() == false)
		{
			return;
		}	

		File sdCardDir = Environment.getExternalStorageDirectory();
		File dirPath = new File(sdCardDir, filePath);
		if (!dirPath.exists())
		{

			// mkdir creates one level only; if intermediate directories are missing, canWrite
			// below is false and nothing is written.
			dirPath.mkdir();
		}

		if(dirPath.canWrite() == true)
		{
			File mFile = new File(dirPath, fileName);  
			if(mFile.exists() == false)
			{
				try 
				{
					mFile.createNewFile();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			DataOutputStream os = null;    
			try 
			{
				os = new DataOutputStream(new FileOutputStream(mFile));
				os.write(data);
				os.flush();
				Log.d(m_className, filePath + "/" + fileName + " END");
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if (os != null)
				{
					try
					{
						os.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Copies the stream into the file in BUFFER_SIZE chunks, creating nested directories first.
	 * Errors are only logged. The output stream is closed in finally, while the input stream is
	 * closed only after a completed copy.
	 */
	public static void writeDataToSDCardFileOutputStream(String dirPath, String fileName, InputStream inputstream)
	{	
		String strDir = Environment.getExternalStorageDirectory().getPath() + "/" + dirPath;

		OutputStream outputstream = null;
		File dir = new File(strDir);

		dir.mkdirs();

        		try 
		{
			outputstream = new FileOutputStream(strDir + "/" + fileName);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		byte[] buf = new byte[BUFFER_SIZE];
		
        		try 
        		{
			inputstream.available();
			int len;
			// Copying stops when read returns 0 or -1.
			while((len = inputstream.read(buf)) > 0 ) 
			{   
				outputstream.write(buf, 0, len);
			}
			inputstream.close();
        		} 
        		catch (IOException e) 
        		{
			Log.d(m_className, "Write data to sdcard error");
        		}
		catch(Exception e)
		{
			Log.d(m_className, "Write file error: " + e.toString());
		}
		finally
		{
			if (outputstream != null)
			{
				try
				{
					outputstream.close();
				}
				catch (IOException e)
				{
					Log.d(m_className, "Write data to sdcard error");
				}
			}
		}
        		
	}

	/**
	 * Builds the path relative to the external root and deletes one entry; File.delete does not
	 * remove a directory that still has contents.
	 */
	public static void removeFile(String dirPath, String fileName) {
		String filePath = dirPath + "/" + fileName;
		File sdCardDir = Environment.getExternalStorageDirectory();
		
		File mFile = new File(sdCardDir, filePath);
		if (mFile.exists())
		{
			mFile.delete();
		}
	}
	
	/**
	 * Takes a full path, not one relative to external storage. Deletion is depth-first because
	 * File.delete fails on a directory that is not empty, so children must go before their parent.
	 */
	public static void removeFile(String path) {
		File file = new File(path);  
		if (file.exists()) {  
			if (file.isDirectory()) {  
				for (String subPath : file.list()) {  
					removeFile(path + "/" + subPath);  
				}  
				file.delete();  
			} else {  
				file.delete();  
			}  
		}  
	}

	/**
	 * Renames within one directory under the external root. The boolean result of renameTo is
	 * ignored, so a failed rename goes unreported.
	 */
	public static void moveFile(String path, String oldName, String newName)
	{
		File oldfile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + path + "/", oldName);
		File newfile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + path + "/", newName);

		oldfile.renameTo(newfile);		
	}



	/**
	 * Clears the writable flag and refreshes state without re-checking the mount; the next
	 * checkExternalStorage call recomputes both.
	 */
	public static void reset() 
	{
		LocalPersistentStore.mExternalStorageWriteable = false;
		LocalPersistentStore.state = Environment.getExternalStorageState();	
	}
}
