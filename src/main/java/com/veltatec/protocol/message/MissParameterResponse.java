/*
 * Response reporting which parameters a request lacked, with kind fixed to "missparameter". The
 * parameter names travel as one comma-separated string, for example ["ssid","pwd"] becomes
 * "ssid,pwd" and is split back into two entries.
 */
package com.veltatec.protocol.message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MissParameterResponse extends LocalControlResponseMessage {
	private ArrayList<String> mMissedParameter = new ArrayList<String>();
	private String mCommandType;

	/**
	 * The arguments arrive as (channelId, channelType) but are passed to super in the order
	 * (channelType, channelId).
	 */
	public MissParameterResponse(int channelId, int channelType) {
		super(channelType, channelId);
		mKind = KIND_MISS_PARAMETER;
	}

	public MissParameterResponse(String commond) {
		super(commond);
		mKind = KIND_MISS_PARAMETER;
	}

	public void setCommandType(String type){
		mCommandType = type;
	}
	
	public String getCommandType(){
		return mCommandType;
	}
	
	/**
	 * Returns the live list, so changes made by a caller show up in this message and in its next
	 * toJson.
	 */
	public ArrayList<String> getMissedParameters() {
		return mMissedParameter;
	}

	public void addMissedParameter(String parameter) {
		mMissedParameter.add(parameter);
	}

	public void addMissedParameters(ArrayList<String> parameters) {
		mMissedParameter.addAll(parameters);
	}

	@Override
	public void parserJson(JSONObject json) {
		super.parserJson(json);
		mCommandType = json.optString(RESPONSE_COMMAND_TYPE);
		String missedParamters = json.optString(RESPONSE_MISSED_PARAMETER);
		// An absent or empty field adds no entry. Entries are appended to the existing list, not
		// replacing it.
		String[] arrays = missedParamters.length() > 0 ? missedParamters.split(",") : new String[0];
		// A parameter name containing a comma comes back as several entries. Because split drops
		// trailing empty strings, "a,," yields only "a".
		if (arrays != null) {
			for (String parameter : arrays) {
				mMissedParameter.add(parameter);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put(RESPONSE_COMMAND_TYPE, mCommandType);
			String missedParameter = "";
			// A comma is added only between items: no trailing separator, and an empty list gives
			// "".
			for (int i = 0; i < mMissedParameter.size(); i++) {
				missedParameter += mMissedParameter.get(i);
				if (i+1 < mMissedParameter.size()) {
					missedParameter += ",";
				}
			}
			json.put(RESPONSE_MISSED_PARAMETER, missedParameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
