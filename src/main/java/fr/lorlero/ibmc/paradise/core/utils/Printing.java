package fr.lorlero.ibmc.paradise.core.utils;

/**
 * <h1>Handles outputting of the program's data and debug information.</h1>
 *
 * <p>
 * The purpose of this class is to handle all the logging features of the whole program.
 *  all messages issued from the program are encapsulated in these methods :
 *  - message(String)
 *  - verbose(String)
 *  - debug(String)
 *  - trace(String)
 *  - warning(String)
 *  - excel(double)
 * Each kind of output can be sent to the standard output, the error output or switched off.
</p>
*/
public class Printing {

	/** warning() mode */
	private static OutputMode WARNING = OutputMode.onErr;
	/** verbose() mode */
	private static OutputMode VERBOSE = OutputMode.onOut;
	/** debug() mode */
	private static OutputMode DEBUG = OutputMode.onOut;
	/** message() mode */
	private static OutputMode MESSAGE = OutputMode.onOut;
	/** entered() mode */
	private static OutputMode ENTERED = OutputMode.off;
	/** justRead() mode */
	private static OutputMode READ = OutputMode.onOut;
	/** justWritten() mode */
	private static OutputMode WRITE = OutputMode.onOut;


	/**
	 * sets the WARNING mode (default is onErr)
	 *
	 * @param m Mode to set
	 */
	public static void setWarningMode(OutputMode m) {
		WARNING = m;
	}

	/**
	 * sets the VERBOSE mode (default is onOut)
	 *
	 * @param m Mode to set
	 */
	public static void setVerboseMode(OutputMode m) {
		VERBOSE = m;
	}

	/**
	 * sets the ENTERED mode (default is off)
	 *
	 * @param m Mode to set
	 */
	public static void setEnteredMode(OutputMode m) {
		ENTERED = m;
	}
	/**
	 * sets the DEBUG mode (default is onOut)
	 *
	 * @param m Mode to set
	 */
	public static void setDebugMode(OutputMode m) {
		DEBUG = m;
	}
	/**
	 * sets the MESSAGE mode (default is onOut)
	 *
	 * @param m Mode to set
	 */
	public static void setMessageMode(OutputMode m) {
		MESSAGE = m;
	}

	/**
	 * sets the READ mode (default is onOut)
	 *
	 * @param m Mode to set
	 */
	public static void setReadMode(OutputMode m) {
		READ = m;
	}

	/**
	 * sets the WRITE mode (default is onOut)
	 *
	 * @param m Mode to set
	 */
	public static void setWriteMode(OutputMode m) {
		WRITE = m;
	}


	/**
	  * gets READ mode
	  *
	  * @return OutputMode
	  */
	public static OutputMode getReadMode() {
		return READ;
	}

	/**
	 * gets WRITE mode
	 *
	 * @return OutputMode
	 */
	public static OutputMode getWriteMode() {
		return WRITE;
	}


	/**
	 * Prints a warning message
	 *
	 * @param s  Message to print
	 */
	public static void warning(String s) {
		// Any mode other than onOut or onErr, such as off, prints nothing.
		if(WARNING == OutputMode.onOut) System.out.println("WARNING : " + s);
		if(WARNING == OutputMode.onErr) System.err.println("WARNING : " + s);
	}

	/**
	 * Prints a message that will only appear in verbose mode
	 * This message is most of time associated with a datas to debug.
	 *
	 * @param s  Message to print.
	 */
	public static void verbose(String s) {
		Throwable here = new Throwable();
		// Index 0 is this method's own frame, so [1] is the direct caller. Calling verbose()
		// through another helper would report that helper instead.
		StackTraceElement t = here.getStackTrace()[1];
		String cn = t.getClassName();

		// Keeps only the simple class name, e.g. "fr.a.Foo" becomes "Foo". Only dots are cut, so a
		// nested class stays "Outer$Inner".
		if(cn.lastIndexOf(".") > -1) cn = cn.substring(cn.lastIndexOf(".")+1);


		if(VERBOSE == OutputMode.onOut) System.out.println("Verbose (" + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + ") ---> " + s);
		if(VERBOSE == OutputMode.onErr) System.err.println("Verbose (" + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + ") ---> " + s);
	}

	/**
	 * Prints a number with a comma as decimal separator
	 * @param d Double used for excel extraction
	 */
	public static void excel(double d) {
		// Double.toString output with the dot swapped: 3.5 prints "3,5". Values of 10^7 and above
		// come out in scientific form, so 1e7 prints "1,0E7".
		System.out.println((d+"").replace('.', ','));
	}



