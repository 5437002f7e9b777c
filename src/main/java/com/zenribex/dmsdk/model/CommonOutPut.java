/*
 * Holds an operation code and an error code; the one-argument constructor leaves opCode at 0.
 */
package com.zenribex.dmsdk.model;

/**
 * 通用响应
 */
public class CommonOutPut {

    public int opCode;
    public int errorCode;

    public CommonOutPut(int opcode, int errorCode) {
        this.errorCode = errorCode;
        this.opCode = opcode;
    }

    public CommonOutPut(int errorCode) {
        this.errorCode = errorCode;
    }
}
