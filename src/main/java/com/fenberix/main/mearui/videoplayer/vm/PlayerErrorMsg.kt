/*
 * Pairs a numeric error code with an optional message; both are mutable.
 */
package com.fenberix.main.mearui.videoplayer.vm

class PlayerErrorMsg(var errorCode:Int, var msg:String?){

}
