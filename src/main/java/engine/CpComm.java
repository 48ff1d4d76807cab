/*
 * Collects the constants, numeric code tables and plain data records used when talking to the
 * boards: board status and type, engine result codes, signal and control commands, and records for
 * system layout, dates, versions and signal inputs. Each enum carries its numeric code through
 * getValue() rather than ordinal(), and the records are public-field holders with no behaviour.
 */
package engine;

import java.util.Vector;

public class CpComm {

	public static final int CP_MAX_EDID_DATA_LEN = 16;
	
	/**
	 * Values equal declaration order (0, 1, 2), but the explicit numbers are what getValue()
	 * returns, so they stay fixed if constants move.
	 */
	public static enum CP_BOARD_STATUS{
		CpBoardStatusOnline(0),
		CpBoardStatusOffline(1),
		CpBoardStatusError(2);
		
		private int value;
		private CP_BOARD_STATUS(int value){
			this.value = value;
		}
		public int getValue(){
			return value;
		}		
	};

	/**
	 * Codes 0 to 4 name board kinds; CpBoardTypeMax holds 5, the count of constants declared
	 * before it.
	 */
	public static enum CP_BOARD_TYPE{
		CpBoardTypeMain(0),
		CpBoardTypeProc(1),
		CpBoardTypeCtrl(2),
		CpBoardTypeEngine(3),
		CpLedDriverBoard(4),
		CpBoardTypeMax(5);
		
		private int value;
		private CP_BOARD_TYPE(int value){
			this.value = value;
		}
		public int getValue(){
			return value;
		}		
	};	
	/**
	 * Codes sit in separate bands, 0xfc-0xff, 0x00-0x15, 0x1001-0x100a and 0x1100-0x110B, and no
	 * two constants share a value. Match a received number against getValue(), not ordinal():
	 * ENG_STS_SUCCESS has ordinal 4 but value 0.
	 */
	public static enum Enum_Engine_Status
	{
		//用作命令执行返回值。
		UNKNOWN_ERROR				(0xff),		 //函数调用过程中出现未知错误。
		COMM_ERROR					(0xfe),		 //初始化串口话错，打开串口错误等。
		NET_ERROR					(0xfd),		 //初始化网络错误，网络连接失败等。
		COMM_TIMEOUTS				(0xfc),		 //超时错误。
			
		//用作命令回应中状态
		ENG_STS_SUCCESS				(0x00), //执行成功。
		ENG_STS_FAILED				(0x01), //执行失败。
		ENG_STS_NO_SUPPORT			(0x02),
		ENG_STS_CRC_FAILED			(0x03), //CRC校验出错。
		ENG_STS_PARAM_UP_BOUND		(0x04), //命令格式是否存在或正确。--说明命令参数上限出错。
		ENG_STS_CLOASE				(0x05), //屏未开启，不能执行此命令。  --说明命令执行状态出错。
		ENG_STS_TUNE_ERROR			(0x06), //调参数错误。   
		ENG_STS_CHANNEL_NOFREE		(0x07), //无法分配新的通道。   
		ENG_STS_MAX_WINDOW			(0x08), //已达到最大窗口数量。 
		ENG_STS_RESET_PROTECT		(0x09), //复位保护，非关屏命令均无法执行。 
		ENG_STS_SYSTEM_ERROR		(0x0a), //系统错误。 
		ENG_STS_FLASH_RW_ERROR		(0x0b), //读取FLASH数据失败。
		ENG_STS_ONLINE_PROG_ERROR(0x0C), //在线编程失败（可重新烧录）。
		ENG_STS_NO_ENGINE(0x0D),    //打开整体电源或整体亮度调整等与engine无关的命令，均返回此错误码。
		ENG_STS_I2C_LOCK(0x0E),       //表示板卡I2C上的设备出错，锁定整个I2C的设备不能更新参数。
		ENG_STS_EXTEND_NOANSWER(0X0F), //扩展命令，表示引擎板不会应答。
		ENG_STS_ENGINE_COMM_ERROR(0x10), //和引擎板通信失败。
		ENG_STS_WINDOW_HAS_GET(0x11), //该窗口已经打开。
		ENG_STS_WINDOW_NOT_GET (0X12),//窗口不存在错误。
		ENG_STS_WINDOW_NOT_EXIST(0X13), //窗口不存在。
		ENG_STS_BULB_ERROR(0x14), //灯不好。
		ENG_STS_FLASH_SETTING_ERROR(0x15), //读写八点尺参数错误。

			
		//PC 使用错误。
		ENG_STS_PARAM_INVALID		(0x1001), //参数非法--- 
		ENG_STS_ENGINE_OFF			(0x1002), //引擎层未开启--- 
		ENG_STS_ENGINE_OFFLINE		(0x1003), //引擎层掉线。
		ENG_STS_FLASH_RW_FAILED		(0x1004), //读写flash失败。
		ENG_STS_I2C_UNNORMAL		(0x1005), //I2C板名或者地址不存在。
		ENG_STS_COM_UNNORMAL		(0x1006), 
		ENG_STS_CUBETYPE_DEFAULT	(0x1007),
		ENG_STS_RESPISNULL			(0x1008),
		ENG_STS_ENGINEMODE_ERR		(0x1009),
		ENG_STS_PASSWORD_ERR		(0x100a), //密码错误。

				

		//用作私有PC软件的错误码，不是引擎返回回来的错误码
		COMM_RECV_ERROR_COMMOND_NOMATCH		(0x1100), //收到的消息不能和发送的消息对应起来。
		ENG_STS_LOCK_FAIL					(0x1101), //通信锁锁不住，三个字节锁位标志无不为0的情况，为非法标志。
		ENG_STS_PARAM_OVERRANGE				(0x1102), //参数超出设定的范围，白平衡和背光调整时候的范围。
		ENG_STS_BOARDNOTEXITFAILED			(0x1103), //该版在设置IP后不能找到。
		
