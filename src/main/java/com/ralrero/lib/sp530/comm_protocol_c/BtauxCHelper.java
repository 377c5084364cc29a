package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.ChecksumHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.constant.BufmanEnum;
import com.ralrero.lib.sp530.constant.CommConstant;

import java.io.InputStream;
import java.io.OutputStream;

/** Class to implement the BTAUX comm protocol.
 *  
 *  Note. Never call synchronized (s_btaux_inst) in synchronized (m_wakeup_inst.m_syncObj),
 *  otherwise deadlock may happen
 *   
 */
public class BtauxCHelper
{
	private static final String m_className="BtauxCHelper";	

	//-----------------------------------------------------//
	public final static byte K_BTAUX_PSOHSAR           =0x00;           //0000 0000 
	public final static byte K_BTAUX_PAsync            =0x01;           //0000 0001 
	public final static byte K_BTAUX_PMax              =0x02;           //0000 0010          
	public final static byte K_BTAUX_PFlowControl      =(byte)0x80;     //1000 0000         
	
	public final static byte K_BTAUX_TxIdle=0;  
	public final static byte K_BTAUX_TxMess=1;  
	public final static byte K_BTAUX_TxWACK=2;  
	public final static byte K_BTAUX_TxResend=3;
	
	public final static byte K_BTAUX_RxIdle=0;  
	public final static byte K_BTAUX_RxMess=1;  
	public final static byte K_BTAUX_RxRub=(byte)0xFF;

	//--------BTAUX Frames Format----------------//
	public final static byte K_BTAUX_SOH=1;
	public final static byte K_BTAUX_ACK=6;
	public final static byte K_BTAUX_WAIT=18;
	public final static byte K_BTAUX_ReTxLimit=3; 
	
	//--------RX Response bits----------------// 
	public final static byte K_BTAUX_RXRESP_SOH=(byte) 0x01; //0000 0001
	public final static byte K_BTAUX_RXRESP_ACK=(byte) 0x02; //0000 0010
	public final static byte K_BTAUX_RXRESP_WAIT=(byte) 0x04; //0000 0100
	public final static byte K_BTAUX_RXRESP_FLUSH=(byte) 0x80; //1000 0000 
	
		
	//--------Send status bits----------------//
	public final static byte K_BTAUX_SendACK=(byte) 0x01; //0000 0001 (1)  
	public final static byte K_BTAUX_SendNAK=(byte) 0x02; //0000 0010 (2)  
	public final static byte K_BTAUX_SendWAIT=(byte) 0x04; //0000 0100 (4) 
	public final static byte K_BTAUX_SendMsg = (byte) 0x08; //0000 1000 (8)
	
	public final static int K_BTAUX_RXBUF_LEN=1628; //(local setting only)
	public final static int K_BTAUX_RXBUF_OFFSET=60;
    
    private final static long MAXIMUM_IDLE_TIME_INMS = 2550;
	
	//--------Timeout default value for settings----------------//	
	public final static long TIMEOUT_TXGRP_INMS = 50;    //50ms:times between Tx data in a tx packet
	public final static long TIMEOUT_RXGAP_INMS = 20;    //20ms:times between Rx data in a rx packet
	public final static long TIMEOUT_RESPGAP_INMS = 300; //300ms:times between Tx finish to Rx reply(Rx ACK/WAIT)
	
	private T_BTAUXClass s_btaux_inst;

	private long m_lastElapsedTimeInMs;

	
	private InputStream m_is;
	private OutputStream m_os;
	private BtauxThread m_workerThread;
	
	private long m_user_txgap_time;
	private long m_user_resp_time;
	private long m_user_rxgap_time;
	
	private boolean m_bUserSkipAllEvents;
	
	protected CommCHelper.STATUS_EVENTS m_status;	
	protected CommRawCHelper m_instCommRawCHelper;
	private WakeupObjectClass m_wakeup_inst;
	private boolean m_bWakeupPending = false; //guarded by m_wakeup_inst.m_syncObj
	
	//--------static members start----------------//
	private static BtauxCHelper m_inst = null;
	public static BtauxCHelper getInstance(boolean bResetInstance)
	{
		// Dropping the reference does not stop the old instance's worker; freeInstance does that.
		if(bResetInstance == true)
			m_inst = null;
		
		return getInstance();
	}
	
	public static BtauxCHelper getInstance()
	{
		if(m_inst == null)
			m_inst = new BtauxCHelper();
		
		return m_inst;
	}
	
	public static void freeInstance()
	{
		if(m_inst != null)
		{
			m_inst.btaux_stop();
			m_inst = null;
		}
	}
	//--------static members end----------------//
	
	protected void _comm_setIO(InputStream is, OutputStream os)
	{
		m_instCommRawCHelper.setIO(is, os);
	}
	
	protected int _comm_start(InputStream is,OutputStream os)
	{
		return m_instCommRawCHelper.comm_start(is,os);
	}
	
	protected void _comm_stop()
	{
		m_instCommRawCHelper.comm_stop();
	}
	
	protected byte _comm_get_status()
	{		
		return m_instCommRawCHelper.comm_get_status();
	}

	protected boolean _comm_ssend(T_BUFClass pbuf)
	{
		boolean bWrite = m_instCommRawCHelper.comm_write(pbuf);
		if(bWrite == false)
			Logger.w(m_className, "_comm_ssend, bWrite is false, pbuf.len: " + (pbuf == null ? 0 : pbuf.d_len));
		return bWrite;
	}
	
	protected T_BUFClass _comm_sread()
	{		
		return m_instCommRawCHelper.comm_read();
	}
	
	public BtauxCHelper()
	{
		init();
		
		init_commRawCHelperInstance();
		
		m_instCommRawCHelper.addWakeupObject(m_wakeup_inst.m_syncObj);
	}
	
	private void init()
	{		
		m_wakeup_inst = new WakeupObjectClass();
		
		s_btaux_inst = new T_BTAUXClass();
		m_lastElapsedTimeInMs = System.currentTimeMillis();		
		m_is = null;
		m_os = null;		
		m_user_txgap_time = -1;
		m_user_resp_time = -1;
		m_user_rxgap_time = -1;
		
		m_bUserSkipAllEvents = false;
	}
	
