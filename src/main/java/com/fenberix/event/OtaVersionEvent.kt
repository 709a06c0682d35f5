/*
 * Event wrapping an OTACheckVersion object in a mutable property.
 */
package com.fenberix.event

import com.fenberix.api.user.OTACheckVersion

class OtaVersionEvent(var otaVersion: OTACheckVersion)