	/**
	 * Prints a message that will only appear in debug mode
	 * This message is most of time associated with a datas to debug.
	 *
	 * @param s  Message to print.
	 */
	public static void debug(String s) {
		Throwable here = new Throwable();
		StackTraceElement t = here.getStackTrace()[1];
		String cn = t.getClassName();

		if(cn.lastIndexOf(".") > -1) cn = cn.substring(cn.lastIndexOf(".")+1);

		if(DEBUG == OutputMode.onOut) System.out.println("Debug (" + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + ") ---> " + s);
		if(DEBUG == OutputMode.onErr) System.err.println("Debug (" + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + ") ---> " + s);
	}

	/**
	 * Print a regular message to the console
	 * @param s The string to display
	 */
	public static void message(String s) {
		if(MESSAGE == OutputMode.onOut) System.out.println("Message : " + s);
		if(MESSAGE == OutputMode.onErr) System.err.println("Message : " + s);
	}

	/**
	 * Prints a stopping message with the stack trace, without exiting
	 * @param s Message to display
	 */
	public static void die(String s) {
		// The exception exists only to print a stack trace. It is caught here, so the caller keeps
		// running after die() returns.
		try {
			throw new Exception("Program stopping : " + s);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log reading action in a file
	 * @param line Line that has been read
	 * @param fileName File name from which the line was read
	 */
	public static void justRead(String line, String fileName) {
		Throwable here = new Throwable();
		StackTraceElement t = here.getStackTrace()[1];
		String cn = t.getClassName();

		if(cn.lastIndexOf(".") > -1) cn = cn.substring(cn.lastIndexOf(".")+1);

		if (READ == OutputMode.onOut) System.out.println("Read : " + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + " | in " + fileName + " | " + line);
		if (READ == OutputMode.onErr) System.err.println("Read : " + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + " | in " + fileName + " | " + line);
	}

	/**
	 * Log writing action in a file
	 * @param line Line that has been written
	 * @param fileName File name in which the line was written
	 */
	public static void justWritten(String line, String fileName) {
		Throwable here = new Throwable();
		StackTraceElement t = here.getStackTrace()[1];
		String cn = t.getClassName();

		if(cn.lastIndexOf(".") > -1) cn = cn.substring(cn.lastIndexOf(".")+1);

		if (WRITE == OutputMode.onOut) System.out.println("Write : " + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + " | in " + fileName + " | " + line);
		if (WRITE == OutputMode.onErr) System.err.println("Write : " + cn + "." + t.getMethodName() + "() line :" + t.getLineNumber() + " | in " + fileName + " | " + line);
	}

	/**
	 * Log entered actions.
	 */
	public static void entered() {
		// The stack walk happens only inside an enabled branch, so the default off mode costs
		// nothing. verbose(), debug() and the read/write logs build their Throwable even when off.
		if (ENTERED == OutputMode.onOut) {
			Throwable here = new Throwable();
			StackTraceElement t = here.getStackTrace()[1];
			String cn = t.getClassName();

			if(cn.lastIndexOf(".") > -1) cn = cn.substring(cn.lastIndexOf(".")+1);

			System.out.println("Entered : " + cn + "." + t.getMethodName());
		}
		if (ENTERED == OutputMode.onErr) {
			Throwable here = new Throwable();
			StackTraceElement t = here.getStackTrace()[1];
			String cn = t.getClassName();

			if(cn.lastIndexOf(".") > -1) cn = cn.substring(cn.lastIndexOf(".")+1);

			System.err.println("Entered : " + cn + "." + t.getMethodName());
		}
	}


	/**
	 * Log information about a message and the according stackTrac
	 * @param text Text that describe the context
	 */
	public static void trace(String text) {
		// Ignores every mode and always prints to standard output. The first frame printed is
		// trace() itself.
		System.out.println(text + " : \n");
		Throwable here = new Throwable();
		for(StackTraceElement t : here.getStackTrace()) {
			System.out.println(t);
		}
	}


	/**
	 * start time of the timer, in milliseconds since the beginning of the day
	 */
	private static int timer;
	/**
	 * starts a timer
	 */
	public static void start() {
		// A single shared start time: a second start() before stop() overwrites the first.
		timer = SystemTools.dailyEpoc();
	}

	/**
	 * stops a timer and prints the delta in seconds : "... took --- seconds"
	 * @param s The string to print before the message
	 */
	public static void stop(String s) {
		// dailyEpoc() wraps at midnight UTC, so a span across it comes out negative. A start at
		// 86,399,000 and a stop at 1,000 give -86.398 seconds.
		System.out.println(s + " took " + (((double)SystemTools.dailyEpoc()-timer)/1000) + " seconds");
	}
}
