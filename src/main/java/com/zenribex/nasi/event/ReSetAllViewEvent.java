/*
 * Carries no data; only the class of the object tells listeners what happened.
 */
package com.zenribex.nasi.event;

public class ReSetAllViewEvent {
    public ReSetAllViewEvent(){

    }
}
