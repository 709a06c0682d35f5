// Stands in for the fenrofen camera SDK (not served): the cloud and AI service packages on sale.
package com.fenrofen.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class ServicePackageInfo {
    public List<PackageBean> packageList = new ArrayList<>();

    public static class PackageBean {
        public String id;
        public int mealType;
        public String currencyCode;
        public String currencySymbol;
        public int packageAiType;
        public int storageType;
        public int storageTime;
        public int bindDeviceNum;
        public boolean isCheck;
        public String discountMoney;
        public String discountProductId;
        public boolean isDiscountSale;
        public String money;
    }
}
