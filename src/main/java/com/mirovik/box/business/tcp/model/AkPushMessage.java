/*
 * Models one push-protocol packet: a 52-byte header held in MsgHead, followed by a body. Outgoing
 * packets are built from a type and a string body, stamped with the network flag and app version,
 * and serialized by tobytes. Incoming packets are parsed from raw bytes, with the body clipped to
 * what is both declared and present. cyppushmsg copies another packet so replies can be derived
 * from it, and getMsgBodyJson reads the body as JSON.
 */
package com.mirovik.box.business.tcp.model;

import android.util.Log;

import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.util.code.ByteConvert;

import org.json.JSONException;
import org.json.JSONObject;

public class AkPushMessage {
	private static final String TAG = AkPushMessage.class.getSimpleName();

    public final static byte START_FLAG = (byte)0xFF;

	public MsgHead msghead;
	/**
	 * Sets only the sequence; iTotalLen stays 0, so tobytes returns null for such a message.
	 */
	public AkPushMessage(int iSequence){
		this.msghead=new MsgHead();
		this.msghead.iSequence = iSequence;
	}
	/**
	 * The header length is fixed at 52, so a body "{}" gives iTotalLen 54 and a null body gives
	 * 52; string bytes use the platform default charset.
	 */
	public AkPushMessage(MsgHead.MsgType msgType,String strpkgbody, int iSequence){
		this.msghead=new MsgHead();
		this.msghead.bSig = START_FLAG;
		this.msghead.bNetFlag = getNetworkFlag();
		this.msghead.iVersion = getVersion();
		this.msghead.iMsgType = msgType.ruturnvalue();
		this.msghead.iSequence = iSequence;
		this.msghead.iMsgServerIP = 0;
		this.msghead.iMsgServerPort = 0;
		this.msghead.iAppServerIP = 0;
		this.msghead.iAppServerPort = 0;
		this.msghead.szCheckSum = new byte[16];
		this.msghead.wHeadLen = 52;
		if(strpkgbody!=null){
			this.msgbody = strpkgbody.getBytes();
		}else{
			this.msgbody = new byte[0];
		}
		this.msghead.iTotalLen = this.msghead.wHeadLen+this.msgbody.length;
	}
	/**
	 * Needs at least 52 bytes, since the fixed offsets up to the checksum at 36..51 are read
	 * unconditionally; the body is always taken from offset 52, whatever wHeadLen says.
	 */
	public AkPushMessage(byte[] pMessage){
		this.msghead = new MsgHead();
		this.msghead.bSig = pMessage[0];
		this.msghead.bNetFlag = pMessage[1];
		this.msghead.wHeadLen = ByteConvert.bytesToShort(pMessage, 2);
		this.msghead.iVersion = ByteConvert.bytesToInt(pMessage, 4);
		this.msghead.iTotalLen = ByteConvert.bytesToInt(pMessage, 8);
		this.msghead.iMsgType = ByteConvert.bytesToInt(pMessage, 12);
		this.msghead.iSequence = ByteConvert.bytesToInt(pMessage, 16);
		this.msghead.iMsgServerIP = ByteConvert.bytesToInt(pMessage, 20);
		this.msghead.iMsgServerPort = ByteConvert.bytesToInt(pMessage, 24);
		this.msghead.iAppServerIP = ByteConvert.bytesToInt(pMessage, 28);
		this.msghead.iAppServerPort = ByteConvert.bytesToInt(pMessage, 32);
		this.msghead.szCheckSum = new byte[16];
		ByteConvert.bytescopy(this.msghead.szCheckSum,pMessage,16,36);
		// Example: iTotalLen 60 with wHeadLen 52 declares 8 body bytes, but a 58-byte buffer holds
		// only 6, so 6 are copied.
		this.msgbody = new byte[bodyLength(this.msghead.iTotalLen-this.msghead.wHeadLen, pMessage.length-52)];
		ByteConvert.bytescopy(this.msgbody, pMessage, this.msgbody.length, 52);
	}

	public AkPushMessage(){

	}

	public byte[] msgbody;


	/**
	 * Copies every header field from e. An existing body keeps its length and receives as many of
	 * e's bytes as fit, while a missing body is sized by bodyLength. Always returns true.
	 */
	public boolean cyppushmsg(AkPushMessage e){
		if(this.msghead==null){
			this.msghead = new MsgHead();
		}
		this.msghead.bSig = e.msghead.bSig;
		this.msghead.bNetFlag = e.msghead.bNetFlag;
		this.msghead.wHeadLen = e.msghead.wHeadLen;
		this.msghead.iVersion = e.msghead.iVersion;
		this.msghead.iTotalLen = e.msghead.iTotalLen;
		this.msghead.iMsgType = e.msghead.iMsgType;
		this.msghead.iSequence = e.msghead.iSequence;
		this.msghead.iMsgServerIP = e.msghead.iMsgServerIP;
		this.msghead.iMsgServerPort = e.msghead.iMsgServerPort;
		this.msghead.iAppServerIP = e.msghead.iAppServerIP;
		this.msghead.iAppServerPort = e.msghead.iAppServerPort;
		if(this.msghead.szCheckSum==null){
			this.msghead.szCheckSum = new byte[16];
		}
		ByteConvert.bytescopy(this.msghead.szCheckSum, 0, e.msghead.szCheckSum, 16);
		if(this.msgbody==null){
			this.msgbody = new byte[bodyLength(this.msghead.iTotalLen-this.msghead.wHeadLen, e.msgbody.length)];
		}
		ByteConvert.bytescopy(this.msgbody, e.msgbody, Math.min(this.msgbody.length, e.msgbody.length), 0);
		return true;
	}