	//***** set which events the dll can skip **********
		public synchronized void setUserSkipAllEvents(boolean bSetFlag)
		{
			m_bUserSkipAllEvents = bSetFlag;
			if(m_bUserSkipAllEvents == false)//Events are handled again, let's wake it up
				wakeup();
		}
			
	/**
	 * The locks are taken one after another, never nested, which keeps s_btaux_inst out of
	 * m_syncObj as the class note requires. Zeroing the timers stops the worker from blocking
	 * indefinitely again right after notifyAll.
	 */
	public synchronized void wakeup()
		{
			synchronized (s_btaux_inst)
			{
				s_btaux_inst.b_nodata_tx_tmr = 0;
				s_btaux_inst.b_nodata_rx_tmr = 0;
			}
			synchronized (m_wakeup_inst.m_syncObj)
			{
				m_bWakeupPending = true;
				m_wakeup_inst.m_syncObj.notifyAll();		
			}
		}	
	
	//--------Tools member functions start----------------//
	public byte lrc(byte[] data, int offset, int len)
	{
		// Only the low 8 bits of the LRC are kept.
		byte lrc_chksum = (byte)(ChecksumHelper.getInstance().calculateLRC(data, offset, len) & 0xFF);        
        return lrc_chksum;
	}
	//--------Tools member functions end----------------//
	
	//--------BTAUX member functions start----------------//
	protected void btaux_recv_data()
	{
		T_BUFClass pt = _comm_sread();
		if(pt == null)
			return;
		
		int w_count=pt.d_len;
		// Bytes beyond the free space left in the rx buffer are discarded from this read.
		if (w_count > s_btaux_inst.w_rcr)
			w_count = s_btaux_inst.w_rcr;
		if (w_count > 0)
		{
			System.arraycopy(pt.buf_top_getClonedData(), 0, s_btaux_inst.p_rpr.m_data, s_btaux_inst.p_rpr.m_offset, w_count);
			s_btaux_inst.p_rpr.m_offset += w_count;
			s_btaux_inst.w_rcr -= w_count;
		}
	}
	
	public boolean btaux_rxmsg_ready()
	{
		return (s_btaux_inst.p_msgptr != null);
	}
	
	public boolean btaux_txmsg_ready()
	{
		return (s_btaux_inst.p_txptr == null);
	}

	protected void btaux_send_frame()
	{
		s_btaux_inst.b_tx_state = K_BTAUX_TxMess;
		_comm_ssend(s_btaux_inst.p_txptr);
	}

	protected void btaux_send_resp()
	{
		s_btaux_inst.b_send_byte=true;
		s_btaux_inst.s_resp.d_offset = 0;
		s_btaux_inst.s_resp.d_len = 2;
		_comm_ssend(s_btaux_inst.s_resp);
	
	}

	protected synchronized void btaux_reenable_receive()
	{
		if(s_btaux_inst.p_rxptr == null)
		{
			Logger.w(m_className, "btaux_reenable_receive s_btaux_inst.p_rxptr is null");
			return;
		}
		// Receiving restarts at offset 60, with the full 1628 bytes free.
		s_btaux_inst.p_rxptr.d_offset = K_BTAUX_RXBUF_OFFSET;
		s_btaux_inst.w_rxlen = K_BTAUX_RXBUF_LEN;
		s_btaux_inst.p_rpr.setBufferPointer(s_btaux_inst.p_rxptr.s_buf, s_btaux_inst.p_rxptr.d_offset);
		s_btaux_inst.w_rcr = s_btaux_inst.w_rxlen;
	}	
	
	protected void btaux_receive_frame()
	{
		s_btaux_inst.b_rx_state = K_BTAUX_RxMess;
		btaux_reenable_receive();
	}	
	
	protected void btaux_encapsulate_SOHSAR(T_BUFClass pt)
	{
		// Bit 0 of the sequence byte is always set here and bit 1 flips; the receiver hands a
		// message up only when bit 0 of the stored sequence is set. After btaux_write clears the
		// low two bits, bit 1 always ends up set, e.g. 0x00 becomes 0x04, then 0x06, then 0x07.
		s_btaux_inst.b_txseq ^= 0x02;
		s_btaux_inst.b_txseq |= 0x01;

		int msglen = pt.d_len;
		
		// The checksum goes in the byte right after the payload, so the buffer grows by one byte
		// when the payload ends exactly at the array end.
		if (pt.s_buf.length == pt.d_offset + msglen)//there is no Tx tail space for the checksum, so enlarge pt.s_buf
			pt.add2tail_sbuf(new byte[1]);
		// The caller must leave at least 4 bytes of headroom before d_offset, because the header
		// is written in place in front of the payload.
		pt.d_offset -= 4;//4: header(1byte), len(2byte), seq(1byte)		

		int chksum_index = pt.d_offset + msglen + 4;
		int internalIndex = 0;
		int offseted_index = pt.d_offset;
		pt.s_buf[offseted_index+internalIndex] = (byte) K_BTAUX_SOH;
		internalIndex++;
		pt.s_buf[offseted_index+internalIndex] = (byte)((msglen>>8) & 0xFF);
		internalIndex++;
		pt.s_buf[offseted_index+internalIndex] = (byte)(msglen & 0xFF);
		internalIndex++;
		pt.s_buf[offseted_index+internalIndex] = s_btaux_inst.b_txseq;
		internalIndex++;
		//internalIndex is 4 at this point
		byte chksum = lrc(pt.s_buf, offseted_index+1, msglen+3);//+3, msg'sequence is included when in chksum calculation, but CHKSUM excluded.
		pt.s_buf[chksum_index] = chksum;
		msglen+=5;//header, len, seq, msg, chksum, =5 add chksum and header len
		pt.d_len = msglen;
	}
	
