/*
 * Builds the request side of a JSON control message. Every command string yields the same general
 * request type, which then loads its own fields from the stored JSON.
 */
package com.veltatec.protocol.factory;

import android.util.Log;

import com.veltatec.protocol.message.LocalControlMessage;
import com.veltatec.protocol.message.LocalControlRequestMessage;
import com.veltatec.protocol.message.TeCommonCmdRequest;

import org.json.JSONObject;

public class RequestMessageFactory extends MessageFactory {

	public RequestMessageFactory(JSONObject json) {
		super(json);
	}

	@Override
	public LocalControlMessage createMessage(int channelId, int channelType) {
		LocalControlRequestMessage request = null;

		// optString returns an empty string for a missing key. These two values are only logged,
		// because the request reads the same keys itself in parserJson.
		String command = mLocalControlJsonMessage.optString(LocalControlRequestMessage.REQUEST_COMMAND);
		String command_param = mLocalControlJsonMessage.optString(LocalControlRequestMessage.REQUEST_COMMAND_INPUT_PARAM);
		Log.v("devuser", "devuser command= " + command);

		// Every command produces this one type, and the command itself is taken from the JSON
		// below.
		request = new TeCommonCmdRequest(channelId, channelType);
		
		if (request != null) {
			request.parserJson(mLocalControlJsonMessage);
		}
		Log.v("devuser", "app send req channelId:" +channelId);
		Log.v("devuser", "app send req channelType:" +channelType);
		Log.v("devuser", "app send req command:" + command);
		Log.v("devuser", "app send req command_param:" + command_param);
		return request;
	}
}
