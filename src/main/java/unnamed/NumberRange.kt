/*
 * Mutable min/max pair of any Number type, with no ordering between them enforced.
 */
package unnamed

class NumberRange(var min: Number, var max: Number)
