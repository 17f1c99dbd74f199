/*
 * Sends UPnP control actions to a device's AVTransport, ConnectionManager, RenderingControl and
 * ContentDirectory services over SOAP, and manages GENA event subscriptions for those same four
 * services. Each public action method finds the service on the UPnPDevice by its type name and
 * joins the device URL base with the service control URL. It then writes the caller's values into
 * the named arguments of the service's ActionInfo and hands that ActionInfo to execAction, which
 * builds the SOAP request, sends it and returns the reply or null. Lookup failures return a
 * UPnPActionResponse carrying an error type, and no request is sent. Eventing needs start() before
 * subscribe or unsubscribe: start creates a shared event handler and a GENA client built around
 * it, subscribe adds listeners to that handler, and stop discards both.
 */
package com.drariro.dlna.protocol.upnp;

import com.drariro.dlna.protocol.data.URI;
import com.drariro.dlna.protocol.gena.GENAClient;
import com.drariro.dlna.protocol.gena.SubResponse;
import com.drariro.dlna.protocol.gena.UnsubResponse;
import com.drariro.dlna.protocol.soap.SoapClient;
import com.drariro.dlna.protocol.soap.SoapClientException;
import com.drariro.dlna.protocol.soap.SoapObject;
import com.drariro.dlna.protocol.upnp.listener.UPnPEventListener;
import com.drariro.dlna.protocol.upnp.response.UPnPActionResponse;
import com.drariro.dlna.protocol.upnp.type.UPnPDevice;
import com.drariro.dlna.protocol.upnp.type.UPnPEvent;
import com.drariro.dlna.protocol.upnp.xml.ddd.DeviceInfo;
import com.drariro.dlna.protocol.upnp.xml.ddd.ServiceInfo;
import com.drariro.dlna.protocol.upnp.xml.sdd.ActionInfo;
import com.drariro.dlna.protocol.upnp.xml.sdd.ArgumentInfo;

/**
 * UPnP 커멘드 포인트
 *
 */
public class UPnPControlPoint implements IUPnPControlPoint {

	/**
	 * Handler that is passed to the GENA client at construction and that collects the listeners
	 * added by subscribe. start creates it on first use and stop sets it to null, so the next
	 * start builds a new, empty handler and earlier listeners are not carried over.
	 */
	private UPnPEventHandler mEventHandler = null;
	/**
	 * Non-null exactly while the control point is started, between start and stop. subscribe and
	 * unsubscribe test it first and answer ErrorInternal when it is null.
	 */
	private GENAClient mGENA = null;
	
	
	/**
	 * 액션커멘드 실행
	 */
	private SoapObject execAction(String controlURL, URI serviceURI, ActionInfo action) {
		// Stays null unless the SOAP call reports success. Callers therefore get null both when
		// call returns false and when it throws, and they pass that null on to UPnPActionResponse
		// either way.
		SoapObject response = null;
		// The request element takes the action's name and uses the service type URI as its
		// namespace.
		SoapObject request = SoapObject.create(action.getName(), serviceURI.toString());
		
		// Only IN arguments are added, in the order the service description lists them, and OUT
		// arguments are skipped. Each IN argument is sent with whatever value the ActionInfo holds
		// at this moment, so the public methods set their values before calling here.
		for (int i=0; i<action.getArgumentList().size(); i++) {
			ArgumentInfo argument = action.getArgumentList().get(i);
			if (argument.getDirection() == ArgumentInfo.Direction.IN) {
				request.addArgument(argument.getName(), argument.getValue());
			}
		}
		
		SoapClient client = new SoapClient(controlURL);
		// The SOAPAction value is the service URI and the action name joined by '#'. For example,
		// service URI 'urn:schemas-upnp-org:service:AVTransport:1' and action 'Play' give
		// 'urn:schemas-upnp-org:service:AVTransport:1#Play'.
		String action_uri = String.format("%s#%s", serviceURI.toString(), action.getName());
		boolean result = false;
		
		try {
			result = client.call(action_uri, request);
			
			// A false result leaves response null, which is the same outcome a thrown exception
			// gives.
			if (result) {
				response = client.getResponse();
			}
		} catch (SoapClientException e) {
			// The exception is only printed, and null is returned, so a caller cannot tell a
			// transport failure from a false call result.
			e.printStackTrace();
		}
		
		return response;
	}
	
