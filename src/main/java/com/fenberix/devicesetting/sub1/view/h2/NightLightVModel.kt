package com.fenberix.devicesetting.sub1.view.h2

import androidx.lifecycle.ViewModel

/**
 * The view model of the night light preview page (NightLightScreen); the page keeps its values in
 * local state and asks nothing of it yet.
 */
class NightLightVModel : ViewModel()
