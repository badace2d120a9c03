/*
 * Chooses a message factory for a JSON string. Text with a command key is treated as a request and
 * anything else as a response. Unparseable text gives null after the stack trace is printed. The
 * chosen factory keeps the parsed object for createMessage.
 */
package com.veltatec.protocol.factory;

import com.veltatec.protocol.message.LocalControlMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageFactory {
	protected JSONObject mLocalControlJsonMessage;
	
	public MessageFactory(JSONObject jsonMessage) {
		mLocalControlJsonMessage = jsonMessage;
	}

	public static MessageFactory getFactory(String jsonMessage) {
		MessageFactory factory = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonMessage);
			if (jsonObj.has("command")) {
				factory = new RequestMessageFactory(jsonObj);
			} else {
				factory = new ResponseMessageFactory(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return factory;
	}

	public abstract LocalControlMessage createMessage(int channelId, int channelType);
}
