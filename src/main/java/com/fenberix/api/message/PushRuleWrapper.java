/*
 * Serializable on/off flag wrapping a list of push rules.
 */
package com.fenberix.api.message;

import java.io.Serializable;
import java.util.ArrayList;

public class PushRuleWrapper implements Serializable {
    public Boolean enable;
    public ArrayList<PushRule2> pushRule;
}
