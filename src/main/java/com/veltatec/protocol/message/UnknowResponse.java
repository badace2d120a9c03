/*
 * Response for an unrecognised command. Kind is always "unknow", and the offending command name
 * goes under "command".
 */
package com.veltatec.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

public class UnknowResponse extends LocalControlResponseMessage {

	private String mCommand;

	/**
	 * The argument reaches super, but the kind is then forced to KIND_UNKNOW.
	 */
	public UnknowResponse(String cmmond) {
		super(cmmond);
		mKind = KIND_UNKNOW;
	}

	public UnknowResponse(int channelType, int channelId) {
		super(channelType, channelId);
		mKind = KIND_UNKNOW;
	}

	public void setCommand(String command) {
		mCommand = command;
	}

	public String getCommand() {
		return mCommand;
	}

	@Override
	public void parserJson(JSONObject json) {
		super.parserJson(json);
		mCommand = json.optString(RESPONSE_COMMAND);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// A null command leaves the key out, and parsing then reads it back as "".
			json.put(RESPONSE_COMMAND, mCommand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
