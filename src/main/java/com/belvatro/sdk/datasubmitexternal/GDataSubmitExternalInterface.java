/*
 * Declares a second set of static JNI entry points, suffixed "External", into the same
 * "datasubmit" library. They follow the same handler lifecycle as GDataSubmitInterface (create,
 * configure, set fields, submit, release) but offer fewer setters. The static block loads the
 * library when this class is initialized.
 */
package com.belvatro.sdk.datasubmitexternal;

public class GDataSubmitExternalInterface {

	public static native int CreateSubmitHandlerExternal() ;
	public static native void ReleaseSubmitHandlerExternal(int nHandler) ;

	public static native int InitSubmitDataConfigExternal(int nHandler, String strSubmitDataConfigFilePath) ;
	public static native void SetDataSubmitLogFlagExternal(int nWriteLog) ;

	public static native void SetDeviceInfoExternal(int nHandler, String strKey, String strValue) ;
	public static native String GetDeviceInfoExternal(int nHandler, String strKey) ;

	public static native void SetOperationDataExternal(int nHandler, String strFieldName, String strFieldValue) ;
	public static native void SetDataCodePrivateOperationDataExternal(int nHandler, String strDataCode, String strFieldName, String strFieldValue) ;

	public static native void AddOperationDataFieldExternal(int nHandler, String strDataCode, String strFieldName) ;

	public static native void AddSubmitFilePathExternal(int nHandler, String strDataCode, String strFilePath) ;
	public static native void AddDeleteFilePathAfterSubmitExternal(int nHandler, String strDataCode, String strFilePath) ;

	public static native String FormatSubmitDataExternal(int nHandler, int nOperationType, String strDataCode) ;
	public static native int InvokeSubmitterExternal(int nHandler, int nOperationType, String strDataCode) ;
	public static native int InvokeSubmitterWithDataExternal(int nHandler, int nOperationType, String strCustomData, String strAdditionalData) ;

	static	{
		// The same library name as GDataSubmitInterface; once one class has loaded it,
		// System.loadLibrary ignores repeated calls for that name.
		System.loadLibrary("datasubmit");
	}
}
