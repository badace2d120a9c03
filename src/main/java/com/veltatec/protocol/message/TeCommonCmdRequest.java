/*
 * Generic request that carries a command name and its input parameter.
 */
package com.veltatec.protocol.message;

public class TeCommonCmdRequest extends LocalControlRequestMessage {
	
	public TeCommonCmdRequest (String command, String command_input_param) {
		super(command, command_input_param);
		// Sets the inherited mCommand to the given command after the super constructor has run.
		super.mCommand = command;
	}
	public TeCommonCmdRequest(int channelType, int channelId) {
		super(channelType, channelId);
	}
	
}
