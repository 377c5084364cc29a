/*
 * Lets the user download a list of urls into one folder on external storage, and shows the pending
 * and finished urls in two lists. The folder and the urls come from the launching intent's extras,
 * which onCreate reads before it builds the list adapters. The start button runs a
 * DownloadFilesThread. It fetches each pending url through HTTPDownload, saves the bytes with
 * writeData2File, and then, on the UI thread, moves the url from m_urlListFile to
 * m_urlListFileDownloaded and refreshes both lists. The stop button and onDestroy cancel the
 * thread, and finish reports back whether any file was downloaded.
 */
package com.ralrero.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrero.lib.conf.RalreroPathClass;

import java.io.IOException;
import java.util.ArrayList;

public class FilesDownloadActivity extends CustomBaseActivity
{
	private static final String m_className = "FilesDownloadActivity";
	
	/**
	 * Extra keys: the first two are read by handleIntent from the launching intent, and the third
	 * is put in the result intent by finish.
	 */
	public static final String KEY_URL_FILE_LIST = "key_url_file_list";
	public static final String KEY_DOWNLOAD_DIRECTORY = "key_download_directory";
	public static final String KEY_HAVE_FILE_DOWNLOADED = "key_have_file_downloaded";
	
	private LinearLayout m_mainll;
	private TextView m_tv_download_file_path_val;
	private Button m_btn_start;
	private Button m_btn_stop;

	/**
	 * Counts the files saved during this activity's life; finish uses it to decide whether to set
	 * a result.
	 */
	private int m_countFileDownloaded;
	
	protected String m_strDownloadDir;
	protected String m_strExternalDownloadDir;
	/**
	 * The adapters wrap these same list objects, so a change to either list appears on screen once
	 * notifyDataSetChanged runs.
	 */
	protected ArrayList<String> m_urlListFile;
	protected ArrayList<String> m_urlListFileDownloaded;
	
	private ListView m_list_files_tobedownload;
	private ListView m_list_files_downloaded;
	protected ArrayAdapter<String> m_adapter_listfiles;
	protected ArrayAdapter<String> m_adapter_listfiles_downloaded;
	
	private DownloadFilesThread m_downloadFileThread;
	
	private Toast m_toast;
	
