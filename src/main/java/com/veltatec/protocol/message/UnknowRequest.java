/*
 * Request that stands for a command that was not recognised, with mCommand fixed to "Unknow".
 */
package com.veltatec.protocol.message;

public class UnknowRequest extends LocalControlRequestMessage {
	
	/**
	 * Kept only in memory, because this class does not override toJson.
	 */
	private String mUnknowCommand;

	public UnknowRequest(int channelType, int channelId) {
		super(channelType, channelId);
		mCommand = "Unknow";
	}
	
	public void setUnknowCommand(String command){
		mUnknowCommand = command;
	}
	
	public String getUnknowCommand(){
		return mUnknowCommand;
	}
}
