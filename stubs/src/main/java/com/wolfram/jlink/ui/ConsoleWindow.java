/*
 * Stand-in for the console window of Mathematica's J/Link, which can't be had: one window that
 * shows what is printed on System.out and System.err once captured (the output still reaches
 * the original streams too).
 */
package com.wolfram.jlink.ui;

import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;

public class ConsoleWindow extends Frame {

	public static final int CAPTURE_OUT = 1;
	public static final int CAPTURE_ERR = 2;

	private static ConsoleWindow instance;

	private static final PrintStream out = System.out, err = System.err;

	private final TextArea text = new TextArea();

	private ConsoleWindow() {
		super("J/Link Console");
		text.setEditable(false);
		add(text);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public static synchronized ConsoleWindow getInstance() {
		if (instance == null)
			instance = new ConsoleWindow();
		return instance;
	}

	/**
	 * Shows System.out and/or System.err in this window, as the flags say; 0 gives them back.
	 */
	public void setCapture(int flags) {
		System.setOut((flags & CAPTURE_OUT) != 0 ? capture(out) : out);
		System.setErr((flags & CAPTURE_ERR) != 0 ? capture(err) : err);
	}

	private PrintStream capture(final PrintStream original) {
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				original.write(b, off, len);
				text.append(new String(b, off, len));
			}
		}, true);
	}
}
