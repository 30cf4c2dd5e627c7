package app.util

/** The string's whole number, or null when it holds none (an empty group of a date match). */
fun String.getNumberValue(): Int? = toIntOrNull()
