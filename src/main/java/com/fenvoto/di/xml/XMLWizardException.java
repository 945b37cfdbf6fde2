package com.fenvoto.di.xml;

/**
 * A convenience RuntimeException
 */
public class XMLWizardException extends RuntimeException {
	private static final long serialVersionUID = 8815738099633985756L;

	protected XMLWizardException() {
		this("", null);
	}

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            Message text
	 */
	public XMLWizardException(String message) {
		this(message, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            Message text
	 * @param cause
	 *            An underlying Throwable
	 */
	public XMLWizardException(String message, Throwable cause) {
		// The cause's message is appended after " : " so it shows up in the message text; with no
		// cause the message is kept unchanged.
		super(message + (cause == null ? "" : " : "	+ cause.getMessage()));
		this.cause = cause;
	}

	/**
	 * Constructor.
	 * 
	 * @param cause
	 *            An underlying Exception
	 */
	public XMLWizardException(Throwable cause) {
		this("", cause);
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

	private final Throwable cause;
}
