/*
 * Finds which card a number belongs to by testing it against the regex patterns held in
 * CourseInfo.cards.
 */
package com.ixnonia.golfscape.Model

import com.ixnonia.golfscape.CourseInfo

class CreditCardIdentifier {
    companion object {
        /**
         * Tries indices 0 to 5 in order and returns the first match, so an earlier pattern wins
         * when patterns overlap; an empty number or no match gives null. The list must hold at
         * least six entries.
         */
        fun matchCardNumber(number: String): CreditCards? {
            if (number.length > 0) {
                if (match(CourseInfo.cards.get(0).pattern, number)) return CourseInfo.cards.get(0)
                else if (match(CourseInfo.cards.get(1).pattern, number)) return CourseInfo.cards.get(1)
                else if (match(CourseInfo.cards.get(2).pattern, number)) return CourseInfo.cards.get(2)
                else if (match(CourseInfo.cards.get(3).pattern, number)) return CourseInfo.cards.get(3)
                else if (match(CourseInfo.cards.get(4).pattern, number)) return CourseInfo.cards.get(4)
                else if (match(CourseInfo.cards.get(5).pattern, number)) return CourseInfo.cards.get(5)
                else return null
            } else {
                return null
            }
        }

        /**
         * Compiles a new Regex on every call; containsMatchIn succeeds on a match anywhere in the
         * number unless the pattern is anchored.
         */
        fun match(pattern: String, number: String): Boolean {
            val regex = Regex(pattern)
            return regex.containsMatchIn(number)
        }
    }
}
