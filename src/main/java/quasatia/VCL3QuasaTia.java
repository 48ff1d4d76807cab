/*
 * Wraps a control-socket connection to a display engine and turns device queries and signal-window
 * commands into request frames. Each public command builds a payload of command ID, payload length
 * and fields with the insert helpers, then passes it to SendAndGetData or Signal_SendAndGetData.
 * Those two methods prepend a routing header, exchange the frame through stu_vec.process, check
 * the status and echoed command in the reply, and strip the reply header so callers read payload
 * bytes from index 0. The connection is opened in the constructor, so a call to ProcessCancel ends
 * its use.
 */
package quasatia;

import engine.CpComm;
import engine.CpMsg;

import inter.CtlSock;
import inter.stu_vec;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import typeConversion.ByteUtil;

public class VCL3QuasaTia {
	
	/**
	 * Number of bytes GetHardwareTypeInfo reads from the reply as the model string, one character
	 * per byte.
	 */
	public static final byte HW_MODEL_LEN = 32;
    public static final byte VER2205_ENGINE_SUB_VER1 = 0x00;
    public static final byte VER2205_ENGINE_SUB_VER11 = 0x01;
    public static final byte VER2205_ENGINE_SUB_VER2 = 0x02;
    
    // Disconnects the socket and clears the connection state
    public void ProcessCancel() throws IOException 
    {
    	m_ctlSock.disconnect();
    	m_port = 0;
    	m_strIp = null;
    	m_link = false;
    }
	
	public VCL3QuasaTia(String strIp, int port) {
		m_strIp = strIp;
		m_port = port;
		m_ctlSock = new CtlSock();
		// The connect result is stored rather than thrown, so construction succeeds even when the
		// link fails; callers must check getLinked.
		m_link = m_ctlSock.connect(m_strIp, m_port);
	}
	
	private String m_strIp;
	private int m_port;
	public String getIp() {
		return m_strIp;
	}
	public int getPort() {
		return m_port;
	}
	
	public CtlSock getCtlSock() {
		return m_ctlSock;
	}
	public boolean getLinked() {
		return m_link;
	}
	
	public void setSysId(int id) {
		m_uiSysId = id;
	}
	public int getSysId() {
		return m_uiSysId;
	}
	
	private CtlSock m_ctlSock;
	private boolean m_link = false;
	/**
	 * Written into the routing header by SendAndGetData only; Signal_SendAndGetData and
	 * QueryAllSystem send 0 instead.
	 */
	private int m_uiSysId = 1;
	
	
	private void insert(Vector<Byte>vec, byte b)
    {
        vec.addElement(Byte.valueOf(b));
    }
    
    private void insert(Vector<Byte>vec, byte[] b)
    {
    	for (int i=0; i<b.length; i++) {
        	vec.addElement(Byte.valueOf(b[i]));
        }
    }
    
    /**
     * Byte order of the short and int overloads is decided by ByteUtil; the command payloads below
     * rely on these for their 2-byte command ID and length fields.
     */
    private void insert(Vector<Byte>vec, short s)
    {
    	byte []b = ByteUtil.sntohb(s);
        for (int i=0; i<b.length; i++) {
        	vec.addElement(Byte.valueOf(b[i]));
        }
    }
    
    private void insert(Vector<Byte>vec, int s)
    {
    	byte []b = ByteUtil.intohb(s);
        for (int i=0; i<b.length; i++) {
        	vec.addElement(Byte.valueOf(b[i]));
        }
    }
    
    
	
