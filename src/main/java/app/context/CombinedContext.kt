/*
 * Implements a coroutine context as a left-leaning chain of elements, newest on the right. `get`
 * searches from the newest element toward the oldest, `fold` visits them oldest first, `minusKey`
 * rebuilds the chain without the matching element, and equality compares size and then membership
 * by key.
 */
package app.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Context made of a [left] context and one more [element]; longer chains are
 * nested further [CombinedContext]s on the left.
 */
internal class CombinedContext(
  val left: CoroutineContext,
  val element: CoroutineContext.Element,
) : CoroutineContext, Serializable {

  /**
   * Walks left through nested nodes in a loop instead of recursing. Each node's own element is
   * checked before its left, so the newest matching element wins, and the first non-combined left
   * answers the lookup.
   */
  override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
    var cur = this
    while (true) {
      cur.element[key]?.let { return it }
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        return next[key]
      }
    }
  }

  /**
   * Recursing into left before applying `operation` passes elements oldest first: ((A, B), C)
   * yields A, B, C.
   */
  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
    operation(left.fold(initial, operation), element)

  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
    // Only this node's element is dropped, and left is returned unchanged.
    element[key]?.let { return left }
    val newLeft = left.minusKey(key)
    return when {
      // An unchanged left keeps this instance. An emptied left collapses to the bare element, so
      // no node ends up holding an empty left.
      newLeft === left -> this
      newLeft === EmptyCoroutineContext -> element
      else -> CombinedContext(newLeft, element)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is CombinedContext &&
        other.size() == size() &&
        other.contains(this)
  }

  /**
   * Expands to the sum of every element's hash, so it does not depend on order, which matches the
   * order-free `equals`.
   */
  override fun hashCode(): Int = left.hashCode() + element.hashCode()

  override fun toString(): String = "[" + fold(
    "",
    { acc,
      element ->
      if (acc.isEmpty()) element.toString() else "$acc, $element"
    }
  ) + "]"

  /**
   * Starts at 2, counting this node's element and a non-combined left, then adds one for each
   * nested left: ((A, B), C) gives 3.
   */
  fun size(): Int {
    var cur = this
    var size = 2
    while (true) {
      cur = cur.left as? CombinedContext ?: return size
      size++
    }
  }

  /**
   * `true` if this context holds every element of [other].
   * Checked elements count is determined by [other]'s size.
   */
  private fun contains(other: CombinedContext): Boolean {
    var cur = other
    while (true) {
      // Each element of other must be found in this by its key and be equal to it.
      if (get(cur.element.key) != cur.element) return false
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        next as CoroutineContext.Element
        return get(next.key) == next
      }
    }
  }
}
