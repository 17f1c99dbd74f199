/*
 * Callback giving the neighbour of a photo string, in order or random.
 */
package com.drariro.client.service.factory;

public interface ClientDataSource {
    public String getPrevPhoto(String origPhoto, boolean isRandom);

    public String getNextPhoto(String origPhoto, boolean isRandom);
}
