/*
 * Holds integer result codes as public constants in two blocks, 101 to 113 and 601 to 607. Within
 * each block the values rise by one in declaration order, so a new code in a block takes the next
 * free number after its last entry.
 */
package com.obvifen.commonsdk.error;

public class ErrorCode {
	
	public static final int 
		COM_SDK_VALIDATE_USER_EMPTY_CODE_OR_EMPTY_OBJECT = 101,
		COM_SDK_USER_VALIDATE_FAIL = 102,
		COM_SDK_USER_VALIDATE_FAIL_NO_UID = 103,   
		COM_SDK_JSON_ENCODE_DECODE_ERROR = 104,  
		COM_SDK_IO_EXCEPTION = 105,
		COM_SDK_NO_COMSERVER_USER_VALIDATE_URL = 106,
		COM_SDK_UNKNOWED_EXCEPTION = 107,
		COM_SDK_JSON_LOST_DATA_FIELD = 108,
		COM_SDK_JSON_LOST_COMTOKEN_FIELD = 109,
		COM_SDK_JSON_LOST_COMTIME_FIELD = 110,
		COM_SDK_JSON_LOST_SDK_UID = 111,
		COM_SDK_JSON_LOST_OPEN_PVIEW = 112,
		COM_SDK_JSON_LOST_WEB_TYPE = 113
	;
	
	public static final int 
		COM_SDK_GET_PAYNO_EMPTY_CODE_OR_EMPTY_OBJECT = 601,
		COM_SDK_GET_PAYNO_FAIL = 602,
		COM_SDK_GET_PAYNO_FAIL_NO_PAYNO = 603,
		COM_SDK_NO_COMSERVER_PAYNO_URL = 604,
		COM_SDK_GET_PAYNO_FAIL_NO_EXT1 = 605,
		COM_SDK_GET_PAYNO_FAIL_NO_EXT2 = 606,
		COM_SDK_GET_PAYNO_FAIL_NO_EXT3 = 607
	;
	
}
