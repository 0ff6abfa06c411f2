package ir.weldania.accord.DataModel;

/**
 * A coin or gem pack sold for money. price is what the user pays and prePrice the price before
 * the discount; setting one never updates the other.
 */
public class ProductSale {

    private int id;
    private String type;
    private int value;
    private int price;
    private int discount;
    private int prePrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(int prePrice) {
        this.prePrice = prePrice;
    }
}
