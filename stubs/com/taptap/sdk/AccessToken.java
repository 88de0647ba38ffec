// Stand-in for the TapTap login service's access token: TapLoginHelper holds one while signed in.
package com.taptap.sdk;

public class AccessToken
{
}
