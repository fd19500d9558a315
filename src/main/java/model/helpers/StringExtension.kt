package model.helpers

/**
 * Replaces every letter with its decimal character code, keeps other characters
 * @return the resulting digits as an Int, or 0 if they don't form a number
 */
fun String.toASCIIDecimal(): Int =
    this
        .map {
            // Example: "a1" becomes "971"; an overflowing Int or a space gives 0.
            if (it.isLetter()) it.code else it
        }
        .joinToString("")
        .toIntOrNull() ?: 0
