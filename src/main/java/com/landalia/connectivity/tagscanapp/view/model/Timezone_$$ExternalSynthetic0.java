/*
 * Declares an empty public class with no fields or methods, so it holds no state and does nothing
 * on its own.
 */
package com.landalia.connectivity.tagscanapp.view.model;

public class Timezone_$$ExternalSynthetic0 {
}
