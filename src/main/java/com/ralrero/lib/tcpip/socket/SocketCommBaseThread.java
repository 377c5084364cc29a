/*
 * Base thread that holds one Socket for subclasses to talk over; its own run only logs a message,
 * so a subclass must override run with its communication loop.
 */
package com.ralrero.lib.tcpip.socket;

import com.ralrero.lib.Logger;

import java.net.Socket;

public class SocketCommBaseThread extends Thread
{
    //////////////////////////////////////////////////////////////////////////////////// Constants, Enumerators and Structure
    private static final String m_className = "SocketCommBaseThread";

    //////////////////////////////////////////////////////////////////////////////////// Variable
    Socket m_socket;

    //////////////////////////////////////////////////////////////////////////////////// Constructor
    public SocketCommBaseThread(Socket socket)
    {
        m_socket = socket;
    }

    //////////////////////////////////////////////////////////////////////////////////// Business
    @Override
    public void run()
    {
        Logger.i(m_className, "You should add your own run function");
    }
}
