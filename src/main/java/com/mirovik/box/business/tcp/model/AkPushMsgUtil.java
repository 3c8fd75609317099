/*
 * Builds a reply to a received message by copying its header, resetting the signature to 0xFF,
 * incrementing the type by one, replacing the body and recomputing the total length.
 */
package com.mirovik.box.business.tcp.model;

public class AkPushMsgUtil {
	public static AkPushMessage getResponseMsg(AkPushMessage responseMsg ,String pkgbody){
		AkPushMessage newresponseMsg = new AkPushMessage();
		newresponseMsg.cyppushmsg(responseMsg);
		newresponseMsg.msghead.bSig= AkPushMessage.START_FLAG;
		newresponseMsg.msghead.iMsgType= newresponseMsg.msghead.iMsgType +1;
		newresponseMsg.msgbody = pkgbody.getBytes();
		newresponseMsg.msghead.iTotalLen = newresponseMsg.msghead.wHeadLen + newresponseMsg.msgbody.length;
		return newresponseMsg;
	}
}
