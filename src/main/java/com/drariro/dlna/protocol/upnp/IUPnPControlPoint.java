/*
 * Declares what a control point can do against a discovered UPnPDevice: start and stop, subscribe
 * to and unsubscribe from service events, and one method per action grouped as CDS, CMS, AVT and
 * RCS. Every action takes the target device first and returns a UPnPActionResponse. The remaining
 * parameters carry the action's arguments under their UPnP argument names. Event subscription is
 * per device and per UPnPEvent.Type, and the listener passed in receives that service's events.
 */
package com.drariro.dlna.protocol.upnp;

import com.drariro.dlna.protocol.gena.SubResponse;
import com.drariro.dlna.protocol.gena.UnsubResponse;
import com.drariro.dlna.protocol.upnp.listener.UPnPEventListener;
import com.drariro.dlna.protocol.upnp.response.UPnPActionResponse;
import com.drariro.dlna.protocol.upnp.type.UPnPDevice;
import com.drariro.dlna.protocol.upnp.type.UPnPEvent;

public interface IUPnPControlPoint {
	void start();
	void stop();
	
	// Monitor Event
	SubResponse subscribe(
			UPnPDevice device,
			UPnPEvent.Type service,
			UPnPEventListener listener
			);
	/**
	 * The sid identifies which subscription on this device and service type to cancel.
	 */
	UnsubResponse unsubscribe(
			UPnPDevice device,
			UPnPEvent.Type service,
			String sid
			);

	// CDS
	UPnPActionResponse GetSearchCapabilities(
			UPnPDevice device
			);
	UPnPActionResponse GetSortCapabilities(
			UPnPDevice device
			);
	UPnPActionResponse GetSystemUpdateID(
			UPnPDevice device
			);
	/**
	 * BrowseFlag selects BrowseMetadata for the object itself or BrowseDirectChildren for its
	 * children. StartingIndex and RequestedCount page through the result, for example 0 and 20 for
	 * the first twenty entries.
	 */
	UPnPActionResponse Browse(
			UPnPDevice device,
			String ObjectID,
			String BrowseFlag,
			String Filter,
			int StartingIndex,
			int RequestedCount,
			String SortCriteria
			);
	/**
	 * Like Browse, but it searches beneath ContainerID using SearchCriteria and pages with the
	 * same index and count pair.
	 */
	UPnPActionResponse Search(
			UPnPDevice device,
			String ContainerID,
			String SearchCriteria,
			String Filter,
			int StartingIndex,
			int RequestedCount,
			String SortCriteria
			);

	// CMS
	UPnPActionResponse GetProtocolInfo(
			UPnPDevice device
			);
	UPnPActionResponse GetCurrentConnectionIDs(
			UPnPDevice device
			);
	UPnPActionResponse GetCurrentConnectionInfo(
			UPnPDevice device,
			int ConnectionID
			);

	// AVT
	UPnPActionResponse SetAVTransportURI(
			UPnPDevice device,
			int InstanceID,
			String CurrentURI,
			String CurrentURIMetaData
			);
	/**
	 * This queues the URI to play after the current one on the same instance, using the same URI
	 * and metadata pairing as SetAVTransportURI.
	 */
	UPnPActionResponse SetNextAVTransportURI(
			UPnPDevice device,
			int InstanceID,
			String NextURI,
			String NextURIMetaData
			);
	UPnPActionResponse GetMediaInfo(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse GetTransportInfo(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse GetPositionInfo(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse GetDeviceCapabilities(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse GetTransportSettings(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse Stop(
			UPnPDevice device,
			int InstanceID
			);
	/**
	 * Speed is passed as an int here.
	 */
	UPnPActionResponse Play(
			UPnPDevice device,
			int InstanceID,
			int Speed
			);
	UPnPActionResponse Pause(
			UPnPDevice device,
			int InstanceID
			);
	/**
	 * Unit names the seek mode, such as REL_TIME, and Target must be written in that unit's
	 * format, such as 00:01:30.
	 */
	UPnPActionResponse Seek(
			UPnPDevice device,
			int InstanceID,
			String Unit,
			String Target
			);
	UPnPActionResponse Next(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse Previous(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse SetPlayMode(
			UPnPDevice device,
			int InstanceID,
			String NewPlayMode
			);
	UPnPActionResponse GetCurrentTransportActions(
			UPnPDevice device,
			int InstanceID
			);

	// RCS
	UPnPActionResponse GetMute(
			UPnPDevice device,
			int InstanceID,
			String Channel
			);
	UPnPActionResponse GetVolume(
			UPnPDevice device,
			int InstanceID,
			String Channel
			);
	UPnPActionResponse SetMute(
			UPnPDevice device,
			int InstanceID,
			String Channel,
			boolean isMute
			);
	/**
	 * DesiredVolume is the plain volume value. The dB variants are queried separately through
	 * GetVolumeDB and GetVolumeDBRange.
	 */
	UPnPActionResponse SetVolume(
			UPnPDevice device,
			int InstanceID,
			String Channel,
			int DesiredVolume
			);
	UPnPActionResponse GetVolumeDB(
			UPnPDevice device,
			int InstanceID,
			String Channel
			);
	UPnPActionResponse GetVolumeDBRange(
			UPnPDevice device,
			int InstanceID,
			String Channel
			);
	UPnPActionResponse ListPresets(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse SelectPreset(
			UPnPDevice device,
			int InstanceID,
			String PresetName
			);
	UPnPActionResponse GetBrightness(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse SetBrightness(
			UPnPDevice device,
			int InstanceID,
			int DesiredBrightness
			);
	UPnPActionResponse GetContrast(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse GetSharpness(
			UPnPDevice device,
			int InstanceID
			);
	UPnPActionResponse SetSharpness(
			UPnPDevice device,
			int InstanceID,
			int DesiredSharpness
			);
}
