/*
 * Empty subclass of DMNetWorkInfo, adding no fields or behaviour.
 */
package com.zenribex.nasi.model;

import com.zenribex.dmsdk.model.DMNetWorkInfo;

public class ExtNetWorkDisable extends DMNetWorkInfo {
}
