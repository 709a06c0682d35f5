/*
 * Declares a FileProvider subclass under its own class name, adding no behavior.
 */
package com.fenberix.core.appupdate

import androidx.core.content.FileProvider

class AppUpdateFileProvider : FileProvider()
