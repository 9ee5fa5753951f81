/*
 * Declares the Java side of the native "datasubmit" library as static JNI methods, with no Java
 * logic of its own. A caller gets an int handler from CreateSubmitHandler, passes it to the
 * configuration, field, file and submit calls, and gives it back with ReleaseSubmitHandler.
 * SetDataSubmitLogFlag is the only call that takes no handler. The static block loads the library
 * when the class is initialized, so it must be found before any method here can run.
 */
package com.belvatro.sdk.datasubmit;

public class GDataSubmitInterface {

	/**
	 * GShareDataSubmitMgr treats a returned -1 as "no handler" and then skips every later call.
	 */
	public static native int CreateSubmitHandler () ;
	public static native void ReleaseSubmitHandler (int nHandler) ;

	/**
	 * GShareDataSubmitMgr reads a return of 0 as success and only then submits its first event.
	 */
	public static native int InitSubmitDataConfig (int nHandler, String strSubmitDataConfigFilePath) ;
	public static native void SetDataSubmitLogFlag (int nWriteLog) ;

	public static native void SetDeviceInfo (int nHandler, String strKey, String strValue) ;
	public static native String GetDeviceInfo (int nHandler, String strKey) ;

	public static native void SetGeneralData (int nHandler, String strFieldName, String strFieldValue) ;
	public static native void SetOperationData (int nHandler, String strFieldName, String strFieldValue) ;
	public static native void SetDataCodePrivateGeneralData (int nHandler, String strDataCode, String strFieldName, String strFieldValue) ;
	public static native void SetDataCodePrivateOperationData (int nHandler, String strDataCode, String strFieldName, String strFieldValue) ;
	public static native void SetDataCodePrivateCustomData (int nHandler, String strDataCode, String strFieldName, String strFieldValue) ;
	public static native void SetOperationCustomData (int nHandler, int nOperationType, String strFieldName, String strFieldValue) ;
	public static native void SetOperationPrivateGeneralData (int nHandler, int nOperationType, String strFieldName, String strFieldValue) ;

	public static native void AddOperationDataField (int nHandler, String strDataCode, String strFieldName) ;
	public static native void AddCustomDataField (int nHandler, String strDataCode, String strFieldName) ;

	public static native void AddSubmitFilePath (int nHandler, String strDataCode, String strFilePath) ;
	public static native void AddDeleteFilePathAfterSubmit (int nHandler, String strDataCode, String strFilePath) ;

	public static native String FormatSubmitData (int nHandler, int nOperationType, String strDataCode) ;
	/**
	 * The int result is passed straight back to the caller by
	 * GShareDataSubmitMgr.startupDataSubmit.
	 */
	public static native int InvokeSubmitter (int nHandler, int nOperationType, String strDataCode) ;
	public static native int InvokeSubmitterWithData (int nHandler, int nOperationType, String strCustomData, String strAdditionalData) ;
	
	static	{
		// Runs once, at class initialization; if the library is missing, UnsatisfiedLinkError is
		// thrown and the class cannot be used.
		System.loadLibrary("datasubmit");
	}
}
