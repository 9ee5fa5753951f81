/*
 * Recording states, whose ordinals getRecordStatus returns to callers.
 */
package com.nornetia.gshare.record;

public enum RecordStatus 
{
	IDLE, 
	RECORDING, 
	STOPRECORDING
}
