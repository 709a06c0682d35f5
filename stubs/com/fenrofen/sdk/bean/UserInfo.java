// Stands in for the fenrofen camera SDK (not served): the signed-in user.
package com.fenrofen.sdk.bean;

import java.util.List;

public class UserInfo {
    public long userID;
    public String userAccount;
    public String nickName;
    public String userToken;
    public String jpushAlias;
    public String getJpushAlias() { return jpushAlias;
    }
}
