package com.drariro.cardframelibrary.host

/**
 * Keeps the loading stage the card was left in, so that the card's show animation can start from
 * it. Null while no stage is kept.
 */
class CardLoadingSaver {
    companion object {
        var savedState: LoadingStageInfo? = null
    }
}
