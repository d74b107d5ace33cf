/*
 * A public class that declares no fields, constructors or methods.
 */
package com.miveren.sdk.lib.net.domain;

public class Path {  

}
