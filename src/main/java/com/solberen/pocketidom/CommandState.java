/*
 * Outcome states; JavaCallCS writes a state's name into the "sc" field of each message it sends.
 */
package com.solberen.pocketidom;

public enum CommandState {
	NONE, 
	Success, 
	Error,
	Cancel
}
