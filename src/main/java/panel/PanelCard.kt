/*
 * Pairs a panel layout with a string name for each kind of card, kept as shared instances in the
 * companion object. Several cards reuse one layout: tvSecond uses speakerControl, and
 * speakerControlSticker and mediaSelleRoSticker both use soundCardCirculatable. The name matters
 * to resolvePanel, which compares it with a TV device's stored specifyPanel string.
 */
package panel

import session.MiuiBuildUtil

class PanelCard(val layout: PanelLayout, val name: String) {
    companion object {
        @JvmStatic
        val tvFirst = PanelCard(PanelLayout.tvFirst, "DEVICE_TV_FIRST")
        @JvmStatic
        val tvSecond = PanelCard(PanelLayout.speakerControl, "DEVICE_TV_SECOND")
        @JvmStatic
        val tvNotes = PanelCard(PanelLayout.tvNotes, "DEVICE_TV_NOTES")
        @JvmStatic
        val soundBluetoothControl =
            PanelCard(PanelLayout.bluetoothSound, "SOUND_BLUETOOTH_CONTROL")
        @JvmStatic
        val speakerControlSticker =
            PanelCard(PanelLayout.soundCardCirculatable, "REMOTE_SPEAKER_CONTROL_STICKER")
        @JvmStatic
        val audioGroupControlSticker =
            PanelCard(PanelLayout.soundCard, "REMOTE_AUDIO_GROUP_CONTROL_STICKER")
        @JvmStatic
        val allRoomPlay = PanelCard(PanelLayout.melmezaDetail, "ALL_ROOM_PLAY")
        @JvmStatic
        val phoneCard = PanelCard(PanelLayout.phoneCard, "PHONE_CARD")
        @JvmStatic
        val padCard = PanelCard(PanelLayout.padCard, "PAD_CARD")
        @JvmStatic
        val pcCard = PanelCard(PanelLayout.pcCard, "PC_CARD")
        @JvmStatic
        val bluetoothCard = PanelCard(PanelLayout.bluetoothCard, "BLUETOOTH_CARD")
        /**
         * Chosen once, when the companion is initialized. When isInternationalBuild is true,
         * carDevice is the very same object as phoneCard, so car devices get the phone layout and
         * the name PHONE_CARD. It must stay below phoneCard, because companion properties
         * initialize top to bottom and reading phoneCard any earlier would give null.
         */
        @JvmStatic
        val carDevice = if (!MiuiBuildUtil.isInternationalBuild) {
            PanelCard(PanelLayout.deviceCar, "DEVICE_CAR")
        } else {
            phoneCard
        }
        @JvmStatic
        val velvavioCard = PanelCard(PanelLayout.velvavioCard, "VELVAVIO_CARD")
        @JvmStatic
        val mediaSelleRoSticker =
            PanelCard(PanelLayout.soundCardCirculatable, "MEDIA_CAST_CONTROL_STICKER")
        @JvmStatic
        val watchCard = PanelCard(PanelLayout.watchCard, "WATCH_CARD")
        @JvmStatic
        val composeCard = PanelCard(PanelLayout.composeDevice, "COMPOSE_CARD")
        @JvmStatic
        val smartGlassesCard = PanelCard(PanelLayout.cameraGlasses, "SMART_GLASSES_CARD")
        @JvmStatic
        val audioGlassesCard = PanelCard(PanelLayout.audioGlasses, "AUDIO_GLASSES_CARD")
    }
}