	protected synchronized byte btaux_decode_recv_data()
	{
		byte response=0;
		int msg_size=0;
		int offset_adjust=0;
		int len_adjust=0;
		int offset=0;
				
		while (s_btaux_inst.p_rxptr.d_len > 0)
		{
			int recv_data_len=0;
			
			byte[] byData = s_btaux_inst.p_rxptr.buf_top_getClonedData();
			byte curdata = byData[0];
			switch (curdata)
			{
				case K_BTAUX_SOH:// 1 Start of heading
					recv_data_len=5;				
					// Only one SOH frame is accepted per pass. A second SOH, or fewer than 5
					// bytes, stops decoding and leaves those bytes in the buffer.
					if ((response & K_BTAUX_RXRESP_SOH) != 0 || s_btaux_inst.p_rxptr.d_len<recv_data_len)
					{
						recv_data_len=0;
						break;                                
					}
					byte hb = (byte)(byData[1] & 0xFF);
					byte lb = (byte)(byData[2] & 0xFF);
					
					// The frame length is the 16-bit big-endian payload length plus 5 overhead
					// bytes (SOH, two length bytes, seq, checksum).
					recv_data_len += (int)((hb & 0xFF) * 256 + (lb & 0xFF));
					msg_size = recv_data_len;//frame size: header, len, seq, msg and chksum
					offset = s_btaux_inst.p_rxptr.d_offset;
					// An oversized length flushes everything that is buffered, because no frame
					// boundary can be trusted after it.
					if(msg_size > K_BTAUX_RXBUF_LEN)
					{
						recv_data_len=s_btaux_inst.p_rxptr.d_len;
						response= (byte)(response | K_BTAUX_RXRESP_FLUSH);
                        Logger.w(m_className, "btaux_decode_recv_data, len err");
						break;
					}
					else if (s_btaux_inst.p_rxptr.d_len >= recv_data_len)
					{						
						// The check spans the length bytes through the received checksum byte. A
						// valid frame yields 0.
						byte chksum = lrc(byData, 1, recv_data_len-1);
                   		if (chksum == 0)
                   		{
	                   		byte lastseq = (byte) ((s_btaux_inst.b_rxseq ^ byData[3]) & 0xFF);
                           	// An ACK is queued for every frame with a good checksum, including
                           	// duplicates, so the peer stops resending.
                           	s_btaux_inst.b_send_status |= K_BTAUX_SendACK;
                           	// A frame with the same sequence as the last accepted one is a
                           	// duplicate and is flushed. After a WAIT, b_rxvalid false lets the
                           	// same sequence through again.
                           	if ((lastseq != 0) || (s_btaux_inst.b_rxvalid==false))
                            {
                            	s_btaux_inst.b_rxvalid = true;
                                s_btaux_inst.b_rxseq = byData[3];                                        
                                // Setup msg block
								offset_adjust=4;// K_BTAUX_HDRLEN;
								len_adjust=5;// K_BTAUX_OVERHEAD;
								response= (byte)(response | K_BTAUX_RXRESP_SOH);//1;

                            }
                            else
                            {
                            	response= (byte)(response | K_BTAUX_RXRESP_FLUSH);                            
                            }
                   		}
                   		else
                        {                                    
                        	response= (byte)(response | K_BTAUX_RXRESP_FLUSH);                                    
                        }
						break;
                    }
					recv_data_len=0;//frame not complete yet, wait for more data
				break;

				case K_BTAUX_WAIT:                 // 12H
				case K_BTAUX_ACK:
					recv_data_len=2;                   //Simple response reply
					// ACK and WAIT are two bytes. They count only when the second byte equals the
					// current b_txseq; otherwise they are consumed and ignored.
					if (s_btaux_inst.p_rxptr.d_len >= recv_data_len)
					{
						if (byData[0] == K_BTAUX_ACK) 
						{
							int d = (s_btaux_inst.b_txseq ^ byData[1]);
							if (d == 0)
								response = (byte)(response | K_BTAUX_RXRESP_ACK);
						}
						else if (byData[0] == K_BTAUX_WAIT) 
						{
							int d = (s_btaux_inst.b_txseq ^ byData[1]);
							if (d == 0)
								response = (byte)(response | K_BTAUX_RXRESP_WAIT);
						} 
					}
					else
						recv_data_len = 0;
				break;

				default:
					// Any unknown lead byte discards the whole rest of the buffer.
					recv_data_len=s_btaux_inst.p_rxptr.d_len;//Discard all data
					response = (byte)(response | K_BTAUX_RXRESP_FLUSH);
			break;
		}
		if (recv_data_len==0)//No more data, done with decoding        
			break;
       		s_btaux_inst.p_rxptr.d_offset += recv_data_len;//remove (ACK) or (msg header, len, seq & cksum)
       		s_btaux_inst.p_rxptr.d_len -= recv_data_len;
       }

        // On success, the buffer window is narrowed to the payload only, skipping the 4 header
        // bytes and dropping the checksum.
        if ((response & K_BTAUX_RXRESP_SOH)!=0)
        {
            // Recalculate rx control parameters
            s_btaux_inst.p_rxptr.d_offset=offset + offset_adjust;
            s_btaux_inst.p_rxptr.d_len=msg_size-len_adjust;//23=28-5
        }
        return (response);
	}

	protected void btaux_recv_ack()
	{
		s_btaux_inst.b_tx_state = K_BTAUX_TxIdle;
		s_btaux_inst.p_txptr = null;
	}
	
	protected void btaux_recv_wait()
	{
		// the device is busy, not deaf: resending starts a fresh retry count
		s_btaux_inst.b_retx_cnt = s_btaux_inst.b_retry_limit;
		s_btaux_inst.b_send_status |= K_BTAUX_SendMsg;
		s_btaux_inst.b_tx_state = K_BTAUX_TxResend;
	}
	
