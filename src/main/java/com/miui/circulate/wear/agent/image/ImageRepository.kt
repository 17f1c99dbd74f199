/*
 * Forwards each call to the image DAO from ImageDatabaseHolder, looking records up by device id.
 */
package com.miui.circulate.wear.agent.image

import android.content.Context
import com.miui.circulate.wear.agent.image.db.ImageDatabaseHolder
import com.miui.circulate.wear.agent.image.db.ImageRecord

class ImageRepository(context: Context) {

    private val dao = ImageDatabaseHolder(context).imageDao

    fun findImageById(id: String): ImageRecord? {
        return dao.getImageByDeviceId(id)
    }

    fun saveImage(image: ImageRecord) {
        dao.insertImage(image)
    }

    fun getAllImages(): List<ImageRecord>? {
        return dao.getAllImages()
    }

    fun deleteImages(toDelete: List<ImageRecord>) {
        // Spreads the list into the DAO's vararg parameter; an empty list passes an empty array.
        dao.deleteImages(*toDelete.toTypedArray())
    }
}
