/*
 * Generic response that carries a boolean and a string return value next to the kind from the base
 * class. It falls back to "unknow" when built with a null kind.
 */
package com.veltatec.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

public class TeCommonCmdResponse extends LocalControlResponseMessage {
	private boolean mReturn_bool_value = false;
	private String mReturn_string_value = null;
	
	/**
	 * The super constructor skips a null kind, so the fallback to KIND_UNKNOW is applied here. The
	 * channel constructor does neither, and mKind stays null.
	 */
	public TeCommonCmdResponse(String kind_commond) {
		super(kind_commond);
		if ((kind_commond != null)){
			mKind = kind_commond;
		}else {
			mKind = KIND_UNKNOW;
		}
	}
	public TeCommonCmdResponse(int channelType, int channelId) {
		super(channelType, channelId);
	}
	
	/**
	 * Replaces the kind with a command identifier.
	 */
	public void setmkindCommandID(String command)
	{
		mKind = command;
	}
	
	public boolean getBoolreturnvalue(){
		return mReturn_bool_value;
	}
	
	public void setBoolreturnvalue(boolean in){
		mReturn_bool_value = in;
	}
	
	
	public String getStringreturnvalue(){
		return mReturn_string_value;
	}
	
	public void setStringreturnvalue(String in){
		mReturn_string_value = in;
	}
	
	@Override
	public void parserJson(JSONObject json) {
		super.parserJson(json);
		// When the keys are absent, the values become false and "", not null.
		mReturn_bool_value = json.optBoolean(RESPONSE_COMMAND_RETURN_VALUE_BOOL);
		mReturn_string_value = json.optString(RESPONSE_COMMAND_RETURN_VALUE_STRING);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put(RESPONSE_COMMAND_RETURN_VALUE_BOOL, mReturn_bool_value);
			// A null string value is left out of the JSON, so a round trip turns it into "".
			json.put(RESPONSE_COMMAND_RETURN_VALUE_STRING, mReturn_string_value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
