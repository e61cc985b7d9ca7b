/*
 * Holds one FirstItem and one SecondItem together as a single value.
 */
package app.pair

import model.FirstItem
import model.SecondItem

class ItemPair(
    val first: FirstItem,
    val second: SecondItem,
)