	private void btaux_10ms()
	{
		boolean bRxMsgReady;
		int w_chars;
		
		btaux_recv_data();//conditional
		w_chars = s_btaux_inst.w_rcr;

		if (s_btaux_inst.w_rxlen != w_chars)
		{
			s_btaux_inst.w_rxlen = w_chars;
			s_btaux_inst.b_rx_idle_tmr = 0; //restart gap timer when data received from serial
		}
		
		if(K_BTAUX_RXBUF_LEN != s_btaux_inst.w_rxlen)
		{
			synchronized (s_btaux_inst)
			{
				//If there is traffic in L3 (once RX have data in L2),
				//then the W_NODATA_RX_tmr will be set to zero and then restart again.
				//If there is no traffic in L3, then the W_NODATA_RX_tmr will not be set to zero in L2 layer.
				s_btaux_inst.b_nodata_rx_tmr = 0;
			}
		}
		
		if (K_BTAUX_RXBUF_LEN == s_btaux_inst.w_rxlen && s_btaux_inst.b_rx_state != K_BTAUX_RxRub)
		{
			s_btaux_inst.b_rx_idle_tmr = 0;//If data received in Rx engine, set b_rx_idle_tmr to idle 
		}
		if(s_btaux_inst.b_protocol == 0)
		{
			// Decoding runs only on a tick where new bytes arrived, since the gap timer is zeroed
			// then and grows by 10 on every other tick.
			if ((s_btaux_inst.b_rx_state == K_BTAUX_RxMess) && (0 == s_btaux_inst.b_rx_idle_tmr) && (K_BTAUX_RXBUF_LEN != s_btaux_inst.w_rxlen))//Only process if there is data received and b_rx_idle_tmr is 0
			{
				// After re-enable, d_offset is 60, so this gives the bytes received so far. For
				// example, 30 bytes leave w_rxlen at 1598, and 1688 - 1598 - 60 = 30. Frames
				// already consumed have moved d_offset on, so they are excluded.
				s_btaux_inst.p_rxptr.d_len = (K_BTAUX_RXBUF_LEN + K_BTAUX_RXBUF_OFFSET) - s_btaux_inst.w_rxlen - s_btaux_inst.p_rxptr.d_offset;
				byte rxcheck = btaux_decode_recv_data();

				if (s_btaux_inst.b_tx_state == K_BTAUX_TxWACK)
				{
					if ((rxcheck & K_BTAUX_RXRESP_WAIT) != 0)
					{
						btaux_recv_wait();
					}
					else if ((rxcheck & K_BTAUX_RXRESP_ACK) != 0)
					{
						btaux_recv_ack();
					}
				}

				if ((rxcheck & K_BTAUX_RXRESP_SOH) != 0)// if data is good      
				{
					// Sets the 2550 ms idle value so the gap check below fires on this same tick
					// and hands the payload on. This depends on b_rx_gap being below
					// MAXIMUM_IDLE_TIME_INMS. w_rxlen is chosen so that LEN - w_rxlen equals the
					// payload length again.
					s_btaux_inst.w_rxlen = K_BTAUX_RXBUF_LEN - s_btaux_inst.p_rxptr.d_len;//no need to reset w_rcr because btaux_reenable_receive will do                       
                    s_btaux_inst.b_rx_idle_tmr=MAXIMUM_IDLE_TIME_INMS;
				}
				else if ((rxcheck & K_BTAUX_RXRESP_FLUSH) != 0)// if data is not good        
				{
					// With w_rxlen at full length the computed d_len is 0, so the gap check below
					// re-arms the receiver and drops the bytes.
					s_btaux_inst.w_rxlen = K_BTAUX_RXBUF_LEN;    //no need to reset w_rcr because btaux_reenable_receive will do                       
                    s_btaux_inst.b_rx_idle_tmr = MAXIMUM_IDLE_TIME_INMS;
				}
			}
			else if (s_btaux_inst.b_rx_idle_tmr > s_btaux_inst.b_rx_gap)
			{
				// In SOHSAR mode, an incomplete frame that goes quiet longer than the rx gap is
				// dropped rather than handed on.
				s_btaux_inst.w_rxlen = K_BTAUX_RXBUF_LEN;//Reset RX buffer if reach idle time
			}
		}
		boolean recv = false;			

		if ((s_btaux_inst.b_rx_idle_tmr > s_btaux_inst.b_rx_gap) || (s_btaux_inst.w_rxlen == 0))
		{
			// w_rxlen 0 means the buffer filled completely. Its contents are discarded and the
			// receiver is re-armed.
			if (s_btaux_inst.w_rxlen == 0)
			{
				s_btaux_inst.b_rx_state = K_BTAUX_RxRub;
				btaux_reenable_receive();
				s_btaux_inst.b_rx_idle_tmr = 0;//onlyif reset the Rx buffer that will reset the b_rx_idle_tmr to idle
			}
			else
			{
				if (s_btaux_inst.b_rx_state == K_BTAUX_RxMess)
				{
					if(s_btaux_inst.p_rxptr == null)
					{
						Logger.w(m_className, "btaux_10ms, s_btaux_inst.p_rxptr is null");
					}
					else
					{
						// In async mode this is reached without decoding, so whatever arrived
						// before the gap expired becomes one message.
						s_btaux_inst.p_rxptr.d_len = K_BTAUX_RXBUF_LEN - s_btaux_inst.w_rxlen;
						if (s_btaux_inst.p_rxptr.d_len > 0)
						{					
							recv = true;
						}
						else
						{
							btaux_receive_frame();//lpm
						}
					}
				}
				else
				{
					btaux_receive_frame();
				}				
			}
		}

		// TX Intervals
		if (s_btaux_inst.b_tx_state == K_BTAUX_TxMess)
		{
			s_btaux_inst.b_tx_resp_tmr = 0;//only if send Tx the B_tx_resp_tmr to idle(except ACK packet, which will be sent from timer interval check)
		}
		
		if ((s_btaux_inst.b_tx_state==K_BTAUX_TxMess) || s_btaux_inst.b_send_byte)//If there is Tx Message or other status to respond
        {
            s_btaux_inst.b_tx_idle_tmr = 0;//only if send Tx the b_tx_idle_tmr to idle 
            if ((_comm_get_status() & CommConstant.K_LinkTxRdy) != 0)
	        {
                // A pending 2-byte reply is treated as the write that just completed, so frame
                // state advances on a later tick.
                if (s_btaux_inst.b_send_byte)
                {
                	s_btaux_inst.b_send_byte = false;
                }
                else
                {
                	// Async frames expect no ACK, so the tx slot frees as soon as the link reports
                	// it is ready.
                	if((s_btaux_inst.b_protocol & 0xFF) >= K_BTAUX_PAsync)//no ACK is awaited for this protocol, so the frame is done once sent
					{
						s_btaux_inst.b_tx_state = K_BTAUX_TxIdle;
						s_btaux_inst.p_txptr = null;
					}
                	else
                		s_btaux_inst.b_tx_state = K_BTAUX_TxWACK;
				}
	        }
        }

		// Every timer grows by 10 per tick and stops at 2550. When all four tracked timers reach
		// it, the main thread blocks until woken.
		if (s_btaux_inst.b_tx_idle_tmr < MAXIMUM_IDLE_TIME_INMS)
		{
			s_btaux_inst.b_tx_idle_tmr+=10;//10ms will call btaux_10ms() for ones
		}
		
		if(s_btaux_inst.b_tx_resp_tmr < MAXIMUM_IDLE_TIME_INMS)
		{
			s_btaux_inst.b_tx_resp_tmr+=10;//10ms will call btaux_10ms() for ones
		}

		if(s_btaux_inst.b_rx_idle_tmr < MAXIMUM_IDLE_TIME_INMS)
        {
            s_btaux_inst.b_rx_idle_tmr+=10;
        }

		if (s_btaux_inst.b_nodata_tx_tmr < MAXIMUM_IDLE_TIME_INMS)
		{
			s_btaux_inst.b_nodata_tx_tmr+=10;
		}
		
		if (s_btaux_inst.b_nodata_rx_tmr < MAXIMUM_IDLE_TIME_INMS)
		{
			s_btaux_inst.b_nodata_rx_tmr+=10;
		}
		
		if(true == recv)
		{			
            // if rx message is ready
			if((s_btaux_inst.b_protocol & 0xFF) < K_BTAUX_PAsync)//K_BTAUX_PAsync=0x01
			{
				if (false == btaux_rxmsg_ready()) //(s_btaux_inst.b_rxseq & 0x01)==1 means Rx non-duplicated packet
	            {        
	                if ((s_btaux_inst.b_rxseq & 0x01)!=0)
                    {
                        // setup to read the message
                        s_btaux_inst.p_msgptr = s_btaux_inst.p_rxptr;  
						
    					int buff_size = BufmanEnum.buf_size_list.K_DoubleBuf.toInt();
    					s_btaux_inst.p_rxptr = new T_BUFClass(buff_size);	//we need a new buffer to hold re-enable rx data
                    }
	            }
	            else    //rxmsg is occupied, trigger TRY AGAIN NOW!
	            {
					// The reader has not taken the previous message, so a WAIT is sent and this
					// frame is not kept.
					s_btaux_inst.b_send_status |= K_BTAUX_SendWAIT;
	            	s_btaux_inst.b_rxvalid = false;//Set rxvalid to false, so it will accept the same packet again when the message is not occupied
	            }
			}
			else
			{
				// In async mode, data that arrives while a message is still unread is dropped when
				// the receiver re-arms below.
				if (false == btaux_rxmsg_ready()) 
	            {		            	
                    s_btaux_inst.p_msgptr = s_btaux_inst.p_rxptr;
                    int buff_size = BufmanEnum.buf_size_list.K_DoubleBuf.toInt();
					s_btaux_inst.p_rxptr = new T_BUFClass(buff_size);			            
	            }
			}

			btaux_receive_frame();
		}

		if((s_btaux_inst.b_protocol & 0xFF) < K_BTAUX_PAsync)//K_BTAUX_PAsync=0x01
		{
			bRxMsgReady = btaux_txmsg_ready();
			// if W_RESP_GAP_tmr>TIMEOUT_RESPGAP and a tx message is still pending
			if (s_btaux_inst.b_tx_resp_tmr>s_btaux_inst.b_resp_gap && !bRxMsgReady)
			{
				s_btaux_inst.b_send_status |= K_BTAUX_SendMsg;
			}
		}
		
		// Transmit data which needed to be send
		if (s_btaux_inst.b_tx_idle_tmr>s_btaux_inst.b_tx_gap)//This check is to make sure the tx gap idle time has passed before sending
		{
			// if an ACK or WAIT response is pending
			if ((s_btaux_inst.b_send_status & 0x05) != 0)
			{
				s_btaux_inst.b_tx_idle_tmr = 0;//restart b_tx_idle_tmr so send operation wont conflict within the tx gap
				byte rx_resp;
				if ((s_btaux_inst.b_send_status & K_BTAUX_SendWAIT) != 0)
				{
					rx_resp = K_BTAUX_WAIT;
				}
				else
				{
					rx_resp = K_BTAUX_ACK;
				}
				s_btaux_inst.s_resp.s_buf[0] = (byte) (rx_resp & 0xFF);
				s_btaux_inst.s_resp.s_buf[1] = s_btaux_inst.b_rxseq;
				btaux_send_resp();
				// Only a pending frame send survives; the response flags are cleared once the
				// reply is queued.
				s_btaux_inst.b_send_status &= K_BTAUX_SendMsg; //0000 1000, keep the send message
			}
			else if ((s_btaux_inst.b_send_status & K_BTAUX_SendMsg) != 0)
			{
				// has something for transmission operation
				if(s_btaux_inst.b_tx_state == K_BTAUX_TxIdle)
                {
                    s_btaux_inst.b_retx_cnt = s_btaux_inst.b_retry_limit;
                }
                else
                {
                    // the frame is dropped once its retries are used up
                    if ((--s_btaux_inst.b_retx_cnt) == 0)
                    {
                    	s_btaux_inst.b_send_status = 0;                        
                    	s_btaux_inst.p_txptr = null;                        
                    }
                }
				

				if ((s_btaux_inst.b_send_status & K_BTAUX_SendMsg) != 0)
				{
					s_btaux_inst.b_tx_idle_tmr=0;
					s_btaux_inst.b_tx_resp_tmr=0;
					btaux_send_frame();
				}
				s_btaux_inst.b_send_status=0;
			}

		}
	}	
	
