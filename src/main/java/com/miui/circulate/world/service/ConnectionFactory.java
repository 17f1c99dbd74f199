/*
 * Chooses the connection class for a descriptor from its tag. A string switch maps the tag to a
 * type code, and a second switch builds the connection.
 */
package com.miui.circulate.world.service;

import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;

class ConnectionFactory {
    private final CirculateClientManager framework;

    ConnectionFactory(CirculateClientManager framework) {
        this.framework = framework;
    }

    /**
     * For example, "world" gives DiscoveryConnection, while "popup_window" and "wearAgent" give
     * ForceDiscoveryConnection. "oneHop", "app_up" and any other tag give BasicConnection. A null
     * tag makes the string switch throw NullPointerException.
     */
    CirculateFramework create(ServiceDescriptor option, DiscoveryListener2 connection) {
        String tag = option.tag;
        byte type;
        switch(tag) {
            case "popup_window":
                type = 1;
                break;
            case "world":
                type = 0;
                break;
            case "oneHop":
                type = 4;
                break;
            case "app_up":
                type = 3;
                break;
            case "wearAgent":
                type = 2;
                break;
            default:
                type = -1;
                break;
        }

        switch(type) {
            case 0:
                return new DiscoveryConnection(this.framework, option, connection);
            case 1:
                return new ForceDiscoveryConnection(this.framework, option, connection);
            case 2:
                return new ForceDiscoveryConnection(this.framework, option, connection);
            case 3:
            case 4:
            default:
                return new BasicConnection(this.framework, option, connection);
        }
    }
}
