/*
 * Plain holder for a text fragment, its clickable span and two int bounds.
 */
package com.zalnodex.nextplus.util.pattern;

public class HyperLink {	
	public CharSequence textSpan;
	public InternalURLSpan span;
	public int start;
	public int end;
}
