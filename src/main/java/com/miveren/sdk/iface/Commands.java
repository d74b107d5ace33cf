/*
 * The six commands passed to IDispatcher.invoke and IPayInitial.invoke.
 */
package com.miveren.sdk.iface;

public enum Commands {
	InitSdk, Login, Logout, ExitSdk, SubmitExtendData, PayInitial
}
