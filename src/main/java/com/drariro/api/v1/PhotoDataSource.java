/*
 * Local provider that McsDataSource queries for next and previous photo strings.
 */
package com.drariro.api.v1;

public interface PhotoDataSource {
    String getNextPhoto(String currentIndex, boolean ordered);

    String getPrevPhoto(String currentIndex, boolean ordered);
}
