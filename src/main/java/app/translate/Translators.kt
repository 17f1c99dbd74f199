/*
 * Holds a list of translator entries, any of which may be null.
 */
package app.translate

class Translators(
    val translators: List<TranslatorInfo.Translator?>
) {
}
