/*
 * A checked exception with no added fields; callers must catch or declare it.
 */
package com.evrotia.go.account.exception;

public class NetworkIOError extends Exception {
}