	@Override
	public void start() {
		// Guarded by mGENA, so repeated start calls keep the running client instead of creating
		// and starting a second one.
		if (mGENA == null) {
			// The handler has to exist before the GENA client is constructed, because the client
			// is built with it. A handler left from earlier is reused rather than replaced.
			if (mEventHandler == null) {
				mEventHandler = new UPnPEventHandler();
			}
			
			// The client is assigned before start() is called on it, so mGENA is already non-null
			// while the client starts.
			mGENA = new GENAClient(mEventHandler);
			mGENA.start();
		}
	}

	@Override
	public void stop() {
		// Does nothing when not started. Both fields are cleared after the client stops, so any
		// later subscribe gets ErrorInternal until start runs again.
		if (mGENA != null) {
			mGENA.stop();
			mGENA = null;
			if (mEventHandler != null) {
				mEventHandler = null;
			}
		}
	}

	@Override
	public SubResponse subscribe(UPnPDevice deviceInfo, UPnPEvent.Type event_type, UPnPEventListener listener) {
		SubResponse response;
		
		// Subscribing before start, or after stop, fails at once with ErrorInternal. No listener
		// is registered and no request goes out.
		if (mGENA == null) {
			response = new SubResponse(SubResponse.Type.ErrorInternal);
		} else {
            // The publisher URL is the device's event subscription URL for the service that
            // matches event_type.
            String publisherURL = getPublisher(deviceInfo, event_type);;
            // A null publisher means one of three things: the device is null, it lacks the service
            // for this event type, or the type is not one getPublisher maps.
            if (publisherURL == null) {
                response = new SubResponse(SubResponse.Type.ErrorNotFoundPublisher);
            } else {
                // The listener joins the shared handler before the subscription request is sent.
                // Nothing here removes it if the GENA response reports a failure.
                mEventHandler.addListener(event_type, listener);
                // The callback URL depends only on the event type, so every subscription of the
                // same type uses the same callback.
                response = mGENA.subscirbe(publisherURL, UPnPEvent.getCallbackURL(event_type));
            }
		}
		
		return response;
	}

	@Override
	public UnsubResponse unsubscribe(UPnPDevice deviceInfo, UPnPEvent.Type event_type, String SUID) {
		UnsubResponse response;
		
		// Checks run in a fixed order: not started, then unknown publisher, then missing SUID.
		// Only the first one that fails is reported.
		if (mGENA == null) {
			response = new UnsubResponse(UnsubResponse.Type.ErrorInternal);
		} else {
            // The publisher is resolved the same way as in subscribe, so unsubscribing needs the
            // same device and event type that were used to subscribe.
            String publisherURL = getPublisher(deviceInfo, event_type);
            if (publisherURL == null) {
                response = new UnsubResponse(UnsubResponse.Type.ErrorNotFoundPublisher);
            } else if (SUID == null) {
                response = new UnsubResponse(UnsubResponse.Type.ErrorNotSubscribe);
            } else {
                // The listener added in subscribe is not taken out of the handler here. It stays
                // there until stop discards the handler.
                response = mGENA.unsubscirbe(publisherURL, SUID);
            }
		}
		
		return response;
	}

