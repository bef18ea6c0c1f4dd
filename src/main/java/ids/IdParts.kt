/*
 * Three ints with value equality; no range or order is enforced between them.
 */
package ids

data class IdParts(val high: Int, val middle: Int, val low: Int)
