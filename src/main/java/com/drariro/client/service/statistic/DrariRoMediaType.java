/*
 * Media kinds that label push statistics; addPushAction records the constant's name as the event
 * value.
 */
package com.drariro.client.service.statistic;

public enum DrariRoMediaType {
	Photo, Audio, Video
}
