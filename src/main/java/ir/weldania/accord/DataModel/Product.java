package ir.weldania.accord.DataModel;

/**
 * A shop product bought with coins or gems. price is what the user pays and prePrice the price
 * before the discount; setting one never updates the other.
 */
public class Product {

    private int id;
    private String imgUrl;
    private String description;
    private String type;
    /**
     * A boxed Double, so it is null until set. Unboxing the getter's result then throws
     * NullPointerException.
     */
    private Double value;
    private int limitDay;
    private int price;
    private int discount;
    private int prePrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public int getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(int limitDay) {
        this.limitDay = limitDay;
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
