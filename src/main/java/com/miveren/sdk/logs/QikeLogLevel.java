/*
 * Three log levels; fromValue maps 0, 1 and 2 to ERROR, WARN and DEBUG, and any other number to
 * ERROR.
 */
package com.miveren.sdk.logs;

public enum QikeLogLevel {  
	
	ERROR, WARN, DEBUG;
	
	public static QikeLogLevel fromValue(int logstatus) {
		QikeLogLevel status = QikeLogLevel.ERROR; 
		switch (logstatus) {
		case 0:
			status = ERROR;
			break;
		case 1:
			status = WARN;
			break;
		case 2:
			status = DEBUG;
			break;
		}
		return status;
	}

}
