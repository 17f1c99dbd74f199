/*
 * Outcome of an unsubscribe call; GENAClient.unsubscirbe picks OK for a 200 reply and ErrorCall
 * otherwise.
 */
package com.drariro.dlna.protocol.gena;

/**
 * unsub response
 */
public class UnsubResponse {
	public enum Type {
		OK,
		ErrorInternal,
		ErrorNotFoundPublisher,
		ErrorNotSubscribe,
		ErrorCall,
	}
	
	private Type mType = Type.OK;
	
	public UnsubResponse(Type type) {
		mType = type;
	}
	
	public Type getType() {
		return mType;
	}
}
