/*
 * Base AsyncTask for server calls: onPostExecute sends a non-null result to the IAyncTaskPaser and
 * keeps the GResponse in response, while a null result goes to OnServerRequestError. The On*
 * helpers forward to the IAyncTaskCallback only when one was given.
 */
package com.evrotia.go.account.aync.common;

import android.os.AsyncTask;

import org.json.JSONObject;

public class GAyncTask<Params,Progress,Result> extends  AsyncTask<Params, Progress, Result> {
	private IAyncTaskCallback _events;
	private IAyncTaskPaser _paser;
	
	protected boolean SuperNotOpear=true;// 为true时由本类解析服务器返回结果
	protected GResponse response=null;// 服务器返回对象

    public GAyncTask(IAyncTaskCallback event, IAyncTaskPaser paser) {
		_events = event;
		_paser = paser;
	}

	public void setPaser(IAyncTaskPaser paser) {
		_paser = paser;
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		// A null result, which the default doInBackground returns, clears SuperNotOpear and skips
		// parsing. Otherwise Result must be a JSONObject and _paser must be non-null.
		if (result == null) {
			SuperNotOpear=false;
			OnServerRequestError();
			return;
		}
		
		if(SuperNotOpear){
			response=_paser.OnJsonPaser((JSONObject)result);
		}
		
	}
	protected void OnServerRequestError() {
		if (_events != null)
			_events.OnServerResponseError();
	}
	protected void OnJsonPaserError() {
		if (_events != null)
			_events.OnJsonPaserError();
	}
	protected void OnRequestError() {
		if (_events != null)
			_events.OnRequestError();
	}
    protected void OnComplete(GResponse _response) {
		if (_events != null)
			_events.Complete(_response);
	}
}
