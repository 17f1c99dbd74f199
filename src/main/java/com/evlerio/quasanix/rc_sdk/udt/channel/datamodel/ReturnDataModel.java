/*
 * Base for returned data models serialized as JSON; by default the result key is the runtime
 * class's simple name.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import com.evlerio.quasanix.rc_sdk.udt.channel.controller.JSONSerializable;

public abstract class ReturnDataModel implements JSONSerializable {
	
	public String getReturnResultJSONKey() {
		return this.getClass().getSimpleName();
	}
}