    /**
     * 이벤트의 발행자 URL을 가져오기
     */
	private String getPublisher(UPnPDevice deviceInfo, UPnPEvent.Type event_type) {
		// Returns null for a null device, for an event type the switch does not map, or for a
		// device that lacks the mapped service.
		String publisherURL = null;
		
		if (deviceInfo != null) {
			ServiceInfo serviceInfo = null;
			
			// Each event type selects one fixed service type name for getService. AVT maps to
			// AVTransport, CDS to ContentDirectory, CMS to ConnectionManager and RCS to
			// RenderingControl.
			switch (event_type) {
			case AVT:
				serviceInfo = deviceInfo.getService("AVTransport");
				break;
			case CDS:
				serviceInfo = deviceInfo.getService("ContentDirectory");
				break;
			case CMS:
				serviceInfo = deviceInfo.getService("ConnectionManager");
				break;
			case RCS:
				serviceInfo = deviceInfo.getService("RenderingControl");
				break;
			default:
				break;
			}
			
			if (serviceInfo != null) {
				// The URL is the device URL base followed directly by the service's eventSubURL,
				// with no separator added or removed. For example, base 'B/' and eventSubURL 'evt'
				// give 'B/evt', so the slash between them has to come from one of the two values.
				publisherURL = String.format("%s%s", deviceInfo.getURLBase(), 
						serviceInfo.getEventSubURL());
			}
		}
		
		return publisherURL;
	}

	@Override
	public UPnPActionResponse GetCurrentTransportActions(UPnPDevice deviceInfo, int instanceID) {
		// Like the other AVTransport actions that take only an instance, this one is handled by
		// doAVTAction, which sets InstanceID and nothing else.
		return doAVTAction(deviceInfo, instanceID, "GetCurrentTransportActions");
	}
	
