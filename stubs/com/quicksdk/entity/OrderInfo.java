// Stand-in for the channel SDK's OrderInfo (a sign-in and billing service is not rebuilt here):
// the order that SDKApi.pay fills in; the stand-in's Payment logs it.
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID;
    private String goodsName;
    private int count;
    private double amount;
    private String goodsID;
    private String extrasParams;
    private String goodsDesc;

    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public String getCpOrderID() { return cpOrderID; }

    @Override
    public String toString() {
        return "OrderInfo{"
            + "cpOrderID=" + cpOrderID
            + ", goodsName=" + goodsName
            + ", count=" + count
            + ", amount=" + amount
            + ", goodsID=" + goodsID
            + ", extrasParams=" + extrasParams
            + ", goodsDesc=" + goodsDesc + "}";
    }
}
