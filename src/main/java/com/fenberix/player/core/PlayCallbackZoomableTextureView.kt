/*
 * Declares an empty class with no constructor parameters, members or behavior.
 */
package com.fenberix.player.core

class PlayCallbackZoomableTextureView