	@Override
	public UPnPActionResponse GetDeviceCapabilities(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "GetDeviceCapabilities");
	}

	@Override
	public UPnPActionResponse GetMediaInfo(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "GetMediaInfo");
	}

	@Override
	public UPnPActionResponse GetPositionInfo(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "GetPositionInfo");
	}

	@Override
	public UPnPActionResponse GetTransportInfo(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "GetTransportInfo");
	}

	@Override
	public UPnPActionResponse GetTransportSettings(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "GetTransportSettings");
	}

	@Override
	public UPnPActionResponse Next(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "Next");
	}

	@Override
	public UPnPActionResponse Pause(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "Pause");
	}

	@Override
	public UPnPActionResponse Play(UPnPDevice deviceInfo, int instanceID, int speed) {
		UPnPActionResponse response;
		
		// deviceInfo must be non-null, because its type is read before any other check. Devices
		// that are not of type MediaRenderer are rejected before any service lookup.
		if (deviceInfo.getType() != DeviceInfo.Type.MediaRenderer) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotMediaRenderer, null);
		} else {
			ServiceInfo serviceInfo = deviceInfo.getService("AVTransport");
			if (serviceInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAVT, null);
			} else {
				// The control URL is the device URL base followed directly by the service control
				// URL, joined the same way as the event URL in getPublisher.
				String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
				URI serviceURI = serviceInfo.getURI();
				// The action has to appear in the device's service description. A device that does
				// not list Play gets ErrorNotFoundAction, and no request is sent.
				ActionInfo actionInfo = serviceInfo.getActionInfo("Play");
				if (actionInfo == null) {
					response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
				} else {
					// Integer arguments are sent as decimal text, so instanceID 0 and speed 1
					// become '0' and '1'.
					actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
					actionInfo.setArgumentValue("Speed", String.valueOf(speed));
					// execAction returns null on failure, and that null goes to the
					// UPnPActionResponse constructor unchanged.
					response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
				}				
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse Previous(UPnPDevice deviceInfo, int instanceID) {
		return doAVTAction(deviceInfo, instanceID, "Previous");
	}

	@Override
	public UPnPActionResponse Seek(UPnPDevice deviceInfo, int instanceID,
			String unit, String target) {
		UPnPActionResponse response;
		
		// The checks and their order are the same as in Play: device type, then the AVTransport
		// service, then the Seek action.
		if (deviceInfo.getType() != DeviceInfo.Type.MediaRenderer) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotMediaRenderer, null);
		} else {
			ServiceInfo serviceInfo = deviceInfo.getService("AVTransport");
			if (serviceInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAVT, null);
			} else {
				String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
				URI serviceURI = serviceInfo.getURI();
				ActionInfo actionInfo = serviceInfo.getActionInfo("Seek");
				if (actionInfo == null) {
					response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
				} else {
					actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
					// unit and target are sent as given text. For example, unit 'REL_TIME' with
					// target '00:01:30' asks for the position one minute thirty seconds in.
					actionInfo.setArgumentValue("Unit", unit);
					actionInfo.setArgumentValue("Target", target);
					response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
				}				
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SetAVTransportURI(UPnPDevice deviceInfo,
			int instanceID, String currentURI, String currentURIMetaData) {
		UPnPActionResponse response;
		
		// The MediaRenderer check comes first, so a server device is refused here even if it
		// offers AVTransport.
		if (deviceInfo.getType() != DeviceInfo.Type.MediaRenderer) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotMediaRenderer, null);
		} else {
			ServiceInfo serviceInfo = deviceInfo.getService("AVTransport");
			if (serviceInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAVT, null);
			} else {
				String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
				URI serviceURI = serviceInfo.getURI();
				ActionInfo actionInfo = serviceInfo.getActionInfo("SetAVTransportURI");
				if (actionInfo == null) {
					response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
				} else {
					actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
					// currentURI and its metadata are set unchanged, and a null value is handed to
					// execAction as it is.
					actionInfo.setArgumentValue("CurrentURI", currentURI);
					actionInfo.setArgumentValue("CurrentURIMetaData", currentURIMetaData);
					response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
				}				
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SetNextAVTransportURI(UPnPDevice deviceInfo,
			int instanceID, String nextURI, String nextURIMetaData) {
		UPnPActionResponse response;
		
		// Same checks and error order as SetAVTransportURI: not a MediaRenderer, then no
		// AVTransport, then no SetNextAVTransportURI action.
		if (deviceInfo.getType() != DeviceInfo.Type.MediaRenderer) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotMediaRenderer, null);
		} else {
			ServiceInfo serviceInfo = deviceInfo.getService("AVTransport");
			if (serviceInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAVT, null);
			} else {
				String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
				URI serviceURI = serviceInfo.getURI();
				ActionInfo actionInfo = serviceInfo.getActionInfo("SetNextAVTransportURI");
				if (actionInfo == null) {
					response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
				} else {
					actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
					// nextURI and nextURIMetaData are set as given, with no check for null or
					// empty text.
					actionInfo.setArgumentValue("NextURI", nextURI);
					actionInfo.setArgumentValue("NextURIMetaData", nextURIMetaData);
					response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
				}				
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SetPlayMode(UPnPDevice deviceInfo, int instanceID, String newPlayMode) {
		UPnPActionResponse response;
		
		// The same three-step check runs before the play mode is applied.
		if (deviceInfo.getType() != DeviceInfo.Type.MediaRenderer) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotMediaRenderer, null);
		} else {
			ServiceInfo serviceInfo = deviceInfo.getService("AVTransport");
			if (serviceInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAVT, null);
			} else {
				String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
				URI serviceURI = serviceInfo.getURI();
				ActionInfo actionInfo = serviceInfo.getActionInfo("SetPlayMode");
				if (actionInfo == null) {
					response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
				} else {
					actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
					// newPlayMode is sent as given text, for example 'NORMAL' or 'SHUFFLE'. It is
					// not checked against the modes the device allows.
					actionInfo.setArgumentValue("NewPlayMode", newPlayMode);
					response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
				}				
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse Stop(UPnPDevice deviceInfo, int instanceID) {
		// Stop goes through doAVTAction like the other actions whose only input is InstanceID.
		return doAVTAction(deviceInfo, instanceID, "Stop");
	}

	/**
	 * AVT 액션 실행
	 */
	private UPnPActionResponse doAVTAction(UPnPDevice deviceInfo,
			int instanceID, String actionName) {
		// Shared path for AVTransport actions whose only input is InstanceID. Errors are returned
		// before any network call, in this order: device type, AVTransport service, named action.
		UPnPActionResponse response;
		
		if (deviceInfo.getType() != DeviceInfo.Type.MediaRenderer) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotMediaRenderer, null);
		} else {
			ServiceInfo serviceInfo = deviceInfo.getService("AVTransport");
			if (serviceInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAVT, null);
			} else {
				String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
				URI serviceURI = serviceInfo.getURI();
				// actionName is looked up as given. A name the service description does not list
				// yields ErrorNotFoundAction.
				ActionInfo actionInfo = serviceInfo.getActionInfo(actionName);
				if (actionInfo == null) {
					response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
				} else {
					// Only InstanceID is set. Any other IN argument the action lists is sent with
					// whatever value its ActionInfo already holds.
					actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
					response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
				}				
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetCurrentConnectionIDs(UPnPDevice deviceInfo) {
		// ConnectionManager actions skip the MediaRenderer check, so they reach any device type
		// that offers the service. A missing service is reported as ErrorNotFoundCMS.
		ServiceInfo serviceInfo = deviceInfo.getService("ConnectionManager");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCMS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetCurrentConnectionIDs");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// No argument values are set before sending, so execAction sends only what the
				// ActionInfo already holds.
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetCurrentConnectionInfo(UPnPDevice deviceInfo,
			int connectionID) {
		ServiceInfo serviceInfo = deviceInfo.getService("ConnectionManager");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCMS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetCurrentConnectionInfo");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// connectionID is sent as decimal text, so 0 becomes '0'.
				actionInfo.setArgumentValue("ConnectionID", String.valueOf(connectionID));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetProtocolInfo(UPnPDevice deviceInfo) {
		ServiceInfo serviceInfo = deviceInfo.getService("ConnectionManager");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCMS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetProtocolInfo");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// No argument values are set here, the same as for GetCurrentConnectionIDs.
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetBrightness(UPnPDevice deviceInfo, int instanceID) {
		// RenderingControl actions also skip the device type check. They report a missing service
		// as ErrorNotFoundRCS, which is checked before the action name.
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetBrightness");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// Only InstanceID is filled, as decimal text.
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetContrast(UPnPDevice deviceInfo, int instanceID) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetContrast");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetMute(UPnPDevice deviceInfo, int instanceID,
			String channel) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetMute");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// channel is sent as given, for example 'Master'. A null channel is passed on to
				// execAction unchanged.
				actionInfo.setArgumentValue("Channel", channel);
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetSharpness(UPnPDevice deviceInfo, int instanceID) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetSharpness");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetVolume(UPnPDevice deviceInfo, int instanceID,
			String channel) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetVolume");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// The same instance-and-channel pair is set as in GetMute; the volume value comes
				// back in the reply.
				actionInfo.setArgumentValue("Channel", channel);
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetVolumeDB(UPnPDevice deviceInfo, int instanceID,
			String channel) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetVolumeDB");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// Arguments are set as in GetVolume; only the requested action name differs.
				actionInfo.setArgumentValue("Channel", channel);
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetVolumeDBRange(UPnPDevice deviceInfo,
			int instanceID, String channel) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetVolumeDBRange");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// Sends the same instance-and-channel pair as GetVolumeDB.
				actionInfo.setArgumentValue("Channel", channel);
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse ListPresets(UPnPDevice deviceInfo, int instanceID) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("ListPresets");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// Only InstanceID is set; the preset list comes back in the reply.
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SelectPreset(UPnPDevice deviceInfo, int instanceID,
			String PresetName) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("SelectPreset");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// PresetName is sent as given and is not checked against the names ListPresets
				// returns.
				actionInfo.setArgumentValue("PresetName", PresetName);
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SetBrightness(UPnPDevice deviceInfo,
			int instanceID, int desiredBrightness) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("SetBrightness");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// The desired level is sent as decimal text, so 50 becomes '50'.
				actionInfo.setArgumentValue("DesiredBrightness", String.valueOf(desiredBrightness));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SetMute(UPnPDevice deviceInfo, int instanceID,
			String channel, boolean desiredMute) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("SetMute");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// The boolean is turned into 'true' or 'false' by String.valueOf before it is
				// sent.
				actionInfo.setArgumentValue("DesiredMute", String.valueOf(desiredMute));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SetSharpness(UPnPDevice deviceInfo,
			int instanceID, int desiredSharpness) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("SetSharpness");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				// The desired level is sent as decimal text, the same as in SetBrightness.
				actionInfo.setArgumentValue("DesiredSharpness", String.valueOf(desiredSharpness));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse SetVolume(UPnPDevice deviceInfo, int instanceID,
			String channel, int desiredVolume) {
		ServiceInfo serviceInfo = deviceInfo.getService("RenderingControl");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundRCS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("SetVolume");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("InstanceID", String.valueOf(instanceID));
				actionInfo.setArgumentValue("Channel", channel);
				// desiredVolume is sent as decimal text, so 25 becomes '25'. It is set after
				// Channel, but the order sent follows the argument list, not the order of these
				// calls.
				actionInfo.setArgumentValue("DesiredVolume", String.valueOf(desiredVolume));
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse Browse(UPnPDevice deviceInfo, String objectID,
			String browseFlag, String filter, int startingIndex,
			int requestedCount, String sortCriteria) {
		// ContentDirectory actions check only for the service and report ErrorNotFoundCDS; they
		// skip the device type check.
		ServiceInfo serviceInfo = deviceInfo.getService("ContentDirectory");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCDS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("Browse");
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				actionInfo.setArgumentValue("ObjectID", objectID);
				actionInfo.setArgumentValue("BrowseFlag", browseFlag);
				actionInfo.setArgumentValue("Filter", filter);
				// Paging values are sent as decimal text. For example, startingIndex 20 with
				// requestedCount 10 become '20' and '10', asking for up to ten entries starting at
				// position 20.
				actionInfo.setArgumentValue("StartingIndex", String.valueOf(startingIndex));
				actionInfo.setArgumentValue("RequestedCount", String.valueOf(requestedCount));
				// sortCriteria is passed as given, null included, whereas Search turns null into
				// empty text.
				actionInfo.setArgumentValue("SortCriteria", sortCriteria);
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetSearchCapabilities(UPnPDevice deviceInfo) {
		ServiceInfo serviceInfo = deviceInfo.getService("ContentDirectory");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCDS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetSearchCapabilities");
			
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// No argument values are set before this request is sent.
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetSortCapabilities(UPnPDevice deviceInfo) {
		ServiceInfo serviceInfo = deviceInfo.getService("ContentDirectory");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCDS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetSortCapabilities");
			
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// No argument values are set before this request is sent either.
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse GetSystemUpdateID(UPnPDevice deviceInfo) {
		ServiceInfo serviceInfo = deviceInfo.getService("ContentDirectory");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCDS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("GetSystemUpdateID");
			
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// No argument values are set; the update ID comes back in the reply.
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}
		}
		
		return response;
	}

	@Override
	public UPnPActionResponse Search(UPnPDevice deviceInfo, String containerID,
			String searchCriteria, String filter, int startingIndex,
			int requestedCount, String sortCriteria) {
		ServiceInfo serviceInfo = deviceInfo.getService("ContentDirectory");
		UPnPActionResponse response;
		
		if (serviceInfo == null) {
			response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundCDS, null);
		} else {
			String controlURL = String.format("%s%s", deviceInfo.getURLBase(), serviceInfo.getControlURL());
			URI serviceURI = serviceInfo.getURI();
			ActionInfo actionInfo = serviceInfo.getActionInfo("Search");
			
			if (actionInfo == null) {
				response = new UPnPActionResponse(UPnPActionResponse.Type.ErrorNotFoundAction, null);
			} else {
				// containerID, searchCriteria and filter are sent exactly as given, and the paging
				// values follow the same decimal-text form as in Browse.
				actionInfo.setArgumentValue("ContainerID", containerID);
				actionInfo.setArgumentValue("SearchCriteria", searchCriteria);
				actionInfo.setArgumentValue("Filter", filter);
				actionInfo.setArgumentValue("StartingIndex", String.valueOf(startingIndex));
				actionInfo.setArgumentValue("RequestedCount", String.valueOf(requestedCount));
				// A null sortCriteria is sent as empty text, which requests no particular order.
				actionInfo.setArgumentValue("SortCriteria", sortCriteria == null ? "" : sortCriteria);
				response = new UPnPActionResponse(execAction(controlURL, serviceURI, actionInfo));
			}			
		}
		
		return response;
	}

}
