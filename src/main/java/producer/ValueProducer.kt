/*
 * A fun interface, so a lambda can stand in for produce; the value it returns may be null.
 */
package producer

fun interface ValueProducer {
    fun produce(): Any?
}
