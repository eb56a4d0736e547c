package fr.lorlero.ibmc.paradise.goloka.services;

import java.awt.Color;

import org.apache.log4j.Priority;

/**
 * This class represents a log message written by a Paradise component (molecular repository, analysis service, GUI, ...)
 *
 */
public class LogMessage {

	
	/**
	 * Time of the log
	 */
	private long time;
	/**
	 * Priority of the log
	 */
	private Priority priority;
	/**
	 * Sentence of the log
	 */
	private String message;
	/**
	 * agent Conversation ID of the log
	 */
	private String conversationID;
	/**
	 * Agent name
	 */
	private String agent;
	/**
	 * String reprezentation of an exception associated to the finishing of the writing of this log 
	 */
	private String exception;
	
	/**
	 * Values are stored as given. exception holds the text form of a throwable, not the throwable
	 * itself.
	 */
	public LogMessage(long time, Priority priority, String message, String conversationID, String agent, String exception) {
		super();
		this.time = time;
		this.priority = priority;
		this.message = message;
		this.conversationID = conversationID;
		this.agent = agent;
		this.exception = exception;
	}


	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @return the priority
	 */
	public Priority getPriority() {
		return priority;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the conversationID
	 */
	public String getConversationID() {
		return conversationID;
	}

	/**
	 * @return the agent
	 */
	public String getAgent() {
		return agent;
	}

	/**
	 * @return the exception
	 */
	public String getException() {
		return exception;
	}
	
	/**
	 * One fixed background color per log4j level, from DEBUG to FATAL. Any other level, such as
	 * ALL or OFF, gives white. A null priority throws here.
	 */
	Color getColor(){
		switch (priority.toInt()) {
		case Priority.DEBUG_INT:
			return new Color(0x90,0xa0,0xd4);
		case Priority.INFO_INT:
			return new Color(0x74,0xc4,0x60);
		case Priority.WARN_INT:
			return new Color(0xfd,0xff,0xb8);
		case Priority.ERROR_INT:
			return new Color(0xff,0x8f,0x33);
		case Priority.FATAL_INT:
			return new Color(0xff,0x55,0x55);

		default:
			return Color.WHITE;
		}	
	}
}
