/*
 * Starts playback after a successful auth login, and otherwise switches the model to its
 * play-error state.
 */
package com.fenberix.player.biz.oncecall

suspend fun authLoginAndPlay(model: OnceCallLiveModel) {
  val login = model.loginService.authLogin()
  if (login) {
    model.startPlay()
  } else {
    model.onPlayErrorState()
  }
}
