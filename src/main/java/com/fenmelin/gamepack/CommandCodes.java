/*
 * Public static but non-final ints holding the values 2 through 7, so any caller can reassign
 * them.
 */
package com.fenmelin.gamepack;

public final class CommandCodes {
	public static int codeSecond = 2;
	public static int codeThird = 3;
	public static int codeFourth = 4;
	public static int codeFifth = 5;
	public static int codeSixth = 6;
	public static int codeSeventh = 7;
}
