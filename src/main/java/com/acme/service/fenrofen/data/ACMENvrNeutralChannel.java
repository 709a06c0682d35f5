package com.acme.service.fenrofen.data;

import java.io.Serializable;

/**
 * One channel entry of an NVR's neutral parameters (ACMENvrNeutralParams); it carries no fields of its own yet.
 */
public class ACMENvrNeutralChannel implements Serializable {
}