    public synchronized boolean btaux_write(T_BUFClass pt)  
	{    
    	// Wakes the worker first so the queued frame is sent within a tick even from the idle
    	// wait.
    	wakeup();
    	// Only one frame can be pending. This returns false until it is acknowledged, or in async
    	// mode sent.
    	if (false == btaux_txmsg_ready())
    	{
    		Logger.w(m_className, "btaux_write, bTxmsgRdy is false");
    		return false;
    	}
    	if(s_btaux_inst.b_protocol == 0)
		{
			// K_BTAUX_SOH (SOHSAR) protocol
			s_btaux_inst.b_txseq &= 0x03 ^ 0xFF;
			s_btaux_inst.b_txseq += 0x04;   

			btaux_encapsulate_SOHSAR(pt);
		}
    	
    	s_btaux_inst.p_txptr = pt;
		s_btaux_inst.b_send_status |= K_BTAUX_SendMsg;
		// TxIdle makes the next send load a fresh retry count.
		s_btaux_inst.b_tx_state = K_BTAUX_TxIdle;
		return true;
	}	
	
    /**
     * Hands over ownership of the message buffer. Returns null when none is waiting, and a second
     * call returns null until another message arrives.
     */
    public synchronized T_BUFClass btaux_read() 
	{
		T_BUFClass pc=null;
		boolean bRxMsgReadyCheck = btaux_rxmsg_ready();
		if (bRxMsgReadyCheck)
		{
			pc = s_btaux_inst.p_msgptr;
			s_btaux_inst.p_msgptr = null;
		}		
		return pc;
	}
    
