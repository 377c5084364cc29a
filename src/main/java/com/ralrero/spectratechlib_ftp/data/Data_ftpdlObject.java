package com.ralrero.spectratechlib_ftp.data;

import com.ralrero.lib.Callback;

/**
 * One file of a download: its path relative to the server's and the local root, its place in
 * the list, whether it arrived, and the callback told (with this object as parameter) once it
 * is done.
 */
public class Data_ftpdlObject {
    public String m_relative_pathlist;
    public int m_id;
    public boolean m_bDownloadSuccess;
    public Callback<Object> m_cb_finishdl;

    public Data_ftpdlObject(String relativePath, int id, boolean bDownloadSuccess, Callback<Object> cbFinish) {
        m_relative_pathlist = relativePath;
        m_id = id;
        m_bDownloadSuccess = bDownloadSuccess;
        m_cb_finishdl = cbFinish;
    }
}
