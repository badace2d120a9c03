/*
 * Builds the response side of a JSON control message. It creates the general response type and
 * lets that object read its fields from the JSON the factory holds.
 */
package com.veltatec.protocol.factory;

import com.veltatec.protocol.message.LocalControlResponseMessage;
import com.veltatec.protocol.message.TeCommonCmdResponse;

import org.json.JSONObject;

public class ResponseMessageFactory extends MessageFactory {

	public ResponseMessageFactory(JSONObject json) {
		super(json);
	}

	@Override
	public LocalControlResponseMessage createMessage(int channelId, int channelType) {
		LocalControlResponseMessage response = null;

		response = new TeCommonCmdResponse(channelId, channelType);
		
		if (response != null) {
			response.parserJson(mLocalControlJsonMessage);
		}
		return response;
	}
}
