package com.velratia.dongdekuai.bean;

import java.util.List;

/** An order that a page hands over for printing, with the fields that its receipt shows. */
public class OrderData {
    public String order_sn;
    public String shop_name;
    public String create_time;
    public String total_price;
    public List<Goods> goods;

    public static class Goods {
        public String name;
        public String num;
        public String price;
    }

    /** The receipt text, a line a field and a line a good. */
    public String toReceipt() {
        StringBuilder receipt = new StringBuilder("订单号：" + order_sn + "\n店铺：" + shop_name + "\n时间：" + create_time + "\n--------------------------------\n");
        if (goods != null) {
            for (Goods good : goods) {
                receipt.append(good.name).append("  x").append(good.num).append("  ").append(good.price).append("\n");
            }
        }
        return receipt.append("--------------------------------\n合计：").append(total_price).append("\n\n\n").toString();
    }
}
