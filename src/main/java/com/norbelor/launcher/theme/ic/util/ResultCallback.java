/*
 * Receives either an HTTP status code with its result, or the error that kept the request from
 * producing one.
 */
package com.norbelor.launcher.theme.ic.util;

public interface ResultCallback {

	void onResult(int statusCode, Object result);

	void onError(Throwable e);
}
