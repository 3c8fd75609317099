/*
 * Holds the packet header fields in the order and widths AkPushMessage serializes, 52 bytes in
 * all, plus the known message type codes.
 */
package com.mirovik.box.business.tcp.model;

public class MsgHead {

	public byte bSig;// 0xFF
	public byte bNetFlag;// 网络标识 0 未知，1 WIFI，2 其它网络
	public short wHeadLen;//消息头长度 
	public int iVersion;//程序版本号
	public int iTotalLen;
	public int iMsgType;
	public int iSequence;
	public int iMsgServerIP;
	public int iMsgServerPort;
	public int iAppServerIP;
	public int iAppServerPort;
	public byte[] szCheckSum;//保留字节

	public enum MsgType{
         /**
          * A reply carries the request type plus one, so 0x1000 is answered by 0x1001.
          */
         MSG_TYPE_LOGIN(0x1000), MSG_TYPE_KEEPALIVE(0x1002);
         private int mtypevalue = 0x1000;
         MsgType(int type){
            this.mtypevalue = type;
         }
         public int ruturnvalue(){
             return this.mtypevalue;
         }
	}
}
