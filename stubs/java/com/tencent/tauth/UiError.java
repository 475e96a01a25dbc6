// Stand-in for the QQ SDK's error report. The QQ stand-in never reports one: it cancels instead.
package com.tencent.tauth;

public class UiError {
}
