/*
 * Holds one platform log record (time, log4j priority, text, conversation, agent, stack-trace
 * text) and maps its priority to a display colour; instances are built by
 * ParadisePlatform.writeLogMessage and passed to log4j as the message object.
 */
package fr.lorlero.ibmc.paradise.services;

import java.awt.Color;

import org.apache.log4j.Priority;

/**
 * A log message with its time, priority, related conversation, agent and
 * exception.
 */
public class LogMessage {
	private long time;
	private Priority priority;
	private String message, conversationID, agent, exception;

	public LogMessage(long time, Priority priority, String message,
			String conversationID, String agent, String exception) {
		this.time = time;
		this.priority = priority;
		this.message = message;
		this.conversationID = conversationID;
		this.agent = agent;
		this.exception = exception;
	}

	public long getTime() {
		return time;
	}

	public Priority getPriority() {
		return priority;
	}

	public String getMessage() {
		return message;
	}

	public String getConversationID() {
		return conversationID;
	}

	public String getAgent() {
		return agent;
	}

	public String getException() {
		return exception;
	}

	/**
	 * Matches the standard log4j level codes, DEBUG 10000 through FATAL 50000, each to its own
	 * pastel colour; any other code falls to white.
	 */
	Color getColor() {
		switch (priority.toInt()) {
		case 10000:
			return new Color(144, 160, 212);
		case 20000:
			return new Color(116, 196, 96);
		case 30000:
			return new Color(253, 255, 184);
		case 40000:
			return new Color(255, 143, 51);
		case 50000:
			return new Color(255, 85, 85);
		default:
			return Color.WHITE;
		}
	}
}
