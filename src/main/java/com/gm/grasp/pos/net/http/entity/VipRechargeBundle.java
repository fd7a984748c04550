/*
 * Describes one recharge offer by Name, with StoreMoney, GiveMoney and GivePoint. All three
 * amounts are Strings, so they must be parsed before any sum. An empty or non-numeric value is
 * stored unchanged and fails only when parsed.
 */
package com.gm.grasp.pos.net.http.entity;

public class VipRechargeBundle {
    private String GivePoint;
    private String Name;
    private String StoreMoney;
    private String GiveMoney;

    public String getGivePoint() {
        return GivePoint;
    }

    public void setGivePoint(String givePoint) {
        GivePoint = givePoint;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStoreMoney() {
        return StoreMoney;
    }

    public void setStoreMoney(String storeMoney) {
        StoreMoney = storeMoney;
    }

    public String getGiveMoney() {
        return GiveMoney;
    }

    public void setGiveMoney(String giveMoney) {
        GiveMoney = giveMoney;
    }
}
