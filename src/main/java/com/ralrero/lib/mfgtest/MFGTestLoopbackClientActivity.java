/*
 * Deprecated manufacturing-test screen that echoes each chunk read from an input stream back to an
 * output stream. Both streams are injected statically through setIO, and onCreate calls start
 * automatically; start refuses to run until both are set. A LoopbackThread polls for data, writes
 * it back, and posts a spinning symbol to the loop-count view after each pass. start and stop
 * cancel any running thread and refresh the status text, while onDestroy only cancels the thread.
 */
package com.ralrero.lib.mfgtest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.R;
import com.ralrero.lib.ResourcesHelper;

import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public class MFGTestLoopbackClientActivity extends Activity {

    protected static final String m_className = "MFGTestLoopbackClientActivity";

    protected Context m_context;
    private LinearLayout m_mainll;

    private TextView m_btn_start;
    private TextView m_btn_stop;

    private LinearLayout m_loopCounttv_container;
    private TextView m_loopCounttv;

    private LinearLayout m_process_status_text_container;
    private TextView m_process_status_text;

    private LoopbackThread m_loopbackThread;
    /**
     * Static so setIO can supply the streams before any activity instance exists; they are shared
     * by all instances and remain set after destroy.
     */
    private static InputStream m_is;
    private static OutputStream m_os;

    /**
     * Blocks start from launching a second thread while one runs; cleared by stop and onDestroy.
     */
    private boolean m_bStarted;
    /**
     * Cycles through 0 to 4 to pick the spinner character in updateUILoopText.
     */
    private int m_idxLoopSymbol;

    private Toast m_toast;

    /**
     * Must be called before the activity starts, because a null stream makes start show a toast
     * and return.
     */
    public static void setIO(InputStream is, OutputStream os) {
        m_is = is;
        m_os = os;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Override method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_context = this;

        LayoutInflater inflater = getLayoutInflater();
        m_mainll = (LinearLayout) inflater.inflate(R.layout.activity_mfgtestloopbackclient, null);
        setContentView(m_mainll);

        m_btn_start = m_mainll.findViewById(R.id.btn_start);
        m_btn_stop = m_mainll.findViewById(R.id.btn_stop);

        m_loopCounttv_container = m_mainll.findViewById(R.id.loop_count_text_container);
        m_loopCounttv = m_mainll.findViewById(R.id.loop_count_text);

        m_process_status_text_container = m_mainll.findViewById(R.id.process_status_text_container);
        m_process_status_text = m_mainll.findViewById(R.id.process_status_text);

        // These resets must happen before the automatic start below, which reads m_bStarted.
        m_bStarted = false;
        m_idxLoopSymbol = 0;
        m_toast = null;

        // auto start up
        start();
    }

    @Override
    protected void onDestroy() {
        // Stops the loop so it no longer reads or writes after the activity is gone.
        if (m_loopbackThread != null) {
            m_loopbackThread.cancel();
            m_loopbackThread = null;
        }

        m_bStarted = false;

        super.onDestroy();
    }

    private void ToastMessage(final String message) {
        if (message == null) {
            return;
        }

        // Cancels the previous toast so rapid messages replace one another instead of queuing up.
        if (m_toast != null) {
            m_toast.cancel();
            m_toast = null;
        }
        m_toast = Toast.makeText(m_context, message, Toast.LENGTH_SHORT);
        m_toast.show();
    }

    //------------------------------------------------------------------------------------------------------------------
    // UI Handler Text

    private void updateUILoopText() {
        // Posted to the view because this runs on LoopbackThread, and Android views may only be
        // changed on the UI thread.
        m_loopCounttv.post(
                new Runnable() {
                    public void run() {
                        String str = "-";

                        // Index 0 falls through to the default "-", so one five-step cycle shows -
                        // \ - | /.
                        if (m_idxLoopSymbol == 1)
                            str = "\\";
                        else if (m_idxLoopSymbol == 2)
                            str = "-";
                        else if (m_idxLoopSymbol == 3)
                            str = "|";
                        else if (m_idxLoopSymbol == 4)
                            str = "/";

                        m_loopCounttv.setText(str);

                        // The modulo wraps 4 back to 0, for example 4 + 1 = 5 and 5 % 5 = 0.
                        m_idxLoopSymbol++;
                        m_idxLoopSymbol = m_idxLoopSymbol % 5;
                    }
                }
        );
    }

    private void updateUIStatusText() {
        m_process_status_text.post(
                new Runnable() {
                    public void run() {

                        // Reads m_bStarted when the runnable executes, not when it was posted.
                        if (m_bStarted)
                            m_process_status_text.setText("Start");
                        else
                            m_process_status_text.setText("Stop");
                    }
                }
        );
    }

    //------------------------------------------------------------------------------------------------------------------
    // On Click Handler for Start / Stop

    public void onClick_start(View v) {
        // Public with a View parameter so it can be bound from a layout onClick attribute.
        start();
    }

    private void start() {
        final String strStarting = ResourcesHelper.getBaseContextString(m_context, R.string.starting);
        final String strAlreadyStarted = ResourcesHelper.getBaseContextString(m_context, R.string.already_started);
        final String please_make_connection_first = ResourcesHelper.getBaseContextString(m_context, R.string.please_make_connection_first);

        // Checked first, so a second start while running only shows a toast and keeps the existing
        // thread.
        if (m_bStarted) {
            ToastMessage(strAlreadyStarted + "!");
            return;
        }

        // Codes 1000 and 1001 in the toast tell which of the two streams is missing.
        if (m_is == null) {
            ToastMessage(please_make_connection_first + ", code: 1000");
            Logger.w(m_className, "onClick_start, m_is is NULL");
            return;
        }

        if (m_os == null) {
            ToastMessage(please_make_connection_first + ", code 1001");
            Logger.w(m_className, "onClick_start, m_os is NULL");
            return;
        }

        // Set before the thread starts, so the posted status text reads Start.
        m_bStarted = true;
        m_idxLoopSymbol = 0;

        ToastMessage(strStarting + " . . .");

        // Cancels any leftover thread so that only the new one is meant to service the streams.
        if (m_loopbackThread != null) {
            m_loopbackThread.cancel();
            m_loopbackThread = null;
        }

        m_loopbackThread = new LoopbackThread(m_is, m_os);
        m_loopbackThread.start();

        updateUIStatusText();
    }

    public void onClick_stop(View v) {
        stop();
    }

    private void stop() {
        final String strStopping = ResourcesHelper.getBaseContextString(m_context, R.string.stopping);

        ToastMessage(strStopping + " . . .");

        if (m_loopbackThread != null) {
            m_loopbackThread.cancel();
            m_loopbackThread = null;
        }

        // Cleared after cancelling, so the status text switches to Stop.
        m_bStarted = false;
        updateUIStatusText();
    }

    //------------------------------------------------------------------------------------------------------------------

    private class LoopbackThread extends Thread {
        /**
         * Shadows the outer m_className, so this thread logs under its own tag.
         */
        private final String m_className = "LoopbackThread";

        /**
         * Volatile so that a cancel issued from the UI thread is seen by the loop without locking.
         */
        private volatile boolean m_bCancel;
        private InputStream m_thread_is;
        private OutputStream m_thread_os;

        public LoopbackThread(InputStream inputStream, OutputStream outputStream) {
            m_thread_is = inputStream;
            m_thread_os = outputStream;
            m_bCancel = false;
        }

        @Override
        public void run() {
            Logger.i(m_className, "Thread start looping");

            IOStreamHelper ioStrHelper = IOStreamHelper.getInstance();

            while (true) {
                if (isInterrupted()) {
                    break;
                }

                if (m_bCancel) {
                    break;
                }

                byte[] buf;
                // Polls every 10 ms until data arrives. An interrupt during sleep is swallowed,
                // which also clears the interrupt flag, so the m_bCancel check is what reliably
                // ends this wait after cancel.
                do {
                    buf = ioStrHelper.readDataWithCheckISAvailable_IOStreamMethod(m_thread_is);
                    if (buf == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException ignored) {
                        }
                    }
                } while ((buf == null) && ((!isInterrupted()) && (!m_bCancel)));

                // Reached only when the wait ended through interrupt or cancel; continue returns
                // to the top checks, which then break out of the loop.
                if (buf == null) {
                    Logger.w(m_className, "run, read, buf is NULL");
                    updateUILoopText();
                    continue;
                }

                // Writes back exactly the chunk just read; a failed write is only logged and the
                // loop carries on.
                boolean bWrite = ioStrHelper.writeData(m_thread_os, buf);
                if (!bWrite) {
                    Logger.w(m_className, "Thread, bWrite is false");
                }

                updateUILoopText();

                try {
                    // Short pause between echo passes.
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
            }

            Logger.i(m_className, "Thread finish looping");
        }

        /**
         * Interrupts first to wake a sleeping poll, then sets the flag and drops this thread's
         * stream references; nothing is closed here, and the activity's static streams stay set.
         */
        public void cancel() {
            Logger.i(m_className, "cancel called");
            interrupt();
            m_bCancel = true;
            m_thread_is = null;
            m_thread_os = null;
        }
    }

}
