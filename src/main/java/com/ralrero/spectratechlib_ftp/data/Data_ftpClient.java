package com.ralrero.spectratechlib_ftp.data;

/**
 * An FTP server to download from: address, port, passive or active mode, and the login.
 */
public class Data_ftpClient {
    public String m_host;
    public int m_port;
    public boolean m_bPassiveMode;
    public String m_user;
    public String m_password;

    public Data_ftpClient(String host, int port, boolean bPassiveMode, String user, String password) {
        m_host = host;
        m_port = port;
        m_bPassiveMode = bPassiveMode;
        m_user = user;
        m_password = password;
    }
}
