/*
 * The text kinds that TextButton stores in textType; XML values 0 and 1 map in order.
 */
package com.landalia.connectivity.tagscanapp.view.views.button

enum class ButtonTextType {
    SHORT,
    LONG
}
