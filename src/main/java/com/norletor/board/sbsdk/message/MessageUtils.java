/*
 * Helpers that build a message and send it over a ConnectedObjectBase in one call. The do...Data
 * methods are fire-and-forget: each wraps its values in the matching async message and hands it to
 * transmitMessage. doRequestResponse sends a blocking request and deserializes the returned bytes
 * into a response object the caller supplies, and doVariableDataRequestResponse builds on it for
 * variable-data lists.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.socketlib.ConnectedObjectBase;
import com.norletor.board.socketlib.message.BlockingRequestMessageBase;
import com.norletor.board.socketlib.message.BlockingResponseMessageBase;
import com.norletor.board.socketlib.message.VariableDataAsyncMessage;
import com.norletor.board.socketlib.message.VariableDataRequestMessage;
import com.norletor.board.socketlib.message.VariableDataResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MessageUtils {
	public static ArrayList doVariableDataRequestResponse(ConnectedObjectBase connectedObject, int iMessageID, int iResponseMessageID, ArrayList listData) throws IOException {
		VariableDataRequestMessage request = new VariableDataRequestMessage(iMessageID, iResponseMessageID, listData);
		// The response is created empty and only gains its data when doRequestResponse
		// deserializes the reply into it.
		VariableDataResponseMessage responseData = new VariableDataResponseMessage(iResponseMessageID, 0);
		if (doRequestResponse(connectedObject, request, responseData)) {
			// Unwraps two levels of getData to return the list itself; null means no reply buffer
			// came back.
			return responseData.getData().getData();
		}
		return null;
	}
	
	public static boolean doRequestResponse(ConnectedObjectBase connectedObject, BlockingRequestMessageBase request, BlockingResponseMessageBase responseData) throws IOException {
		boolean bSuccess = false;
		// Waits for the reply with a timeout argument of 10000L; a null buffer is taken as no
		// reply and leaves responseData untouched.
		byte[] pBuffer = connectedObject.transmitBlockingMessage(request, 10000L);
		if (pBuffer != null) {
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(pBuffer));
			responseData.deserialize(stream);
			stream.close();
			stream = null;
			bSuccess = true;
		}
		
		// True only when a buffer came back and was deserialized; an IOException from deserialize
		// propagates instead of producing false.
		return bSuccess;
	}
	
	public static void doVariableData(ConnectedObjectBase connectedObject, int iMessageID, ArrayList alData) throws IOException {
		VariableDataAsyncMessage message = new VariableDataAsyncMessage(iMessageID, alData);
		connectedObject.transmitMessage(message);
	}
	
	public static void do2IntData(ConnectedObjectBase connectedObject, int iMessageID, int iData1, int iData2) throws IOException {
		TwoIntMessage.TwoIntAsyncMessage message = new TwoIntMessage.TwoIntAsyncMessage(iMessageID, iData1, iData2);
		connectedObject.transmitMessage(message);
	}

	public static void do3IntData(ConnectedObjectBase connectedObject, int iMessageID, int iData1, int iData2, int iData3) throws IOException {
		ThreeIntMessage.ThreeIntAsyncMessage message = new ThreeIntMessage.ThreeIntAsyncMessage(iMessageID, iData1, iData2, iData3);
		connectedObject.transmitMessage(message);
	}

	public static void doVariableIntData(ConnectedObjectBase connectedObject, int iMessageID, int[] pData) throws IOException {
		VariableIntMessage.VariableIntAsyncMessage message = new VariableIntMessage.VariableIntAsyncMessage(iMessageID, pData);
		connectedObject.transmitMessage(message);
	}

	/**
	 * LongAsyncMessage stores the value as an int, so only its low 32 bits are sent; for example
	 * 4294967297L arrives as 1.
	 */
	public static void doLongData(ConnectedObjectBase connectedObject, int iMessageID, long lData) throws IOException {
		LongMessage.LongAsyncMessage message = new LongMessage.LongAsyncMessage(iMessageID, lData);
		connectedObject.transmitMessage(message);
	}

	public static void doIntData(ConnectedObjectBase connectedObject, int iMessageID, int iData) throws IOException {
		IntMessage.IntAsyncMessage message = new IntMessage.IntAsyncMessage(iMessageID, iData);
		connectedObject.transmitMessage(message);
	}
}
