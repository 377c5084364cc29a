/*
 * Runs ping checks one at a time on a background thread. Callers queue parameter objects, and the
 * worker takes them in arrival order and pings the IPv4 address each carries. It stores the
 * outcome on the object and invokes its callback. The queue list is also the lock and wait signal
 * between callers and the worker. The single instance starts its thread when built, and freeing or
 * cancelling it empties the queue and stops the thread.
 */
package com.ralrero.lib.sp530;

import android.os.Build;

import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.comm_protocol_c.T_NET_PING_PARAMClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class icmp_pingHelper {
	private static final String m_className = "icmp_pingHelper";


	
	private List<T_NET_PING_PARAMClass> m_list;
	private ping_workerThread m_workerThread;


	private static icmp_pingHelper m_inst = null;
    public static icmp_pingHelper getInstance(boolean isNew)
    {
        if(isNew)
            freeInstance();
        return getInstance();
    }
    public static icmp_pingHelper getInstance()
    {
        if(m_inst == null)
        {
            m_inst = new icmp_pingHelper();
        }
        return m_inst;
    }

    public static void freeInstance()
    {
        if(m_inst!=null)
        {
            m_inst.cancel();
            m_inst=null;
        }
    }

	private icmp_pingHelper() 
	{
		init();
	}
	
	private void init()
	{
		m_list = new ArrayList<T_NET_PING_PARAMClass>(); 
		m_workerThread = new ping_workerThread();
		m_workerThread.start();
	}

	public void cancel()
	{
		// Queued requests are dropped without their callbacks running; a ping already running is
		// interrupted and still reports failure to its callback.
		clearQueue();
		
		if(m_workerThread!=null) {
			m_workerThread.cancel();
			m_workerThread = null;
		}
	}
	
	public void add2Queue(T_NET_PING_PARAMClass param)
	{
		if(param==null)
		{
			Logger.w(m_className, "add2Queue, param is null");
			return;
		}
		
		// notifyAll wakes the worker if it is waiting on an empty queue.
		synchronized (m_list) {
			m_list.add(param);
			m_list.notifyAll();
		}
	}
	
	public void clearQueue()
	{
		synchronized (m_list) {
			if(m_list.size()>0)
				m_list.clear();			
		}
	}
	
	
	
	private class ping_workerThread extends Thread 
	{
		private boolean m_bCancel;
		private Process mProcess;
		public ping_workerThread() 
		{
			init_thread_params();
		}
	
		private void init_thread_params()
		{
			m_bCancel = false;
		}
		
		/**
		 * Interrupting wakes the thread from m_list.wait() or from waiting on the ping process, so
		 * it reaches the flag check.
		 */
		private void cancel() 
		{
			m_bCancel = true;
			interrupt();
		}
		
		@Override
		public void run() {
			T_NET_PING_PARAMClass param;
			while(m_bCancel==false) {
				synchronized (m_list) {
					if(m_list.size()==0) {
						try {
							m_list.wait();
						} catch (InterruptedException ie) {
							Logger.w(m_className, "ping_workerThread, run, InterruptedException ie: "+ie.toString());
							// Setting the interrupt flag again and continuing sends the loop back
							// to the cancel check.
							interrupt();
						}
						continue;
					}
					// The head is removed under the lock, and the ping runs after the lock is
					// released, so add2Queue is not blocked during a ping.
					param = m_list.get(0);
					m_list.remove(0);
				}
				if(param==null)
				{
					Logger.w(m_className, "ping_workerThread, run, param is null");
					continue;
				}
				
				// Masking each byte with 0xFF prints values above 127 correctly; byte -64 becomes
				// 192.
				String strDestHost = (((int)param.d_ip[0])&0xFF)+"."+(((int)param.d_ip[1])&0xFF)+"."+(((int)param.d_ip[2])&0xFF)+"."+(((int)param.d_ip[3])&0xFF);
				boolean isSucess = run_ping_command(strDestHost);//run pings command line
				param.m_bPingSuccess = isSucess;
				
				if(param.m_cb_ping!=null)
				{
					try {
						param.m_cb_ping.setParameter(param);
						param.m_cb_ping.call();
					}catch (Exception e)
					{
						Logger.w(m_className, "ping_workerThread, run, callback exception: "+e.toString());
					}
				}

			}
			Logger.i(m_className, "ping_workerThread, run, m_bCancel is true");
		}
		
		private boolean run_ping_command(String strHost) 
		{
			Logger.v(m_className, "run_ping_command, strHost: "+strHost);
			
			if(strHost==null || strHost.equals(""))
			{
				Logger.w(m_className, "run_ping_command, strHost is null");
				return false;
			}
			
			boolean bRet = false;
			try {
				String command = "/system/bin/ping -c 1 -w 1 "+strHost;
				
				// API levels up to JELLY_BEAN run a single command string; later levels build the
				// process from an argument list, with error output merged into standard output.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					mProcess = Runtime.getRuntime().exec(command);					
				} else {
					List<String> cmd = new ArrayList<String>();
					cmd.add("/system/bin/ping");
					cmd.add("-c 1");
					cmd.add("-w 1");
					cmd.add(strHost);

					ProcessBuilder pb = new ProcessBuilder()
				        .command(cmd)
				        .redirectErrorStream(true);
					
					mProcess = pb.start();	
				}
				
				int iExitValue = -1;
				try {
					// Exit code 0 counts as success. An interrupt gives -1, meaning failure, and
					// sets the interrupt flag again for the run loop.
					iExitValue = mProcess.waitFor();
				} catch (InterruptedException ie) {
					Logger.w(m_className, "InterruptedException ie: "+ie.toString());
					iExitValue = -1;
					interrupt();
				}
				Logger.i(m_className, "run_ping_command, exitValue: "+iExitValue);
				bRet = (iExitValue==0 ? true:false);
				
				// An IOException while starting the process skips this step and leaves the result
				// false.
				mProcess.destroy();
				mProcess = null;
			}
			catch (IOException ioex)
			{
				Logger.w(m_className, "run, IOException ioex: "+ioex.toString());
			}
			
			return bRet;				
		}
	}
	
}
