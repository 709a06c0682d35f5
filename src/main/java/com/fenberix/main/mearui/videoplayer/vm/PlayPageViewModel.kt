package com.fenberix.main.mearui.videoplayer.vm

fun main() {
}
