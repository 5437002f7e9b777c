package com.dm.NetWork.WiFi.ScanDevice;

/**
 * 扫描或连接前的错误
 */
public enum ConnectErrorType {
	// 无法打开WiFi
	ERROR_NOTOPENWIFI
}
