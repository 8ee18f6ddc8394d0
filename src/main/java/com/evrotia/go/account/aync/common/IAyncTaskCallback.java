/*
 * Receives a task's outcome: one of three error kinds, or a parsed GResponse.
 */
package com.evrotia.go.account.aync.common;

public interface IAyncTaskCallback {
	public void OnServerResponseError();
	public void OnJsonPaserError();
	public void OnRequestError();
    public void Complete(GResponse _response);
}
