package com.zenribex.dmsdk.model;

/**
 * 通用通知事件，具体内容在子类
 */
public class DMChangeBase {
}
