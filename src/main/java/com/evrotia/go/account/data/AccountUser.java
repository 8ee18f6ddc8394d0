/*
 * Plain mutable holder for account fields, whose AccountType defaults to EMAIL, with EMAIL and GIM
 * as its two constant codes.
 */
package com.evrotia.go.account.data;

public class AccountUser {
	public static final int EMAIL = 1;
	public static final int GIM = 2;
	public String GID;
	public String sex;
	public String Name;
	public String pwd;
	public String Email;
	public String GIMCode;
	public String extData; 

	public int AccountType = EMAIL;
}
