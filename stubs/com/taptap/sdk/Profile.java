// Stand-in for the TapTap login service's user profile: holds the signed-in account's union id.
package com.taptap.sdk;

public class Profile
{
	private final String unionid;

	Profile(String unionid)
	{
		this.unionid = unionid;
	}

	public String getUnionid()
	{
		return unionid;
	}
}
