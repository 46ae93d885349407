/*
 * Pairs a card name with the regex pattern that CreditCardIdentifier tests numbers against, and an
 * integer tag id.
 */
package com.ixnonia.golfscape.Model

class CreditCards(name: String, patter: String, tagID: Int) {
    var name: String = ""
    var pattern: String = ""
    var tagId = 0

    init {
        this.name = name
        this.pattern = patter
        this.tagId = tagID
    }
}
