// Stand-in for the TapTap login service's error: a message telling why a login failed.
package com.taptap.sdk;

public class AccountGlobalError
{
	private final String message;

	public AccountGlobalError(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