	private final int MSG_HANDLER_REFRESHUI_LISTVIEWS = 1100;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity and
	 * handleMessage runs on the UI thread; worker threads use it to refresh the lists.
	 */
	private Handler m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				Logger.i(m_className, "Handler message: " + msg.what);
				if(msg.what == MSG_HANDLER_REFRESHUI_LISTVIEWS) {
					invalidateListViews();
				}
			}
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_mainll = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_filesdownload, null);
		setContentView(m_mainll);
		
		createRootFolder(this);
		
		m_tv_download_file_path_val = (TextView) m_mainll.findViewById(R.id.tv_download_file_path_val);
		m_btn_start = (Button) m_mainll.findViewById(R.id.btn_start);
		m_btn_stop = (Button) m_mainll.findViewById(R.id.btn_stop);
		
		View.OnClickListener listener;
		
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Refuses to start until handleIntent has set a non-empty directory, because
				// writeData2File needs it.
				if(m_strDownloadDir == null || m_strDownloadDir.equals("")) {
					ToastMessage("The download directory is not set");
					return;
				}
					
				// Only one download thread may run at a time; a finished or cancelled thread can
				// be replaced.
				if(m_downloadFileThread != null && !m_downloadFileThread.isFinish()) {
					ToastMessage("Please wait for current download finish");
					return;
				}
				
				if(m_urlListFile.size() == 0) {
					ToastMessage("No file url in the list");
					return;
				}
				
				m_downloadFileThread = new DownloadFilesThread();
				m_downloadFileThread.start();
				ToastMessage("Start downloading files");
			}
		};
		
		m_btn_start.setOnClickListener(listener);
		
		
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only sets a flag that the thread checks before each url, so a
				// download already in progress still completes.
				if(m_downloadFileThread != null) {
					m_downloadFileThread.cancel();
					ToastMessage("Stopping current download process");
				}
			}
		};
		
		m_btn_stop.setOnClickListener(listener);
		
		m_list_files_tobedownload = (ListView) m_mainll.findViewById(R.id.list_files_tobedownload);
		m_list_files_downloaded = (ListView) m_mainll.findViewById(R.id.list_files_downloaded);
		
		// Starts empty so the start button is refused unless the intent supplies a directory.
		m_strDownloadDir = "";
		
		// These lists must exist before handleIntent(), which swaps m_urlListFile for the extra
		// list when the extras hold one. initListViews() must follow, so the adapter wraps the
		// final list object.
		m_urlListFile = new ArrayList<String>();
		m_urlListFileDownloaded = new ArrayList<String>();
		
		m_downloadFileThread = null;
		
		handleIntent();
		
		initListViews();
		
		m_countFileDownloaded = 0;
	}

	/**
	 * Runs after the views are found, because setDownloadDirectory writes the path into the
	 * TextView; a missing intent or missing extras leave the defaults in place.
	 */
	private void handleIntent()
	{
		Intent intent = this.getIntent();
		if(intent == null)
			return;
		
		Bundle bundle = intent.getExtras();
		if(bundle == null)
			return;
		
		// An empty or absent directory extra is ignored rather than applied.
		String strDir = bundle.getString(KEY_DOWNLOAD_DIRECTORY, "");
		if(strDir.equals("") == false)
			this.setDownloadDirectory(strDir);

		// The extra list replaces the empty default list itself, so later removals change that
		// list object.
		ArrayList<String> urlList = bundle.getStringArrayList(KEY_URL_FILE_LIST);
		if(urlList != null)
			m_urlListFile = urlList;
	}
	
	public static void createRootFolder(Context context)
	{
		LocalPersistentStore.makeDirectory("ralrero");
		MediaHelper.createRootPathNoMediaFile(RalreroPathClass.EXTERNAL_ROOTPATH);
	}
	
	protected void createFolder(String strFolderPath)
	{
		LocalPersistentStore.makeDirectory(strFolderPath);
	}
	
	/**
	 * Creates the folder and builds the full path shown to the user; for example "ralrero/files"
	 * becomes "<external storage>/ralrero/files/", with a trailing slash so a file name can be
	 * appended directly.
	 */
	protected void setDownloadDirectory(String strDirName)
	{
		m_strDownloadDir = strDirName;
		createFolder(m_strDownloadDir);
		
		m_strExternalDownloadDir = Environment.getExternalStorageDirectory().getPath() + "/" +
				m_strDownloadDir + "/";
		setDownloadPathUI();
	}
	
	private void setDownloadPathUI()
	{
		m_tv_download_file_path_val.setText(m_strExternalDownloadDir);
	}
	
	/**
	 * Safe to call from the download thread: the refresh is queued to the UI-thread handler
	 * instead of touching the adapters directly.
	 */
	private void invalidateListViewsByPost()
	{
		m_handler.sendEmptyMessage(MSG_HANDLER_REFRESHUI_LISTVIEWS);
	}
	
	/**
	 * Must run on the UI thread, since it makes the list views redraw from the current lists.
	 */
	private void invalidateListViews()
	{
		m_adapter_listfiles.notifyDataSetChanged();
		m_adapter_listfiles_downloaded.notifyDataSetChanged();
	}
	
	private void initListViews()
	{
		m_adapter_listfiles = new FileListArrayAdapter(this.m_context, -1, m_urlListFile);
		m_list_files_tobedownload.setAdapter((FileListArrayAdapter) m_adapter_listfiles);

		m_adapter_listfiles_downloaded = new FileListArrayAdapter(this.m_context, -1, m_urlListFileDownloaded);
		m_list_files_downloaded.setAdapter((FileListArrayAdapter) m_adapter_listfiles_downloaded);
	}
	
	/**
	 * Serves rows straight from the list it was given instead of ArrayAdapter's own storage, which
	 * is why getCount and getView are overridden.
	 */
	private class FileListArrayAdapter extends ArrayAdapter<String>
	{
		private static final String m_className = "FileListArrayAdapter";

		private ArrayList<String> m_list;
		
		public FileListArrayAdapter (Context context, int tvResNum, ArrayList<String> list)
		{
			// The -1 resource id is never used, because getView inflates its own cell layout.
			super(context, tvResNum);

			this.m_list = list;
		}
		
		@Override
		public int getCount() {
			return m_list == null ? 0 : m_list.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = null;
			// Reuses a recycled row only when its root id matches the cell layout; otherwise it
			// inflates a new cell.
			if(convertView != null && convertView.getId() == R.id.view_simple_textview_cell) 
				v = convertView;
			else
				v = (LinearLayout) getLayoutInflater().inflate(R.layout.view_simple_textview_cell, null);
			
			TextView tv_general = (TextView) v.findViewById(R.id.tv_general);
			tv_general.setText(m_list.get(position));
			
			return v;
		}
	}

	private void ToastMessageRunOnUiThread(final String msg)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastMessage(msg);
			}
		});
	}
	
	/**
	 * Cancels the previous toast first, so rapid messages replace each other instead of queuing.
	 */
	private void ToastMessage(String msg)
	{		
		if(m_toast != null) {
			m_toast.cancel();
			m_toast = null;
		}
		
		m_toast = Toast.makeText(m_context, msg, Toast.LENGTH_SHORT);

		m_toast.show();
	}
	
	public String getFilenameFromUrl(String strUrl)
	{		
		if(strUrl == null || strUrl.equals("")) {
			Logger.w(m_className, "getFileNameFromUrl, url is empty");
		}
			
		String tmp_file = strUrl.substring(strUrl.lastIndexOf('/') + 1);
		return tmp_file.split("\\?")[0].split("#")[0];
	}
	
	private void writeData2File(byte[] bytesData, String strUrl)
	{		
		String strFilename = getFilenameFromUrl(strUrl);
		if(strFilename == null || strFilename.equals("")) {
			Logger.w(m_className, "writeData2File, strFilename is empty for the url " + strUrl);
			return;
		}
		
		// An existing file with the same name is renamed first, for example "a.pdf" to "_a.pdf_"
		// followed by the current time string, so the new download does not overwrite it.
		if(LocalPersistentStore.checkFileExist(m_strDownloadDir, strFilename) == true) {
			String newFilename = "_" + strFilename + "_" + TimeStringHelper.getInstance().getCurrentTimeString();
			LocalPersistentStore.moveFile(m_strDownloadDir, strFilename, newFilename);
			Logger.i(m_className, "writeData2File, rename old file to " + newFilename);
		}
		
		LocalPersistentStore.writeDataToSDCard(m_strDownloadDir, strFilename, bytesData);		
		String strDest = m_strExternalDownloadDir + strFilename;
		
		Logger.i(m_className, "writeData2File, write 2 file: " + strDest);
	}
	
	/**
	 * Downloads every remaining url in m_urlListFile. Each change to both url lists, with its
	 * refresh, runs on the UI thread.
	 */
	private class DownloadFilesThread extends Thread
	{
		private static final String m_theadName = "DownloadFilesThread";
		
		/**
		 * Volatile because cancel and isFinish are called from the UI thread while run writes and
		 * reads these flags on the worker thread.
		 */
		private volatile boolean m_bCancel;
		private volatile boolean m_bFinish;
		
		public DownloadFilesThread()
		{
			init();
		}
		
		private void init()
		{
			m_bCancel = false;
			m_bFinish = false;
		}
		
		@Override
		public void run()
		{
			int countSuccess = 0;
			int countFail = 0;
			
			m_bFinish = false;
				
			// Walks from the last index down. The UI thread removes each finished url by its
			// index, and removing a higher index does not shift the lower indices that are still
			// to be read.
			for(int i = m_urlListFile.size() - 1; i >= 0; i--) {
				
				String strUrl = m_urlListFile.get(i);
				
				// Connectivity is checked before every url; losing it ends the whole run, and the
				// urls still pending stay in the list.
				if(HTTPDownload.isNetworkAvailable(m_context) == false) {
					ToastMessageRunOnUiThread("Network is not available!");					
					m_bFinish = true;
					invalidateListViewsByPost();
					return;
				}
				
				// The cancel flag is seen here, between downloads, not in the middle of one.
				if(m_bCancel == true) {
					Logger.i(m_className, m_theadName + ", canceled");					
					m_bFinish = true;
					invalidateListViewsByPost();
					return;
				}
				
				try {
					byte[] bytesData = HTTPDownload.OpenHttpByteConnection(m_context, strUrl);
					if(bytesData != null && bytesData.length > 0) {
						countSuccess++;
						Logger.i(m_className, m_theadName + ", success download " + bytesData.length + " bytes from " + strUrl);
						
						writeData2File(bytesData, strUrl);
						
						m_countFileDownloaded++;
						// Copies into final locals so the posted Runnable removes this exact index
						// and adds this exact url later on the UI thread.
						final int index = i;
						final String strUrlDone = strUrl;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								m_urlListFile.remove(index);
								
								// A url is added to the downloaded list only once, even when the
								// same url is fetched again.
								if(m_urlListFileDownloaded.contains(strUrlDone) == true)
									Logger.w(m_className, m_theadName + ", m_urlListFileDownloaded already contains url: " + strUrlDone);
								else
									m_urlListFileDownloaded.add(strUrlDone);
								
								invalidateListViews();
							}
						});
					}else {
						// A null or empty body counts as a failure, and the url stays in the
						// pending list for a later start.
						Logger.w(m_className, m_theadName + ", fail download from " + strUrl);
						countFail++;
					}
				
				}catch(IOException ex) {
					// The url stays pending and the loop goes on to the next one.
					Logger.w(m_className, m_theadName + ", ioex: " + ex.toString());
				}
			}
			
			// Reached only when the loop finishes without a network loss or a cancel.
			String strMessage = "Download success: " + countSuccess + ", fail: " + countFail;
			ToastMessageRunOnUiThread(strMessage);
			
			m_bFinish = true;
		}
		
		public boolean isFinish() {
			return m_bFinish;
		}
		
		/**
		 * The interrupt may stop a blocking read early, and the flag ends the loop at its next
		 * check.
		 */
		public void cancel()
		{
			this.interrupt();
			m_bCancel = true;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the worker so it does not keep downloading after the activity is gone.
		if(m_downloadFileThread != null)
			m_downloadFileThread.cancel();
		super.onDestroy();
	}
	
	@Override
	public void finish()
	{
		// The result is set to RESULT_OK only when at least one file was saved; otherwise the
		// activity's result is left unchanged.
		if(m_countFileDownloaded > 0) {
			Intent intent = new Intent();
			intent.putExtra(KEY_HAVE_FILE_DOWNLOADED, true);			
			this.setResult(RESULT_OK, intent);
		}
		
		super.finish();
	}
}
