/*
 * Checked exception for Nahelix errors, carrying a message, a cause or both.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.nahelix;

public class NahelixException extends Exception{
	public NahelixException(String message)
	{
		super(message);
	}
	
	public NahelixException(Throwable ex)
	{
		super(ex);
	}
	
	/**
	 * Delegates to the (message, cause) form, so either argument order yields the same exception.
	 */
	public NahelixException(Throwable ex,String message)
	{
		this(message,ex);
	}

	public NahelixException(String message,Throwable ex)
	{
		super(message,ex);
	}

	public NahelixException()
	{
		super();
	}
}
