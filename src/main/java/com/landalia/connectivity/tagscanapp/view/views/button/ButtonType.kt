/*
 * The button styles, each of which selects a background selector and text colour.
 */
package com.landalia.connectivity.tagscanapp.view.views.button

enum class ButtonType {
    CTA,
    PRIMARY,
    SECONDARY
}
