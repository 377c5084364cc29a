package galnevex.net.spectratechlib_api;

import android.content.Context;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.sp530app.constant.FullEmvEnum.TRANSACTIONSTATUS;
import com.ralrero.lib.sp530app.data.Data_S3INS_response;
import com.ralrero.spectratechlib_ftp.data.Data_ftpdlObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Transfers the downloaded TMS files to the terminal (command 0x30), one 1016-byte block per
 * command. Each block's data is [file number][block number, 2 bytes][block count, 2 bytes]
 * [name length][file name][block bytes], numbers big-endian; the file number is the file's
 * 1-based place in the list, and the terminal answers each block with response code 00.
 *
 * The progress callback is told "Get TMS list", "Number of TMS to be transferred: n",
 * "BLOCKS_PERCENT|file number|blocks done in that file" after each block, then "SUCCESS", or
 * "Cancel" when the transfer is destroyed midway. The finish callback gets the last block's
 * Data_S3INS_response.
 */
class SP530_bt_S3INS_TMSDL extends SP530_bt_S3INS {
    private static final String m_className = "SP530_bt_S3INS_TMSDL";

    static final int BLOCK_SIZE = 1016;

    private static float s_totalBlocks = 1;

    private ArrayList<Data_ftpdlObject> m_listFtpdlObj = new ArrayList<>();
    private String m_filePath = "";
    private Callback<Object> m_cb_progress;
    private Callback<Object> m_cb_finish;

    private final ArrayList<Integer> m_fileNumbers = new ArrayList<>();
    private int m_fileIdx;
    private int m_blockNo;
    private byte m_commandCode;
    private volatile boolean m_bTransferring;

    SP530_bt_S3INS_TMSDL(Context context, BluetoothSocketClass btSocketClass) {
        super(context, btSocketClass);
    }

    public void setTmsDlData(ArrayList<Data_ftpdlObject> listFtpdlObj, String strPath) {
        m_listFtpdlObj = listFtpdlObj;
        m_filePath = strPath;
    }

    public void setCallback_progress(Callback<Object> cb) {
        m_cb_progress = cb;
    }

    /**
     * The data given is not used: the blocks come from the files set by setTmsDlData.
     */
    @Override
    public void start(byte commandCode, byte[] datArray, Callback<Object> cb_finish) {
        m_commandCode = commandCode;
        m_cb_finish = cb_finish;
        report(m_cb_progress, "Get TMS list");

        m_fileNumbers.clear();
        int totalBlocks = 0;
        for (int i = 0; i < m_listFtpdlObj.size(); i++) {
            File file = file(i + 1);
            if (isFileToTransfer(file)) {
                m_fileNumbers.add(i + 1);
                totalBlocks += blockCount(file);
            }
        }
        s_totalBlocks = totalBlocks;
        report(m_cb_progress, "Number of TMS to be transferred: " + m_fileNumbers.size());

        m_fileIdx = 0;
        m_blockNo = 0;
        m_bTransferring = true;
        if (m_fileNumbers.isEmpty()) {
            done(new Data_S3INS_response(TRANSACTIONSTATUS.STATUS_FINISH, new byte[]{0}));
            return;
        }
        sendBlock();
    }

    private final Callback<Object> m_cb_block = new Callback<Object>() {
        @Override
        public Object call() throws Exception {
            Object result = getParameter();
            if (!m_bTransferring) {
                return null;
            }
            if (!isResponseResultValid(result)) {
                m_bTransferring = false;
                report(m_cb_finish, result);
                return null;
            }
            int fileNumber = m_fileNumbers.get(m_fileIdx);
            report(m_cb_progress, "BLOCKS_PERCENT|" + fileNumber + "|" + (m_blockNo + 1));
            if (++m_blockNo == blockCount(file(fileNumber))) {
                m_blockNo = 0;
                m_fileIdx++;
            }
            if (m_fileIdx == m_fileNumbers.size()) {
                done(result);
            } else {
                sendBlock();
            }
            return null;
        }
    };

    private void sendBlock() {
        int fileNumber = m_fileNumbers.get(m_fileIdx);
        File file = file(fileNumber);
        byte[] name = file.getName().getBytes(StandardCharsets.UTF_8);
        int count = blockCount(file);
        int len = (int) Math.min(BLOCK_SIZE, file.length() - (long) m_blockNo * BLOCK_SIZE);
        byte[] data = new byte[6 + name.length + len];
        data[0] = (byte) fileNumber;
        data[1] = (byte) (m_blockNo >> 8);
        data[2] = (byte) m_blockNo;
        data[3] = (byte) (count >> 8);
        data[4] = (byte) count;
        data[5] = (byte) name.length;
        System.arraycopy(name, 0, data, 6, name.length);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek((long) m_blockNo * BLOCK_SIZE);
            raf.readFully(data, 6 + name.length, len);
        } catch (IOException ex) {
            Logger.w(m_className, "sendBlock, " + file + ", ex: " + ex.toString());
            m_bTransferring = false;
            report(m_cb_finish, new Data_S3INS_response(TRANSACTIONSTATUS.STATUS_FAIL, null));
            return;
        }
        super.start(m_commandCode, data, m_cb_block);
    }

    private void done(Object result) {
        m_bTransferring = false;
        report(m_cb_progress, "SUCCESS");
        report(m_cb_finish, result);
    }

    private File file(int fileNumber) {
        return new File(m_filePath, m_listFtpdlObj.get(fileNumber - 1).m_relative_pathlist);
    }

    private static int blockCount(File file) {
        return (int) ((file.length() + BLOCK_SIZE - 1) / BLOCK_SIZE);
    }

    @Override
    public void onDestroy() {
        if (m_bTransferring) {
            m_bTransferring = false;
            report(m_cb_progress, "Cancel");
        }
        super.onDestroy();
    }

    /**
     * True for a run that ended with the terminal's response code 00.
     */
    public static boolean isResponseResultValid(Object obj) {
        if (!(obj instanceof Data_S3INS_response)) {
            return false;
        }
        Data_S3INS_response response = (Data_S3INS_response) obj;
        return response.m_status == TRANSACTIONSTATUS.STATUS_FINISH
                && response.m_dataBuf != null && response.m_dataBuf.length > 0 && response.m_dataBuf[0] == 0;
    }

    /**
     * The terminal's response code as a one-byte array, or null when it did not answer.
     */
    public static byte[] getResponseCode(Object obj) {
        if (!(obj instanceof Data_S3INS_response) || ((Data_S3INS_response) obj).m_dataBuf == null
                || ((Data_S3INS_response) obj).m_dataBuf.length == 0) {
            return null;
        }
        return new byte[]{((Data_S3INS_response) obj).m_dataBuf[0]};
    }

    /**
     * The response code as the number shown to the user.
     */
    public static int getResponseCodeMessageValue(byte responseCode) {
        return responseCode & 0xFF;
    }

    /**
     * The state the run ended in, in words: STATUS_PINPAD_BUSY gives "STATUS PINPAD BUSY".
     */
    public static String getTransStatusString(Object obj) {
        if (!(obj instanceof Data_S3INS_response) || ((Data_S3INS_response) obj).m_status == null) {
            return "";
        }
        return ((Data_S3INS_response) obj).m_status.name().replace('_', ' ');
    }

    /**
     * Blocks of all files of the last transfer started.
     */
    public static float getTotalBlocks() {
        return s_totalBlocks;
    }

    /**
     * Only files with content are sent.
     */
    public static boolean isFileToTransfer(File file) {
        return file.isFile() && file.length() > 0;
    }
}
