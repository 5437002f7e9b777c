package com.dm.NetWork.WiFi.Service.Connect;

/**
 * 连接失败的原因
 */
public enum WifiConnectState {
	// 密码错误等验证失败
	ERROR_AUTHENTICATING
}