		ENG_STS_GETSEMFAILED				(0x1104), 
		ENG_STS_READINIFAILED				(0x1105), 
		ENG_STS_WRITEINIFAILED				(0x1106),
		ENG_STS_INTERFACEOFF				(0x1107),				
		ENG_STS_INTERFACEPROTECT			(0x1108),
		ENG_STS_CONSADJUSTSTART				(0x1109),
		ENG_STS_SIGNALFAILED				(0x110A),
		ENG_STS_ENGINEON				(0x110B),

		;
		
	
		private int value;
		private Enum_Engine_Status(int val){
			this.value = val;
		}	
		public int getValue(){
			return 	this.value;
		} 							
	};    

	/**
	 * Each response code is its request code plus one, e.g. CpSignalGetAllInfoReq 0x1B pairs with
	 * CpSignalGetAllInfoRsp 0x1C. Declaration order is not numeric order, so ordinal() differs
	 * from the code.
	 */
	public static enum SIGNAL_CMD {
        CpSignalGetAllInfoReq(0x1B),              /*获取信号源配置命令*/
        CpSignalGetAllInfoRsp(0x1C),
        
        CpSignalSetPositionReq(0x0D),              /*设定同步子子卡信号位置命令*/
        CpSignalSetPositionRsp(0x0E),
        
        CpSignalOpenWindowReq(0x0F),                /*通知用户开窗口开窗口开窗口命令*/
        CpSignalOpenWindowRsp(0x10),
        
        CpSignalCloseWindowReq(0x11),                /*通知用户开窗口关窗口的命令*/
        CpSignalCloseWindowRsp(0x12),
        ;
		
	
		private int value;
		private SIGNAL_CMD(int value){
			this.value = value;
		}		
		public int getValue(){
			return 	this.value;
		} 
  }	
	
	/**
	 * Codes run consecutively from 0x00 to 0x10 in declaration order, so getValue() currently
	 * equals ordinal(); the explicit values keep the codes fixed if constants are inserted.
	 */
	public static enum VCLORD_COMMAND
	{
		SEND_COMMAND(0x00),
		RECV_COMMAND(0x01),
		LOCK_COMMAND(0x02),
		UNLOCK_COMMAND(0x03),
			
		QUERY_COMMAND(0x04),
		UPDATE_COMMAND(0x05),
		RECV_DATA_COMMAND(0x06),
		SEND_DATA_COMMAND(0x07),

        SETSYS_COMMAND(0x08),			
		ONLINE_COMMAND(0x09),								
		QUERY_SYS_COMMAND(0x0a),
		CUBE_EXIT_COMMAND(0x0b),	
		SEND_AND_RECV_COMMAND(0x0c),	//发送后接收该命令返回的信息
		SEND_AND_RECV_DATA_COMMAND(0x0d), //发送后接收该命令返回的信息，该命令和0x0c大部分相同
		TEST_SYS_IS_USING_COMMAND(0x0e), //查询该系统是否正在被使用
		SEND_AND_RECV_DATA_COMMAND_POWER(0x0f),//发送后接收该命令返回的信息，该命令和0x0d，0x0c大部分相同
		GET_CUBE_IP(0x10);//用于从引擎板得到各个BOARD列表的IP信息。
		

		private int value;
		private VCLORD_COMMAND(int val){
			this.value = val;
		}
		
		public int getValue()
		{
			return this.value;
		}

	};	
	
	/**
	 * -1 marks system ID, row and column as not yet set.
	 */
	public static class SYS_INFO
	{			
		public int  		sysID;			
		public Vector<Short>	vecCubID;
		public int			uiRow;
		public int			uiCol;
		
		public SYS_INFO(){
			sysID = -1;
			uiRow = -1;
			uiCol = -1;
			// vecCubID starts as an empty vector rather than null, so callers can add to it at
			// once.
			vecCubID = new Vector<Short>()	; 
			vecCubID.clear();
		}
	};
	
	public static class CpSysDate
	{
		public int uiYear;
		public	int uiMonth;
		public	int uiDay;
		public	int uiHour;
		public	int uiMinute;
		public int	uiSecond;
	};

	
	public static class CpEdidSysDate
	{
		public    int    uiYear;
		public    int    uiWeek;
	};
	
	/**
	 * The fields are package-private and start null, so only code in package engine can reach
	 * them, and it must allocate data, Vender and seq before writing.
	 */
	public static class CpEdidProductInfo
	{
		CpEdidSysDate data;
		byte   Vender[];
		byte    seq[];
	};
	
	/**
	 * Java bytes are signed, so any version component above 127 reads as negative here and in the
	 * other byte records; mask with 0xff to get 0 to 255, e.g. (byte)200 & 0xff gives 200.
	 */
	public static class CpSoftVer
	{
		public byte ucMainVer;
		public   byte ucSubVer;
		public    byte ucRevVer;
	};
	
	public static class CpHardVer
	{
		public  byte ucPcb;
		public    byte ucPcba;
	};
	
	public static class CpEquip
	{
		public   byte ucGroup;
		public   byte ucType;
		public     byte ucNum;
	};
	
	public static class CpSignalInfo  //输入信号类型
	{
		public  byte ucInput1;
		public     byte ucInput2;
		public    byte ucInput3;
		public    byte ucInput4;
		public    byte ucOutputNum;
		public   byte ucPix;		
	};
	
	/**
	 * The private constructor blocks instantiation from outside; the class only groups the nested
	 * types and the constant.
	 */
	private CpComm(){		
		
	};
}
