/*
 * Annotation holding a regular expression, which matches any text by default, and a required
 * message.
 */
package com.rallarel.remote_call;

public @interface Check {
	
	public String regex() default ".*";

	public String  message();

}
