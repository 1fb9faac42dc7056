/*
 * Stand-in for the runtime class of the desugar build tool, for running without it; not the real
 * library. On a JVM or a current Android, printing a stack trace needs no help.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

	private ThrowableExtension() {
	}

	public static void printStackTrace(Throwable throwable) {
		throwable.printStackTrace();
	}
}
