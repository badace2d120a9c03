/*
 * Response telling that a command timed out. Kind is always "timeout", and the affected command is
 * sent under the "command" key.
 */
package com.veltatec.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutResponse extends LocalControlResponseMessage {
	private String mCommand;

	/**
	 * The string goes to super but mKind is overwritten, so it is not the kind.
	 */
	public TimeoutResponse(String commond) {
		super(commond);
		mKind = KIND_TIMEOUT;
	}

	public TimeoutResponse(int channelType, int channelId) {
		super(channelType, channelId);
		mKind = KIND_TIMEOUT;
	}
	
	public void setCommand(String command){
		mCommand = command;
	}
	
	public String getCommand(){
		return mCommand;
	}
	@Override
	public void parserJson(JSONObject json) {
		super.parserJson(json);
		// Reads "" when the key is absent.
		mCommand = json.optString(RESPONSE_COMMAND);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put(RESPONSE_COMMAND, mCommand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