	/**
	 * Clamps to the range 0..available, so a negative declared length yields an empty body.
	 */
	private static int bodyLength(int declared, int available) {
		return Math.max(0, Math.min(declared, available));
	}

	/**
	 * Writes the fields at the same offsets the byte-array constructor reads, with the body at 52;
	 * returns null when iTotalLen is 0 or negative.
	 */
	public byte[] tobytes(){
		if(this.msghead.iTotalLen>0){
			byte[] pkgbyte = new byte[this.msghead.iTotalLen];
			pkgbyte[0] = this.msghead.bSig;
			pkgbyte[1] = this.msghead.bNetFlag;
			ByteConvert.bytescopy(pkgbyte, 2, ByteConvert.shortToBytes(this.msghead.wHeadLen), 2);
			ByteConvert.bytescopy(pkgbyte, 4, ByteConvert.intToBytes(this.msghead.iVersion), 4);
			ByteConvert.bytescopy(pkgbyte, 8, ByteConvert.intToBytes(this.msghead.iTotalLen), 4);
			ByteConvert.bytescopy(pkgbyte, 12, ByteConvert.intToBytes(this.msghead.iMsgType), 4);
			ByteConvert.bytescopy(pkgbyte, 16, ByteConvert.intToBytes(this.msghead.iSequence), 4);
			ByteConvert.bytescopy(pkgbyte, 20, ByteConvert.intToBytes(this.msghead.iMsgServerIP), 4);
			ByteConvert.bytescopy(pkgbyte, 24, ByteConvert.intToBytes(this.msghead.iMsgServerPort), 4);
			ByteConvert.bytescopy(pkgbyte, 28, ByteConvert.intToBytes(this.msghead.iAppServerIP), 4);
			ByteConvert.bytescopy(pkgbyte, 32, ByteConvert.intToBytes(this.msghead.iAppServerPort), 4);
			ByteConvert.bytescopy(pkgbyte, 36, this.msghead.szCheckSum, 16);
			
			if(this.msgbody!=null)
			{
				ByteConvert.bytescopy(pkgbyte, 52, this.msgbody, this.msgbody.length);
			}
			
			return pkgbyte;
		}else{
			return null;
		}
	}

	public byte[] getMsgBodyBytes() {
		return this.msgbody;
	}
	public int getMsgSenquenc() {
		if(this.msghead!=null)
			return this.msghead.iSequence;
		else
			return 0;
	}
	
	public int getMsgType() {
		if(this.msghead!=null)
			return this.msghead.iMsgType;
		else
			return 0;
	}

	public byte getisig()
	{
		return this.msghead.bSig;
	}
	
	/**
	 * Returns null if the body is not valid JSON; the exception is only logged.
	 */
	public JSONObject getMsgBodyJson(){
		JSONObject msgBodyJsonObject = null;
		try {
			msgBodyJsonObject = new JSONObject(new String(this.getMsgBodyBytes()));
		} catch (JSONException e) {
			Log.e(TAG, "create json exception:", e);
		}
		return msgBodyJsonObject;
	}

    // Packs the digits found in the last five characters of the version name as (d0 << 16) + (d1 << 8) + d2
    private int getVersion() {
        // Example: a name ending in "1.2.3" yields (1 << 16) + (2 << 8) + 3 = 66051; more than
        // three digits in the window overflow the array and fall into the catch, giving 0.
        int version = 0;
        try{
            byte[] tempLoggerVersionByte = new byte[3];
            byte[] loggerVersionByte = AkCommonUtils.getVersionName().getBytes();
            if(loggerVersionByte.length < 5){
                return 0;
            }
            int index = 0;
            for(int i = loggerVersionByte.length - 5; i < loggerVersionByte.length; i++){
                if(loggerVersionByte[i] >= 0x30 && loggerVersionByte[i] <= 0x39 ){
                    tempLoggerVersionByte[index] = loggerVersionByte[i];
                    index++;
                }
            }
            version = ((tempLoggerVersionByte[0]-0x30) << 16) + ((tempLoggerVersionByte[1]-0x30) << 8) + (tempLoggerVersionByte[2]-0x30);
        }catch(Exception e){
            version = 0;
        }
        return version;
    }
    private static byte getNetworkFlag(){
        String strNtworkFalg = AkCommonUtils.getNetworkStatus();
        if(strNtworkFalg == null){
            return (byte)0;
        }else if ("WIFI".equals(strNtworkFalg)){
            return (byte)1;
        }else {
            return (byte)2;
        }
    }
}
