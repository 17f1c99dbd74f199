package com.xiaomi.magicwand

/**
 * The app-level record; finishing it finishes the records of every device the app shows.
 */
class AppRecordScope : Record()