	/**
	 * Returns true only if the transport succeeds, the engine status and the payload status both
	 * equal ENG_STS_SUCCESS, and the echoed command equals usRecvCommandID; any exception also
	 * yields false. On success vecRecvData holds only the bytes after the reply header.
	 */
	public boolean SendAndGetData(short usDeviceID, Vector<Byte>vecSendData,
            short usRecvCommandID, Vector<Byte>vecRecvData, int readTimeout)
		throws IOException
	{
		int iret = CpComm.Enum_Engine_Status.ENG_STS_SUCCESS.getValue();
		
		int irecret = CpComm.Enum_Engine_Status.UNKNOWN_ERROR.getValue();
		int cmd = CpComm.VCLORD_COMMAND.SEND_AND_RECV_COMMAND.getValue();
		
		try {
			Vector<Byte> vec = new Vector<Byte>();
			// request: system id, device id, command, timeout, data byte count, data
			stu_vec.append(vec, m_uiSysId);
			stu_vec.append(vec, usDeviceID);
			stu_vec.append(vec, cmd);
			stu_vec.append(vec, readTimeout);
			int size = vecSendData.size();
			// The byte count goes in ahead of the data so the engine knows where this request's
			// payload ends.
			byte []  b = ByteUtil.ihtonb(size);
			for (int i=0; i<b.length; i++) {
	        	vec.add(Byte.valueOf(b[i]));
	        }
			vec.addAll(vecSendData);
			
			// Cleared first because process fills it, and the 16-byte removal below assumes the
			// reply starts at index 0.
			vecRecvData.clear();
			if(!stu_vec.process(this.m_ctlSock, vec, vecRecvData)) {
				return false;
			}
			
			Iterator<Byte> itor = vecRecvData.iterator();
			irecret = stu_vec.truncate(itor, irecret);
			if(irecret != iret) {
				return false;
			}
			//get Response Command ID and determine that if it is correct
			int iLen=0;
			// Value is read only to advance the iterator past this field; it is not compared.
			iLen = stu_vec.truncate(itor, iLen);
			short usRecCmd=0;
			byte []bCmd = new byte[2];
			for (int i=0; i<bCmd.length; i++) {
				if (itor.hasNext())
					bCmd[i] = itor.next();
			}
			usRecCmd = ByteUtil.bntohs(bCmd);
			if (usRecCmd != usRecvCommandID)
				return false;
			
			//skip the DataLen and check if the Status is success
			byte []bLen = new byte[4];
			for (int i=0; i<bLen.length; i++) {
				if (itor.hasNext())
					bLen[i] = itor.next();
			}
			
			for (int i=0; i<bCmd.length; i++) {
				if (itor.hasNext())
					bCmd[i] = itor.next();
			}
			short usStatus = ByteUtil.bntohs(bCmd);
			if (usStatus != (short)iret)
				return false;
			
			// Removes the header just walked: status 4, length 4, command 2, data length 4,
			// payload status 2, giving 16 bytes.
			for (int i=0; i<16; i++) {
				vecRecvData.remove(0);
			}
			return true;
	
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Same exchange as SendAndGetData, but routed with system and device ID 0 and checking a
	 * one-byte signal status instead of a two-byte payload status. Returns false if that status
	 * byte is non-zero.
	 */
	public boolean Signal_SendAndGetData(Vector<Byte> vecSendData, short usRecvCommandID, 
			Vector<Byte>vecRecvData, int readTimeout) throws IOException
	{
		int iret = CpComm.Enum_Engine_Status.ENG_STS_SUCCESS.getValue();
		
		int irecret = CpComm.Enum_Engine_Status.UNKNOWN_ERROR.getValue();
		int cmd = CpComm.VCLORD_COMMAND.SEND_AND_RECV_COMMAND.getValue();
		
		int SysID = 0;
		short DeviceID = 0;
		
		try {
			Vector<Byte> vec = new Vector<Byte>();
			// request: system id, device id, command, timeout, data byte count, data
			stu_vec.append(vec, SysID);
			stu_vec.append(vec, DeviceID);
			stu_vec.append(vec, cmd);
			stu_vec.append(vec, readTimeout);
			int size = vecSendData.size();
			byte []  b = ByteUtil.ihtonb(size);
			for (int i=0; i<b.length; i++) {
	        	vec.add(Byte.valueOf(b[i]));
	        }
			vec.addAll(vecSendData);
			
			vecRecvData.clear();
			if(!stu_vec.process(this.m_ctlSock, vec, vecRecvData)) {
				return false;
			}
			
			Iterator<Byte> itor = vecRecvData.iterator();
			irecret = stu_vec.truncate(itor, irecret);
			if(irecret != iret) {
				return false;
			}
			//get Response Command ID and determine that if it is correct
			for (int i=0; i<b.length; i++) {
				if (itor.hasNext())
					b[i] = itor.next();
			}
			
			short usRecCmd=0;
			byte []bCmd = new byte[2];
			for (int i=0; i<bCmd.length; i++) {
				if (itor.hasNext())
					bCmd[i] = itor.next();
			}
			usRecCmd = ByteUtil.bntohs(bCmd);
			if (usRecCmd != usRecvCommandID)
				return false;
			
			//skip the DataLen and check if the signal Status is success
			byte []bLen = new byte[4];
			for (int i=0; i<bLen.length; i++) {
				if (itor.hasNext())
					bLen[i] = itor.next();
			}
			
			byte signalcmd = 0;
			if (itor.hasNext())
				signalcmd = itor.next();
			
			byte signalstatus = 0;
			if (itor.hasNext())
				signalstatus = itor.next();
			
			// signalcmd is read only to step past it; just the status byte decides success.
			if (signalstatus != 0)
				return false;
			
			// With a 4-byte skipped field the header is 4+4+2+4+1+1 = 16 bytes, so payload starts
			// at index 0 afterwards.
			for (int i=0; i<16; i++) {
				vecRecvData.remove(0);
			}
			return true;
	
		} catch(Exception e) {
			return false;
		}
	}
		
	
	
    
    /**
     * Returns an empty string when the exchange reports failure, otherwise the HW_MODEL_LEN reply
     * bytes as characters, including any padding bytes.
     */
    public String GetHardwareTypeInfo(short usDeviceID, CpComm.CP_BOARD_TYPE uiBoardType)
    {
    
			 String strVersion;
			 strVersion = "";
			 boolean bRet ;
			 int ulDataLen = 0;
			 Vector<Byte> vecSendData = new Vector<Byte>();
			 Vector<Byte> vecResponse =  new Vector<Byte>();
			 
			 short usCommandId = (short)CpMsg.CP_MSG_ID.CpMsgQueryHwModelReq.getValue();
			 // Declared length must equal the byte count of the board-type field appended after
			 // it.
			 ulDataLen = 4;
			 
			 insert(vecSendData, usCommandId);//Command ID
			 insert(vecSendData, ulDataLen);//Payload length
			 insert(vecSendData, uiBoardType.getValue());//board type
			 
			 short usRecvCommondId = (short)CpMsg.CP_MSG_ID.CpMsgQueryHwModelRsp.getValue();
			 try {
				 // A timeout of 0 is forwarded unchanged into the request header.
				 bRet = SendAndGetData(usDeviceID, vecSendData, usRecvCommondId, vecResponse, 0);
				 if (!bRet)
					 return strVersion;
			 }
			 catch(IOException e){
				 e.printStackTrace();
			 }
			 
			 // response data holds the hardware model string
			 Iterator<Byte> iterBegin  = vecResponse.iterator();
			 byte charVersion = 0;
			 byte ucIndex=0;
			 byte ucHardwareModelLen = HW_MODEL_LEN;
			 // Reads exactly 32 bytes; the iterator throws if the reply payload is shorter.
			 while(ucIndex<ucHardwareModelLen){
				   charVersion = iterBegin.next();
				   strVersion +=  String.format("%c", charVersion);
				   ucIndex++;
	
			 } 
			 return strVersion;	
    }
    
    /**
     * Fills vecSys with one entry per system reported by the engine; it is cleared before the
     * exchange, so on failure it is left empty or partly filled.
     */
    public boolean QueryAllSystem(Vector<CpComm.SYS_INFO> vecSys) {
    	int iret = CpComm.Enum_Engine_Status.ENG_STS_SUCCESS.getValue();
		
		int irecret = CpComm.Enum_Engine_Status.UNKNOWN_ERROR.getValue();
		int cmd = CpComm.VCLORD_COMMAND.QUERY_COMMAND.getValue();
		
		Vector<Byte> vec = new Vector<Byte>();
		// Header has system 0, device 0 and the query command but no timeout or data count, unlike
		// the send-and-receive frames.
		stu_vec.append(vec, 0);
		stu_vec.append(vec, (short)0);
		stu_vec.append(vec, cmd);
		
		vecSys.clear();
		Vector<Byte> vecRecvData = new Vector<Byte>();
		if(stu_vec.process(m_ctlSock, vec, vecRecvData)) {
			Iterator<Byte> itor = vecRecvData.iterator();
			irecret = stu_vec.truncate(itor, irecret);
			if(irecret != iret) {
				return false;
			}
			
			// Reply layout after the status: system count, then per system its ID, row count,
			// column count, cube count and that many short device IDs. For example count 1 with
			// cube count 2 yields one SYS_INFO whose vecCubID has two IDs.
			int nSys = 0;
			nSys = stu_vec.truncate(itor, nSys);
			for(int i=0; i<nSys; ++i) {
				CpComm.SYS_INFO sysInfo = new CpComm.SYS_INFO();
				int sysID = 0;
				int iRow = 0;
				int iCol = 0;
				Vector<Short> vecCubeIDShorts = new Vector<Short>();
				int iCube = 0;
				sysID = stu_vec.truncate(itor, sysID);
				iRow = stu_vec.truncate(itor, iRow);
				iCol = stu_vec.truncate(itor, iCol);
				iCube = stu_vec.truncate(itor, iCube);
				for(int j=0; j<iCube; ++j) {
					short usDeviceID = 0;
					usDeviceID = stu_vec.truncate(itor, usDeviceID);
					vecCubeIDShorts.addElement(usDeviceID);
				}
				
				sysInfo.sysID = sysID;
				sysInfo.uiRow = iRow;
				sysInfo.uiCol = iCol;
				sysInfo.vecCubID = vecCubeIDShorts;
				vecSys.add(sysInfo); 
			}
			
			return true;
		}
		
		return false;
    }
    
    /**
     * Returns the first payload byte of the engine-status reply, or 0 when the exchange reports
     * failure, so 0 means either off or no answer.
     */
    public byte IsEnginePowerOn(short usDeviceID)
    {
		byte bIsOn = 0;

		boolean bRet;
		int ulDataLen = 0;
		Vector<Byte> vecSendData = new Vector<Byte>();// 请求命令数据区
		Vector<Byte> vecResponse = new Vector<Byte>(); // 响应数据区
		
		short usCommandId = (short) CpMsg.CP_MSG_ID.CpMsgGetEngineStatusReq.getValue();
		

		insert(vecSendData, usCommandId);// 命令号
		// Length 0 because this request carries no fields after its header.
		insert(vecSendData, ulDataLen);// 数据区长度

		short usRecvCommondId = (short) CpMsg.CP_MSG_ID.CpMsgGetEngineStatusRsp.getValue();// 响应命令号

		try {
			bRet = SendAndGetData(usDeviceID, vecSendData, usRecvCommondId, vecResponse,0);
			if (!bRet)
				return bIsOn;
		} catch (IOException e) {
			e.printStackTrace();
		}

		Iterator<Byte> iterBegin = vecResponse.iterator();
		bIsOn = iterBegin.next();

		return bIsOn;
    }
    
    /**
     * On success copies six consecutive reply bytes into sigInfo in the order the engine sends
     * them; sigInfo is untouched when false is returned.
     */
    public boolean GetSignalInfo(CpComm.CpSignalInfo sigInfo)
    {
    	boolean bRet;
		int ulDataLen = 0;
		Vector<Byte> vecSendData = new Vector<Byte>();// 请求命令数据区
		Vector<Byte> vecResponse = new Vector<Byte>(); // 响应数据区
		
		short usCommandId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalReq.getValue();
        byte ucSignalCmd = (byte)CpComm.SIGNAL_CMD.CpSignalGetAllInfoReq.getValue();
		
		// One byte: the sub-command selecting the get-all-info signal request.
		ulDataLen = 1;
		insert(vecSendData, usCommandId);//Command ID
		insert(vecSendData, ulDataLen);//Payload length
		insert(vecSendData, ucSignalCmd);

		short usRecvCommondId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalRsp.getValue();// 响应命令号

		try {
			bRet = Signal_SendAndGetData(vecSendData, usRecvCommondId, vecResponse,0);
			if (!bRet)
				return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Iterator<Byte> iterBegin = vecResponse.iterator();
		sigInfo.ucInput1 = iterBegin.next();//Signal status input1
		sigInfo.ucInput2 = iterBegin.next();//Signal status input2
		sigInfo.ucInput3 = iterBegin.next();//Signal status input3
		sigInfo.ucInput4 = iterBegin.next();//Signal status input4
		sigInfo.ucOutputNum = iterBegin.next();//the signal is Output1 or Output2
		sigInfo.ucPix = iterBegin.next();//Pixels -- Video format define, Format Setting

		return true;
	
    }
    
    /**
     * Returns true only when Signal_SendAndGetData confirms a zero signal status; the reply
     * payload itself is not read.
     */
    public boolean SetSignalPosition(byte OutputId, short sig1, short sig2, short sig3, short sig4, byte row, byte col)
    {
    	boolean bRet;
		int ulDataLen=0;
		Vector<Byte> vecSendData = new Vector<Byte>();// 请求命令数据区
		Vector<Byte> vecResponse = new Vector<Byte>(); // 响应数据区
		
		short usCommandId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalReq.getValue();
        byte ucSignalCmd = (byte)CpComm.SIGNAL_CMD.CpSignalSetPositionReq.getValue();
        
        // 12 = sub-command 1 + output ID 1 + four shorts 8 + row 1 + column 1.
        ulDataLen = 12;
		insert(vecSendData, usCommandId);//Command ID
		insert(vecSendData, ulDataLen);//Payload length
		insert(vecSendData, ucSignalCmd);//SIGNAL_CMD enum
		insert(vecSendData, OutputId);//Output id=1 or 2
		
		insert(vecSendData, sig1);//Start Pixel location of signal window
		insert(vecSendData, sig2);//Start line location of signal window
		insert(vecSendData, sig3);//Pixel width of signal window
		insert(vecSendData, sig4);//line width of signal window 
		
		insert(vecSendData, row);
		insert(vecSendData, col);

	    short usRecvCommondId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalRsp.getValue();// 响应命令号

		try {
			bRet = Signal_SendAndGetData(vecSendData, usRecvCommondId, vecResponse,0);
			if (bRet)
				return true;
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    }
    
    /**
     * Coordinates arrive already split into high and low bytes and are appended high byte first,
     * so callers do the splitting.
     */
    public boolean OpenSignalWindow(byte winId, byte inputId, byte sig, byte high_startX, byte low_startX, byte high_startY,
			byte low_startY, byte width_high_X, byte width_low_X, byte width_high_Y, byte width_low_Y) 
    {
    	
    	boolean bRet;
		int ulDataLen=0;
		
		Vector<Byte> vecSendData = new Vector<Byte>();// 请求命令数据区
		Vector<Byte> vecResponse = new Vector<Byte>(); // 响应数据区
		
		short usCommandId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalReq.getValue();
        byte ucSignalCmd = (byte)CpComm.SIGNAL_CMD.CpSignalOpenWindowReq.getValue();
        
        // 12 = sub-command, window ID, input ID, signal byte and eight coordinate bytes.
        ulDataLen = 12;
		insert(vecSendData, usCommandId);//Command ID
		insert(vecSendData, ulDataLen);//Payload length
		insert(vecSendData, ucSignalCmd);//SIGNAL_CMD enum
		insert(vecSendData, winId);//窗口id
		insert(vecSendData, inputId);
		insert(vecSendData, sig);//signal
		insert(vecSendData, high_startX);//startX
		insert(vecSendData, low_startX);
		insert(vecSendData, high_startY);//startY
		insert(vecSendData, low_startY);
		insert(vecSendData, width_high_X);//Pixel width
		insert(vecSendData, width_low_X);
		insert(vecSendData, width_high_Y);//line width
		insert(vecSendData, width_low_Y);

	    short usRecvCommondId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalRsp.getValue();// 响应命令号
		try {
			bRet = Signal_SendAndGetData(vecSendData, usRecvCommondId, vecResponse,0);
			if (bRet)
				return true;
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
  
    }
    
    /**
     * Sends a 3-byte payload of sub-command, window number and a type byte choosing one window or
     * all.
     */
    public boolean CloseSignalWindow(byte winId, byte type)
    {
    	boolean bRet ;
		int ulDataLen=0;
		
		Vector<Byte> vecSendData = new Vector<Byte>();// 请求命令数据区
		Vector<Byte> vecResponse = new Vector<Byte>(); // 响应数据区
		
		short usCommandId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalReq.getValue();
        byte ucSignalCmd = (byte)CpComm.SIGNAL_CMD.CpSignalCloseWindowReq.getValue();
        
        ulDataLen = 3;
		insert(vecSendData, usCommandId);//Command ID
		insert(vecSendData, ulDataLen);//Payload length
		insert(vecSendData, ucSignalCmd);//SIGNAL_CMD enum
		insert(vecSendData, winId);//窗口号
		insert(vecSendData, type);//All or one window
		  
	    short usRecvCommondId = (short) CpMsg.CP_MSG_ID.CpMsgDlpQSignalRsp.getValue();// 响应命令号

		try {
			// Success depends solely on the signal status byte; vecResponse is discarded.
			bRet = Signal_SendAndGetData(vecSendData, usRecvCommondId, vecResponse,0);
			if (bRet)
				return true;
			else
				return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    }
    
    
}
