// Stand-in for the QQ SDK's session token, handed from Tencent to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
}