    public synchronized byte btaux_get_status() {
		// Exist and online are always reported; only the Tx and Rx ready bits vary.
		byte linkstatus = (byte) (CommConstant.K_LinkExist | CommConstant.K_LinkOnLine);
		if (btaux_txmsg_ready())
		{
			linkstatus |= CommConstant.K_LinkTxRdy;
		}

		if (btaux_rxmsg_ready() )
		{
			linkstatus |= CommConstant.K_LinkRxRdy;
		}
        return linkstatus;
	}

	/* Reset BTAUX state machines */
	public void btaux_reset()
	{
		synchronized (s_btaux_inst)
		{
			s_btaux_inst.b_tx_state = K_BTAUX_TxIdle;
			s_btaux_inst.b_rx_state = K_BTAUX_RxIdle;
			s_btaux_inst.b_send_status = 0;
			s_btaux_inst.b_rxvalid = false;
			s_btaux_inst.b_send_byte = false;
			s_btaux_inst.p_msgptr = null;
			s_btaux_inst.b_nodata_rx_tmr = 0;
			s_btaux_inst.b_nodata_tx_tmr = 0;
		}
	}

	protected void btaux_close()
	{
		Logger.v(m_className, "btaux_close called");
		_comm_stop();

		synchronized (s_btaux_inst)
	    {
			s_btaux_inst.p_txptr = null;
			s_btaux_inst.p_rxptr = null;
			s_btaux_inst.p_msgptr = null;
	    }
    }
    
    public void set_AUX_TXGAP_TIME(long val)
    {
    	Logger.i(m_className, "set_AUX_TXGAP_TIME, val: " + val);
    	
    	m_user_txgap_time = val;
    	synchronized (s_btaux_inst)
	    {
    		s_btaux_inst.b_tx_gap = timer_timeout(m_user_txgap_time);
	    }	
    }
    
    public void set_AUX_RESP_TIME(long val)
    {
    	Logger.i(m_className, "set_AUX_RESP_TIME, val: " + val);
    	
    	m_user_resp_time = val;
    	synchronized (s_btaux_inst)
	    {
    		s_btaux_inst.b_resp_gap = timer_timeout(m_user_resp_time);
	    }
    }
    
    public void set_AUX_RXGAP_TIME(long val)
    {
    	Logger.i(m_className, "set_AUX_RXGAP_TIME, val: " + val);
    	
    	m_user_rxgap_time = val;
    	synchronized (s_btaux_inst)
	    {
    		s_btaux_inst.b_rx_gap = timer_timeout(m_user_rxgap_time);
	    }
    }
    
    private long get_AUX_TXGAP_TIME()
    {
    	return m_user_txgap_time;
    }
    
    private long get_AUX_RESP_TIME()
    {
    	return m_user_resp_time;
    }
    
    private long get_AUX_RXGAP_TIME()
    {
    	return m_user_rxgap_time;
    }
    
    public void setProtocolType(int nProtocol)
    {
    	s_btaux_inst.b_protocol = (byte) (nProtocol & 0xFF);
    }

