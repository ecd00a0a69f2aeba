/*
 * The states that TextButton maps onto its enabled and pressed flags.
 */
package com.landalia.connectivity.tagscanapp.view.views.button

enum class ButtonState {
    NORMAL,
    PRESSED,
    DISABLED
}
