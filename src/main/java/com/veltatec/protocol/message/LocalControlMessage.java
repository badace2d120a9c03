/*
 * Base for control messages exchanged as JSON: it holds the message id, the request-or-response
 * type and the channel. The request subclass calls these parserJson and toJson versions first, so
 * the id key is handled in one place.
 */
package com.veltatec.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalControlMessage {
	
	public static int MESSAGE_TYPE_REQUEST = 1;
	public static int MESSAGE_TYPE_RESPONSE = 2;

	/**
	 * The message id travels under this key. It feeds mMessageId, not mChannelId.
	 */
	public static final String MESSAGE_ID = "channel_id";

	
	protected int mMessageId;
	protected int mMessageType;
	protected int mChannelId;
	protected int mChannelType;
	
	public LocalControlMessage(int channelType, int channelId) {
		mChannelType = channelType;
		mChannelId = channelId;
	}
	
	public LocalControlMessage(String jsonMessage) {
	}
	
	public int getChannelId() {
		return mChannelId;
	}

	public int getChannleType() {
		return mChannelType;
	}

	public int getMessageType() {
		return mMessageType;
	}
	
	public int getMessageId() {
		return mMessageId;
	}
	
	/**
	 * optInt gives 0 when the key is missing or not numeric.
	 */
	public void parserJson(JSONObject json) {
		mMessageId = json.optInt(MESSAGE_ID);
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(MESSAGE_ID, mMessageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