	protected boolean btaux_open(int nProtocol)
	{
        boolean bRet = true;        
        
        s_btaux_inst.b_protocol = (byte) (nProtocol & 0xFF);	
        
        s_btaux_inst.b_retry_limit = K_BTAUX_ReTxLimit;//set to default 3

        s_btaux_inst.b_txseq = 0;
        s_btaux_inst.b_rxseq = 0;  
        
        s_btaux_inst.b_rx_gap = timer_timeout(TIMEOUT_RXGAP_INMS);
        s_btaux_inst.b_resp_gap = timer_timeout(TIMEOUT_RESPGAP_INMS);
        s_btaux_inst.b_tx_gap =  timer_timeout(TIMEOUT_TXGRP_INMS);
        
        switch (s_btaux_inst.b_protocol)
        {
            // SOHSAR widens the rx and response gaps to 1000 ms. Async keeps the 20/300/50 ms
            // defaults. Any other protocol value makes btaux_open fail.
            case K_BTAUX_PSOHSAR:
            	s_btaux_inst.b_rx_gap = timer_timeout(1000);
            	s_btaux_inst.b_resp_gap = timer_timeout(1000);
                break;
            case K_BTAUX_PAsync:
                break;
            default:
            	return false;
        }
                 
        // Only positive values set by the user override the protocol defaults.
        if (m_user_rxgap_time > 0)
        {
        	s_btaux_inst.b_rx_gap = timer_timeout(m_user_rxgap_time);
        }
        
        if (m_user_resp_time > 0)
        {
        	s_btaux_inst.b_resp_gap = timer_timeout(m_user_resp_time);
        }
        
        if (m_user_txgap_time > 0)
        {
        	s_btaux_inst.b_tx_gap = timer_timeout(m_user_txgap_time);
        }
        
        if (s_btaux_inst.b_retry_limit == 0)
        {
        	s_btaux_inst.b_retry_limit = 1;
        }
        
        if (bRet && comm_start()<0)
        {
        	bRet=false;
        }  
        
        if (bRet)
        {
        	int buff_size = BufmanEnum.buf_size_list.K_DoubleBuf.toInt();
        	s_btaux_inst.p_rxptr = new T_BUFClass(buff_size);	
            
            // The rx buffer must exist before btaux_receive_frame, which logs and returns when
            // p_rxptr is null.
            btaux_reset();               // Reset all Rx/Tx state to begin state.                               
            btaux_receive_frame();       // Force a Rx receive.            
        }
        else
        {
           	btaux_close();        	
        }

        return bRet;
	}
	
	protected long btaux_get_elapsed_time()
	{
		long curTime = System.currentTimeMillis();
		long elapsedMs = (m_lastElapsedTimeInMs > -1) ? (curTime - m_lastElapsedTimeInMs) : 0;
		m_lastElapsedTimeInMs = curTime;
		return elapsedMs;
	}
	
	protected long btaux_get_elapsed_time_in10Ms()
	{
		double dRet = (double)btaux_get_elapsed_time() / 10.0;
		long nElapsed = (long)Math.floor(dRet);
		return nElapsed;
	}
	
	//--------BTAUX member functions end----------------//
	
	public void setIO(InputStream i,OutputStream o)
	{
		m_is = i;
		m_os = o;
		_comm_setIO(i,o);
	}
	
	//--------AUX Thread start----------------//
	protected CommCHelper.STATUS_EVENTS myThreadSleep(long mSec)
	{
		CommCHelper.STATUS_EVENTS eventStatus = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;
		try
		{
			Thread.sleep(mSec);
		}
		catch(InterruptedException ex_ie)
		{
			Logger.e(m_className, "myThreadSleep, ex_ie: " + ex_ie.toString());
			eventStatus = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
		}

		return eventStatus;
	}
	
	//myThreadWait: timeout should be > 0. If timeout = 0, the wait period is forever.
	protected CommCHelper.STATUS_EVENTS myThreadWait(long timeout)
	{
		CommCHelper.STATUS_EVENTS eventStatus = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;
		try
		{
			synchronized (m_wakeup_inst.m_syncObj)
			{
				m_wakeup_inst.m_syncObj.wait(timeout);
			}
		}
		catch(InterruptedException ex_ie)
		{
			Logger.e(m_className, "myThreadWait, ex_ie: " + ex_ie.toString());
			eventStatus = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
		}
		return eventStatus;
	}
	
	protected void waitForMultipleEvents(long dwMilliseconds)
	{
		if(m_workerThread == null || m_workerThread.m_bCancel == true || m_workerThread.isInterrupted())
		{
			m_status = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
			return;
		}
		
		// An interrupted wait on the previous pass turns into thread exit here.
		if(m_status == CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL)
		{
			m_status = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
			return;
		}
		
		if(m_bUserSkipAllEvents)
		{
			m_status = CommCHelper.STATUS_EVENTS.EVENT_USER_SKIPALLEVENTS;
			return;
		}
		
		m_status = myThreadWait(dwMilliseconds);
	}
	
	//**** Support other objects' wakeup events ****
	public boolean addWakeupObject(Object obj)
	{
		return m_wakeup_inst.addWakeupObject(obj);
	}

	public boolean removeWakeupObject(Object obj)
	{
		return m_wakeup_inst.removeWakeupObject(obj);
	}	
	
	public void removeAllWakeupObjects()
	{
		m_wakeup_inst.removeAllWakeupObjects();
	}	
	
