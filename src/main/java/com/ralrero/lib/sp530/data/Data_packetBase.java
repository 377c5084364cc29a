/*
 * Base packet type whose getPacket overloads throw RuntimeException unless a subclass overrides
 * them.
 */
package com.ralrero.lib.sp530.data;

public class Data_packetBase {

    private static final String m_className = "Data_protocolBase";

    public byte[] getPacket() {
        throw new RuntimeException("Data_packetBase, please IMPLEMENT getPacket 1 function");
    }
    public byte[] getPacket(byte[] bKey16) {
        throw new RuntimeException("Data_packetBase, please IMPLEMENT getPacket 2 function");
    }
}