	protected int btaux_run_main_thread()
	{
		Logger.i(m_className,"Start BTAUX");

		while(true)
		{
			if(m_workerThread == null || m_workerThread.m_bCancel == true || m_workerThread.isInterrupted())
				break;
			//Note:
			//During traffic is idle, will set timer and set this thread in wait, and do not call btaux_10ms()
			//When other threads sends data to major thread, then wakeup major thread, so that btaux_10ms() will be called to check if any data is to transmit to peer

			//because myThreadWait's timeout dwMilliseconds should be > 0, so we need to manually check for wakeupobjects, and set dwMilliseconds as 10 here
			waitForMultipleEvents(10);
			
			if(m_status == CommCHelper.STATUS_EVENTS.EVENT_FAIL)
			{
				Logger.e(m_className,"btaux_run_main_thread, waitForIOEvents ERROR");
				break;
			}
			else if(m_status == CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT)
			{
				Logger.i(m_className,"btaux_run_main_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
				break;
			}
			else if(m_status == CommCHelper.STATUS_EVENTS.EVENT_USER_SKIPALLEVENTS)
			{
				try
				{
					Logger.i(m_className,"btaux_run_main_thread, EVENT_USER_SKIPALLEVENTS, bWaitInfinity is TRUE");
					synchronized (m_wakeup_inst.m_syncObj)
					{
						m_wakeup_inst.m_syncObj.wait(); //Wait until woken up
					}
				}
				catch(InterruptedException ex_ie)
				{
					Logger.e(m_className,"btaux_run_main_thread, EVENT_USER_SKIPALLEVENTS, thread wait, ex_ie: " + ex_ie.toString());
					m_status = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
				}
				// Resets the elapsed-time baseline so the time spent blocked is not replayed as
				// steps.
				btaux_get_elapsed_time_in10Ms();	//To get the amount of time passed since the thread sleep started
				continue;					
			}
			
			long nCurElapsedTime10Ms = 0;
			boolean bWaitInfinity = false;
			synchronized (s_btaux_inst)
			{
				// This blocks only when every tx and no-data timer has reached its 2550 ms cap;
				// wakeup() zeroes the no-data timers to prevent it.
				bWaitInfinity =(s_btaux_inst.b_tx_idle_tmr == MAXIMUM_IDLE_TIME_INMS && s_btaux_inst.b_tx_resp_tmr == MAXIMUM_IDLE_TIME_INMS && s_btaux_inst.b_nodata_tx_tmr == MAXIMUM_IDLE_TIME_INMS && s_btaux_inst.b_nodata_rx_tmr == MAXIMUM_IDLE_TIME_INMS);
			}			
			
			if(bWaitInfinity)
			{
				Logger.i(m_className,"btaux_run_main_thread, traffic idle, bWaitInfinity is TRUE");
				synchronized (s_btaux_inst)
				{
					s_btaux_inst.b_tx_idle_tmr = 0;
					s_btaux_inst.b_tx_resp_tmr = 0;
					s_btaux_inst.b_rx_idle_tmr = 0;
					s_btaux_inst.b_nodata_tx_tmr = 0;
					s_btaux_inst.b_nodata_rx_tmr = 0;
				}				
				try
				{
					synchronized (m_wakeup_inst.m_syncObj)
					{
						if (!m_bWakeupPending)
							m_wakeup_inst.m_syncObj.wait(); //Wait until woken up
						m_bWakeupPending = false;
					}
				}
				catch(InterruptedException ex_ie)
				{
					Logger.e(m_className,"btaux_run_main_thread, thread wait, ex_ie: " + ex_ie.toString());
					m_status = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
				}	
				// The time spent idle is discarded, and exactly one step runs after the wakeup.
				btaux_get_elapsed_time_in10Ms();
				nCurElapsedTime10Ms = 1;
				Logger.i(m_className,"btaux_run_main_thread, traffic idle, WAKEUP");
			}
			else
			{
				nCurElapsedTime10Ms = btaux_get_elapsed_time_in10Ms();	//To get the amount of time passed since the thread sleep started
			}
			
	        m_wakeup_inst.wakeupObjects();
			
			// One step runs per whole 10 ms elapsed, and the remainder is lost: 27 ms runs 2 steps
			// and drops 7 ms. When under 10 ms have passed, no step runs.
			for (int i = 0; i < nCurElapsedTime10Ms; i++)//run one btaux_10ms() step per elapsed 10ms
			{						
				btaux_10ms();
			}	
		}
		
		Logger.i(m_className,"Stop BTAUX");
		
		return 0;				
	}
	//--------AUX Thread end----------------//
	
	//----Protocol Functions of Java to override for different platforms:start----//
	protected void init_commRawCHelperInstance()
	{
		m_instCommRawCHelper = new CommRawCHelper();
	}
	
	protected void comm_setIO()
	{
		_comm_setIO(m_is,m_os);
	}
	
	protected int comm_start()
	{
		return _comm_start(m_is,m_os);
	}
	//----Protocol Functions of Java to override for different platforms:end----//
	
	public int btaux_start(InputStream i,OutputStream o)
	{
		return btaux_start(i, o, 0); // K_BTAUX_PSOHSAR 0x00, 0 indicates BTAUX variation
	}
	
	public int btaux_start(InputStream i,OutputStream o, int nProtocol)
	{
		setIO(i,o);
		return btaux_start_baseCommon(nProtocol);
	}
	
	protected int btaux_start_baseCommon(int nProtocol) 
	{
		if(m_workerThread != null)
		{		
			// The worker is cancelled and given 50 ms to leave before the shared state is reset.
			safeCancelThread();//a previous thread may still be running, so cancel it first
			myThreadSleep(50);//waiting for cancel thread;
		}
		
		s_btaux_inst.reset();
		m_lastElapsedTimeInMs = System.currentTimeMillis();		
		m_status = CommCHelper.STATUS_EVENTS.EVENT_UNKOWN;
		    
		if (!btaux_open(nProtocol)) // K_BTAUX_PSOHSAR 0x00, 0 indicates BTAUX variation
		{
			btaux_stop();
			return -1;
		}
		
		m_workerThread = new BtauxThread();
		m_workerThread.start();
		return 0;
	}

	public void btaux_stop()
	{
		Logger.v(m_className, "btaux_stop called");
		safeCancelThread();
		btaux_close();
		m_instCommRawCHelper.comm_stop();
	}
	
	private synchronized void safeCancelThread()
	{
		if(m_workerThread != null)
		{
			Logger.v(m_className, "safeCancelThread called");
			m_workerThread.cancel();
			m_workerThread = null;
		}
	}
	//--------AUX Thread end----------------//	
	
	//private member methods

	private long timer_timeout(long tms)
	{
		return tms;
	}
	
	private class BtauxThread extends Thread
	{
		protected volatile boolean m_bCancel = false;		
		protected boolean m_bQuitReadBTStream = false;
		protected boolean m_bQuitWriteBTStream = false;
		
	    public BtauxThread()
	    {
	    }

   		public void run()
   		{		
    		try
    		{
    			btaux_run_main_thread();
    		}
			catch(Exception exMain)
    		{
    			Logger.w(m_className, "run, main exception: " + exMain.toString());
    		}
    	}

    	public void cancel()
    	{		
    		m_bCancel = true;    		
    		// safeCancelThread calls this before clearing m_workerThread, so the field still
    		// points at this thread. The interrupt breaks a pending wait or sleep.
    		m_workerThread.interrupt();//because BTAUX will use thread.wait or thread.sleep, so here use interrupt to quit the thread
    		m_bQuitReadBTStream = true;
    		m_bQuitWriteBTStream = true;
    	}    	
	}
}
